package com.telbero.android.lib.controller.logger;

import java.util.Date;

/**
 * One log line as AppLogger posts it on the event bus.
 */
public final class LogEntry
{
    /**
     * Log levels from the lowest to the highest, on the same 0 to 4 scale as the server level codes.
     */
    public static final class LogLevel
    {
        public static final int VERBOSE = 0;
        public static final int DEBUG = 1;
        public static final int INFO = 2;
        public static final int WARNING = 3;
        public static final int ERROR = 4;

        private LogLevel()
        {
        }
    }

    public final Date time;
    public final int level;
    public final String tag;
    public final String message;

    public LogEntry(Date time, int level, String tag, String message)
    {
        this.time = time;
        this.level = level;
        this.tag = tag;
        this.message = message;
    }
}
