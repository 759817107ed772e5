package com.telbero.android.lib.controller.cache;

import com.telbero.android.lib.controller.storage.VariableStore;
import com.telbero.android.lib.core.cache.CacheEntry;

/**
 * Loads and saves values by key and context in the persistent {@link VariableStore}.
 * Call {@link com.telbero.android.app.AppSession#ensureInitialized()} first.
 */
public final class CacheController {

    private CacheController() {
    }

    /**
     * @return the entry stored under the key and context, null if there is none
     */
    public static CacheEntry load(final String key, final String context) {
        return VariableStore.retrieve(key, context);
    }

    public static void save(final CacheEntry entry) {
        VariableStore.store(entry);
    }
}
