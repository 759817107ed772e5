package com.telbero.android.lib.controller.logger;

/**
 * The event bus event that carries one LogEntry to log subscribers.
 */
public final class LogEventWrapper
{
    public final LogEntry entry;

    public LogEventWrapper(LogEntry entry)
    {
        this.entry = entry;
    }
}
