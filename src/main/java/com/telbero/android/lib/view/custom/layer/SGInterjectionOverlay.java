package com.telbero.android.lib.view.custom.layer;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * A full-screen "loading" overlay with a text, shown while a push message or boot data loads. It
 * is added to the activity's content view the first time it is shown, and gone until then.
 */
public class SGInterjectionOverlay extends FrameLayout {

    /**
     * the activity the overlay is shown in
     */
    private final SGActivityAbstract activity;

    /**
     * the text view
     */
    public final TextView textView;

    public SGInterjectionOverlay(final SGActivityAbstract activity) {
        super(activity);
        this.activity = activity;

        // dim the content and take its touches while the overlay is shown
        this.setBackgroundColor(0xCC000000);
        this.setClickable(true);

        final LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.addView(new ProgressBar(activity));
        this.textView = new TextView(activity);
        this.textView.setTextColor(Color.WHITE);
        box.addView(this.textView);
        this.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        this.setVisibility(View.GONE);
    }

    public void setInterjectionText(final String text) {
        this.textView.setText(text);
    }

    /**
     * Shows the overlay in front of the content.
     */
    public void show() {
        if (this.getParent() == null) {
            final ViewGroup contentView = (ViewGroup) this.activity.findViewById(android.R.id.content);
            contentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.setVisibility(View.VISIBLE);
        this.bringToFront();
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }
}
