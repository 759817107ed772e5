package com.telbero.android.lib.controller.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

/**
 * The settings of the app, kept in the shared preferences "sg_sp_app_config". A key that the
 * preferences do not hold falls back to the resource of the same name (res/values/sg_config.xml),
 * and without one to the given default.
 */
public class AppConfigStore {

    /**
     * Name of the shared preferences file.
     */
    public static final String preferencesName = "sg_sp_app_config";

    public String logTag = getClass().getSimpleName();

    /**
     * The underlying preferences, opened by the constructor or {@link #openPreferences(int)}.
     */
    public SharedPreferences sharedPreferences;

    private final Context context;

    public AppConfigStore(final Context context) {
        this.context = context;
        openPreferences(Context.MODE_PRIVATE);
    }

    /**
     * Opens the shared preferences with the given mode.
     *
     * @param mode the mode of {@link Context#getSharedPreferences(String, int)}
     */
    public void openPreferences(final int mode) {
        this.sharedPreferences = this.context.getSharedPreferences(preferencesName, mode);
    }

    public String getString(final String key, final String defaultValue) {
        if (this.sharedPreferences.contains(key)) {
            return this.sharedPreferences.getString(key, defaultValue);
        }
        final int resourceId = getResourceId(key, "string");
        return resourceId != 0 ? this.context.getResources().getString(resourceId) : defaultValue;
    }

    public int getInt(final String key, final int defaultValue) {
        if (this.sharedPreferences.contains(key)) {
            return this.sharedPreferences.getInt(key, defaultValue);
        }
        final int resourceId = getResourceId(key, "integer");
        return resourceId != 0 ? this.context.getResources().getInteger(resourceId) : defaultValue;
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        if (this.sharedPreferences.contains(key)) {
            return this.sharedPreferences.getBoolean(key, defaultValue);
        }
        final int resourceId = getResourceId(key, "bool");
        return resourceId != 0 ? this.context.getResources().getBoolean(resourceId) : defaultValue;
    }

    public void putString(final String key, final String value) {
        this.sharedPreferences.edit().putString(key, value).apply();
    }

    public void putInt(final String key, final int value) {
        this.sharedPreferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(final String key, final boolean value) {
        this.sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Same as {@link #putBoolean(String, boolean)}.
     */
    public void set(final String key, final boolean value) {
        putBoolean(key, value);
    }

    /**
     * @return the id of the app resource named like the key, 0 if there is none
     */
    private int getResourceId(final String key, final String type) {
        final Resources resources = this.context.getResources();
        return resources.getIdentifier(key, type, this.context.getPackageName());
    }
}
