package com.telbero.android.lib.view.custom;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.logger.AppLogger;

import java.util.Map;

/**
 * The JavaScript interface of an {@link SGWebView}, named {@value #interfaceName} in the page.
 * A page sends a command collection as JSON:
 * {@code SGBridge.performCommands(JSON.stringify({ver: "3.0", cmds: [{c: "vibrate", p: {...}}]}))}.
 */
public class PageBridge {

    /**
     * Name of the interface in the page.
     */
    public static final String interfaceName = "SGBridge";

    public String logTag = getClass().getSimpleName();

    private final SGWebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    PageBridge(final SGWebView webView) {
        this.webView = webView;
    }

    /**
     * Performs the command collection {@code {"ver": ..., "cmds": [...]}} for this web view on the
     * UI thread. The page calls it on a thread of its own.
     *
     * @param json the command collection
     */
    @JavascriptInterface
    public void performCommands(final String json) {
        final Map<String, Object> commandCollection;
        try {
            commandCollection = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (final JsonSyntaxException e) {
            AppLogger.warning(this.logTag, "The commands of the page are no JSON: " + json);
            return;
        }
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SGCommandHandler.getInstance().performCommandsFromCommandCollection(commandCollection, PageBridge.this.webView);
            }
        });
    }
}
