package com.telbero.android.lib.controller.logger;

import android.util.Log;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.request.ServerRequestHelper;

import java.util.HashMap;
import java.util.Map;

public final class ServerErrorLogger {
    private static String TAG = "SGServerLogger";
    private static String ERROR_URL = "https://api.vendor.example/applog/error";

    /**
     * A null message is dropped before anything is logged or sent. The stack trace of the
     * exception, if given, is logged and sent with the data.
     */
    public static void logError(String tag, String errorMsg, Throwable exception, String data) {
        if (errorMsg == null)
            return;
        if (exception != null)
            data = data != null ? data + "\n" + Log.getStackTraceString(exception) : Log.getStackTraceString(exception);
        AppLogger.wtf(tag, data != null ? String.format("%s, %s", errorMsg, data) : errorMsg);
        if (errorMsg != null) {
            Map<String, String> params = new HashMap<>();
            params.put("errorDescription", errorMsg);
            if (data != null)
                params.put("data", data);
            // Default params are added last, so keys they share with errorDescription or data
            // overwrite those values.
            params.putAll(ServerRequestHelper.getDefaultParams());

            ServerRequestHelper.sendRequest(AppSession.preferences.getString("sg_sp_app_config_error_url", ERROR_URL), params, "");
        }
    }
}
