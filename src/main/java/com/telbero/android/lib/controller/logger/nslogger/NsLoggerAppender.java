/*
 * Sets up a remote log appender from stored host and port settings, then forwards log lines to it
 * along with the caller's source location. Calling initialize() enables the appender only when
 * both settings are usable. Append passes file, line and method name taken from the current stack.
 */
package com.telbero.android.lib.controller.logger.nslogger;

import com.telbero.android.app.AppSession;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.storage.AppConfigStore;
import com.telbero.android.lib.controller.logger.AppLogger;

public class NsLoggerAppender extends LogAppender
{
    private final static String TAG = NsLoggerAppender.class.getSimpleName();

    public NsLoggerAppender()
    {
        super(SGAbstractApplication.getInstance());
    }

    public final void initialize()
    {
        final AppConfigStore appConfigStore = AppSession.appConfigStore;
        String ipAddress = appConfigStore.getString("sg_sp_app_config_ns_logger_ip", "");
        int port = appConfigStore.getInt("sg_sp_app_config_ns_logger_port", 0);

        // A host of only spaces counts as missing, and the port must be positive. The stored
        // default of 0 therefore never enables it.
        if (ipAddress != null && ipAddress.trim().isEmpty() == false && port > 0)
        {
            super.setEnabled(true);
            super.setRemoteHost(ipAddress, port, true);
        }
        else
        {
            AppLogger.warning(TAG, "Cannot initialize nslogger.");
        }
    }

    public final void append(String tag, String message, int level)
    {
        final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        // Frame index 4 is taken as the source location. On a shorter stack the line is logged
        // without file, line or method.
        if (ste != null && ste.length > 4)
        {
            StackTraceElement stackTraceElement = ste[4];
            super.log(stackTraceElement.getFileName(), stackTraceElement.getLineNumber(), stackTraceElement.getClassName()+"."+stackTraceElement.getMethodName()+"()", tag, level, message);
        }
        else
        {
            super.log(tag, level, message);
        }
    }
}
