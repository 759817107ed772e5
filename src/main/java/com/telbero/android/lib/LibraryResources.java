package com.telbero.android.lib;

import android.content.Context;

/**
 * The library's texts, looked up in its string resources (res/values/strings.xml).
 */
public class LibraryResources {

    /**
     * Names of the library texts, each bound to the string resource of the same name.
     */
    public enum ResourceKeys {
        bootAppDataIsLoading(R.string.bootAppDataIsLoading);

        private final int resId;

        ResourceKeys(int resId) {
            this.resId = resId;
        }
    }

    private final Context context;

    public LibraryResources(Context context) {
        this.context = context;
    }

    public String getString(ResourceKeys key) {
        return getString(key.resId);
    }

    public String getString(int resId) {
        return this.context.getString(resId);
    }
}
