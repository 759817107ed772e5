package com.telbero.android.lib.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbero.android.lib.controller.logger.AppLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web storage of the pages: entries by key, each with a lifetime after which it is no longer
 * returned. The entries are kept in the shared preferences "sg_sp_web_storage", so they survive a
 * restart of the app.
 */
public class CacheManager {

    /**
     * Name of the shared preferences file.
     */
    public static final String preferencesName = "sg_sp_web_storage";

    public String logTag = getClass().getSimpleName();

    private final SharedPreferences sharedPreferences;

    public CacheManager(final Context context) {
        this.sharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    /**
     * Stores the entry under the key, replacing an earlier one. Its lifetime starts now.
     */
    public void put(final String key, final CacheEntry entry) {
        entry.key = key;
        entry.created = System.currentTimeMillis();
        final JSONObject json = new JSONObject();
        try {
            json.put("value", entry.value);
            json.put("lifetime", entry.lifetime);
            json.put("created", entry.created);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        AppLogger.verbose(logTag, "put web storage entry: " + key);
        this.sharedPreferences.edit().putString(key, json.toString()).apply();
    }

    /**
     * Stores the entry under its own key.
     */
    public void put(final CacheEntry entry) {
        put(entry.key, entry);
    }

    /**
     * Looks up the entry of the key. An expired entry is removed.
     *
     * @param key           the key
     * @param fallbackValue the value the caller sends instead on a miss; not used by the lookup
     * @return the entry, null if there is none or it has expired
     */
    public CacheEntry get(final String key, final String fallbackValue) {
        final String stored = this.sharedPreferences.getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            final JSONObject json = new JSONObject(stored);
            final CacheEntry entry = new CacheEntry(json.optString("value", null), json.optLong("lifetime"));
            entry.key = key;
            entry.created = json.optLong("created");
            if (entry.isExpired(System.currentTimeMillis())) {
                AppLogger.verbose(logTag, "web storage entry expired: " + key);
                remove(key);
                return null;
            }
            return entry;
        } catch (final JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void remove(final String key) {
        AppLogger.verbose(logTag, "remove web storage entry: " + key);
        this.sharedPreferences.edit().remove(key).apply();
    }

    /**
     * Removes every entry.
     */
    public void clear() {
        AppLogger.verbose(logTag, "clear web storage");
        this.sharedPreferences.edit().clear().apply();
    }

    /**
     * Removes every entry. The caller clears the app preferences itself when clearPreferences is
     * set.
     */
    public void clear(final boolean clearPreferences) {
        clear();
    }

    /**
     * Removes the entries of the given web storage keys. This manager keeps no file system
     * entries, so fileSystemKeys has nothing to remove here.
     *
     * @param webStorageKeys web storage keys, may be null
     * @param fileSystemKeys file system keys
     */
    public void clear(final List<String> webStorageKeys, final List<String> fileSystemKeys) {
        if (webStorageKeys != null) {
            for (String key : webStorageKeys) {
                remove(key);
            }
        }
    }

    /**
     * Removes every entry, as after an update of the app.
     */
    public void clearAll() {
        clear();
    }
}
