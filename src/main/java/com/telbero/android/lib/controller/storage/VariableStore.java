package com.telbero.android.lib.controller.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.core.cache.CacheEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * The one persistent store of values by (key, context): the session variables sent with every
 * request, the autologin key, the push token and the camera information. It is kept in the shared
 * preferences "sg_sp_variables", so the values survive a restart of the app.
 * The session's store is {@link AppSession#variableStore}; call {@link AppSession#ensureInitialized()}
 * before the static methods.
 */
public class VariableStore {

    /**
     * Name of the shared preferences file.
     */
    public static final String preferencesName = "sg_sp_variables";

    /**
     * Context of the variables set without one (the server's setVariable).
     */
    public static final String noContext = "null";

    /**
     * Separates the context from the key in the name of a preference. The contexts are names
     * given in the code and hold no separator, so the first one ends the context.
     */
    private static final String separator = ":";

    public String logTag = getClass().getSimpleName();

    private final SharedPreferences sharedPreferences;

    public VariableStore(final Context context) {
        this.sharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    /**
     * Reads the entry stored under the key and context.
     *
     * @return the entry, null if nothing is stored
     */
    public static CacheEntry retrieve(final String key, final String context) {
        return AppSession.variableStore.read(key, context);
    }

    /**
     * Stores the entry's value under its key and context, replacing an earlier value.
     */
    public static void store(final CacheEntry entry) {
        AppSession.variableStore.write(entry);
    }

    /**
     * Stores a variable that is sent with every request.
     */
    public void put(final String key, final String value) {
        write(new CacheEntry(value, noContext, key));
    }

    /**
     * Removes a variable set by {@link #put(String, String)}.
     */
    public void remove(final String key) {
        AppLogger.verbose(logTag, "remove variable: " + key);
        this.sharedPreferences.edit().remove(name(key, noContext)).apply();
    }

    /**
     * @param context the context of the variables, {@link #noContext} for those set by put
     * @return the keys and values stored under the context
     */
    public HashMap<String, String> getVariables(final String context) {
        final HashMap<String, String> variables = new HashMap<String, String>();
        final String prefix = context + separator;
        for (Map.Entry<String, ?> entry : this.sharedPreferences.getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                variables.put(entry.getKey().substring(prefix.length()), (String) entry.getValue());
            }
        }
        return variables;
    }

    private CacheEntry read(final String key, final String context) {
        final String value = this.sharedPreferences.getString(name(key, context), null);
        return value != null ? new CacheEntry(value, context, key) : null;
    }

    private void write(final CacheEntry entry) {
        AppLogger.verbose(logTag, "store value for key: " + entry.key + " in context: " + entry.context);
        this.sharedPreferences.edit().putString(name(entry.key, entry.context), entry.value).apply();
    }

    private static String name(final String key, final String context) {
        return context + separator + key;
    }
}
