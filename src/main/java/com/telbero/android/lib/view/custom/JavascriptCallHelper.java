package com.telbero.android.lib.view.custom;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluates JavaScript in the page of an {@link SGWebView}. Calls made before the page finished
 * loading are kept and evaluated together by {@link #flush()}.
 */
public class JavascriptCallHelper {

    public String logTag = getClass().getSimpleName();

    private final SGWebView webView;
    private final List<String> pendingCalls = new ArrayList<String>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    JavascriptCallHelper(final SGWebView webView) {
        this.webView = webView;
    }

    /**
     * Evaluates the script now if the page has loaded, otherwise keeps it for {@link #flush()}.
     */
    public void call(final String script) {
        synchronized (this.pendingCalls) {
            if (!this.webView.isPageLoaded()) {
                this.pendingCalls.add(script);
                return;
            }
        }
        evaluate(script);
    }

    /**
     * Evaluates the kept calls, in the order they were made, as one script.
     */
    public void flush() {
        final StringBuilder script = new StringBuilder();
        synchronized (this.pendingCalls) {
            if (this.pendingCalls.isEmpty()) {
                return;
            }
            for (String call : this.pendingCalls) {
                script.append(call).append('\n');
            }
            this.pendingCalls.clear();
        }
        evaluate(script.toString());
    }

    /**
     * The web view takes scripts on the UI thread only; from any other thread the script is
     * posted there.
     */
    private void evaluate(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.webView.evaluateJavascript(script, null);
        } else {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    JavascriptCallHelper.this.webView.evaluateJavascript(script, null);
                }
            });
        }
    }
}
