package com.telbero.android.lib.core.cache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cached value. Values of the {@link com.telbero.android.lib.controller.storage.VariableStore}
 * are found by key and context; web storage values of the {@link CacheManager} by key, and they
 * expire after their lifetime.
 */
public class CacheEntry {

    public String value;
    public String context;
    public String key;

    /**
     * Lifetime in seconds; 0 or less keeps the entry until it is removed.
     */
    public long lifetime;

    /**
     * Time the entry was stored, in milliseconds since the epoch; 0 until it is stored.
     */
    public long created;

    /**
     * @param value   the value
     * @param context the context the key belongs to
     * @param key     the key
     */
    public CacheEntry(final String value, final String context, final String key) {
        this.value = value;
        this.context = context;
        this.key = key;
    }

    /**
     * A web storage entry; the {@link CacheManager} sets its key when it is stored.
     *
     * @param value    the value
     * @param lifetime lifetime in seconds, 0 or less for no expiry
     */
    public CacheEntry(final String value, final long lifetime) {
        this.value = value;
        this.lifetime = lifetime;
    }

    /**
     * A web storage entry without expiry.
     *
     * @param key   the key
     * @param value the value
     */
    public CacheEntry(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * @param now time in milliseconds since the epoch
     * @return true if the lifetime has passed at the given time
     */
    public boolean isExpired(final long now) {
        return this.lifetime > 0 && now > this.created + this.lifetime * 1000L;
    }

    /**
     * The entry as sent to a page: its key, context, value and lifetime, each only when set.
     */
    public JSONObject toJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put("key", this.key);
            json.put("context", this.context);
            json.put("value", this.value);
            if (this.lifetime > 0) {
                json.put("lifetime", this.lifetime);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
