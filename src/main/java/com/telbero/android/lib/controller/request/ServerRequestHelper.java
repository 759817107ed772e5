package com.telbero.android.lib.controller.request;

import android.content.Context;
import android.os.Build;

import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.config.DebugConfig;
import com.telbero.android.lib.controller.logger.AppLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fire-and-forget requests to the server, such as the error reports of ServerErrorLogger.
 */
public final class ServerRequestHelper {

    private static final String TAG = "ServerRequestHelper";

    /** One background thread sends the requests in call order, off the UI thread. */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    private ServerRequestHelper() {
    }

    /**
     * The identity of the app and the device, sent with every request.
     */
    public static Map<String, String> getDefaultParams() {
        final Context context = SGAbstractApplication.getAppContext();
        final Map<String, String> params = new HashMap<>();
        params.put("packageName", context.getPackageName());
        params.put("appVersion", DebugConfig.appVersion);
        params.put("deviceId", DebugConfig.deviceId);
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        return params;
    }

    /**
     * Posts the params form-encoded to the url on a background thread. The answer is only logged.
     *
     * @param url    where to post
     * @param params the form fields
     * @param body   further form-encoded text sent after the fields, may be empty
     */
    public static void sendRequest(final String url, final Map<String, String> params, final String body) {
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                final StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                if (body != null && !body.isEmpty()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(body);
                }
                final byte[] data = form.toString().getBytes(StandardCharsets.UTF_8);

                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(data.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
                AppLogger.verbose(TAG, "sendRequest " + url + " answered " + connection.getResponseCode());
            } catch (IOException e) {
                AppLogger.warning(TAG, "sendRequest " + url + " failed: " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
