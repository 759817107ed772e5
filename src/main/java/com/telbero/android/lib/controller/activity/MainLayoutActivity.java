package com.telbero.android.lib.controller.activity;

/**
 * Marks the activity that shows the main layout (content, navigation bar and menu bar). Such an
 * activity must set the layout fields of SGActivityAbstract and is the one whose destroy releases
 * the app's controllers.
 */
public interface MainLayoutActivity {
}
