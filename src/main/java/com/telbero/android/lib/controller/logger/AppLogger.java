/*
 * Routes each message to up to three places by level: the Android log (only for warning, error and
 * wtf), the nslogger appender when sendToServer is set, and a LogEntry posted on the app event
 * bus. The debug flag gates verbose, debug, info and warning. Error and wtf run whatever it is set
 * to.
 */
package com.telbero.android.lib.controller.logger;

import android.util.Log;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.config.DebugConfig;

import java.util.Date;

/**
 * Central logger interception point.
 */
public final class AppLogger
{

    /**
     * With debug disabled nothing is logged or dispatched. Otherwise it forwards with sendToServer
     * false, so the message reaches only the event bus and never the Android log.
     */
    public static void verbose(String tag, String message)
    {
        if (DebugConfig.debugEnabled)
            verbose(tag, message, false);
    }

    /**
     * The nslogger copy needs both debug enabled and sendToServer, but the event bus dispatch runs
     * even with debug off.
     */
    public static void verbose(String tag, String message, boolean sendToServer)
    {
        if (DebugConfig.debugEnabled && sendToServer)
            AppSession.nsLogger.append(tag, message, LogEntry.LogLevel.VERBOSE);
        dispatch(LogEntry.LogLevel.VERBOSE, tag, message);
    }

    public static void debug(String tag, String message)
    {
        if (DebugConfig.debugEnabled)
            debug(tag, message, false);
    }

    public static void debug(String tag, String message, boolean sendToServer)
    {
        if (DebugConfig.debugEnabled && sendToServer)
            AppSession.nsLogger.append(tag, message, LogEntry.LogLevel.DEBUG);
        dispatch(LogEntry.LogLevel.DEBUG, tag, message);
    }

    public static void info(String tag, String message)
    {
        if (DebugConfig.debugEnabled)
            info(tag, message, false);
    }

    public static void info(String tag, String message, boolean sendToServer)
    {
        if (DebugConfig.debugEnabled && sendToServer)
            AppSession.nsLogger.append(tag, message, LogEntry.LogLevel.INFO);
        dispatch(LogEntry.LogLevel.INFO, tag, message);
    }

    /**
     * This log uses the Log.w() methods.
     */
    public static void warning(String tag, String message)
    {
        if (DebugConfig.debugEnabled)
            warning(tag, message, false);
    }

    /**
     * Log.w and the nslogger copy both depend on debug being enabled. The dispatch below runs
     * regardless.
     */
    public static void warning(String tag, String message, boolean sendToServer)
    {
        if (DebugConfig.debugEnabled)
        {
            Log.w(tag, message);
            if (sendToServer)
                AppSession.nsLogger.append(tag, message, LogEntry.LogLevel.WARNING);
        }
        dispatch(LogEntry.LogLevel.WARNING, tag, message);
    }

    /**
     * Each entry is stamped with the current time. Before the event bus is set, entries are
     * dropped silently.
     */
    private static void dispatch(int logLevel, String tag, String message)
    {
        LogEntry entry = new LogEntry(new Date(), logLevel, tag, message);
        if (AppSession.eventBus != null)
            AppSession.eventBus.post(new LogEventWrapper(entry));
    }

    /**
     * This log uses the Log.e() methods.
     */
    public static void error(String tag, String message, boolean sendToServer)
    {
        // Errors ignore the debug flag: Log.e always runs, and the nslogger copy depends only on
        // sendToServer.
        Log.e(tag, message);

        if (sendToServer)
            AppSession.nsLogger.append(tag, message, LogEntry.LogLevel.ERROR);

        dispatch(LogEntry.LogLevel.ERROR, tag, message);
    }

    public static void error(String tag, String message, Throwable throwable)
    {
        // The throwable reaches only Log.e. The dispatched entry carries just the message, and
        // nothing goes to the nslogger.
        Log.e(tag, message, throwable);
        dispatch(LogEntry.LogLevel.ERROR, tag, message);
    }

    /**
     * This log uses the Log.wtf() methods.
     */
    public static void wtf(String tag, String message)
    {
        if (false)
            Log.wtf(tag, message, null);
        else
            Log.wtf(tag, message);
        // Dispatched at ERROR level, the same as error().
        dispatch(LogEntry.LogLevel.ERROR, tag, message);
    }


}
