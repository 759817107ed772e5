package com.telbero.android.lib.controller.events;

import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.controller.storage.VariableStore;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.core.cache.CacheEvent;

/**
 * Publishes app events. A cache event keeps its value in the {@link VariableStore} under its key
 * and context, where later readers (such as the next appStart) find it.
 */
public final class EventPublisher {

    private static final String logTag = EventPublisher.class.getSimpleName();

    private EventPublisher() {
    }

    public static void publish(final CacheEvent event) {
        AppLogger.verbose(logTag, "publish event: " + event.key + " in context: " + event.context);
        VariableStore.store(new CacheEntry(event.value, event.context, event.key));
    }
}
