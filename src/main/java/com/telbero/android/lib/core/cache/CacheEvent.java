package com.telbero.android.lib.core.cache;

/**
 * An event carrying a value to keep under a key and context, published through
 * {@link com.telbero.android.lib.controller.events.EventPublisher}.
 */
public class CacheEvent {

    public final String value;
    public final String context;
    public final String key;

    /**
     * @param value   the value
     * @param context the context the key belongs to
     * @param key     the key
     */
    public CacheEvent(final String value, final String context, final String key) {
        this.value = value;
        this.context = context;
        this.key = key;
    }
}
