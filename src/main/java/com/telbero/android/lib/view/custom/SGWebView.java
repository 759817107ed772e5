package com.telbero.android.lib.view.custom;

import android.content.Context;
import android.webkit.WebView;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web view of a page. The page sends command collections through the JavaScript interface
 * {@value PageBridge#interfaceName} ({@link PageBridge#performCommands(String)}); the app sends
 * events to the page by calling its function {@value EventCallHelper#eventFunction}(name, data).
 * Events sent before the page finished loading wait until it has.
 */
public class SGWebView extends WebView {

    private static final AtomicInteger nextUniqueId = new AtomicInteger(1);

    public String logTag = getClass().getSimpleName();

    /**
     * Clears the cache of this web view.
     */
    public final CacheHandler cacheHandler = new CacheHandler(this);

    private final int uniqueId = nextUniqueId.getAndIncrement();
    private String webViewIdentifier = String.valueOf(this.uniqueId);
    private String mSrc;
    private volatile boolean pageLoaded;
    private boolean pullToRefreshEnabled;
    private final JavascriptCallHelper javascriptCallHelper = new JavascriptCallHelper(this);
    private final EventCallHelper eventCallHelper = new EventCallHelper(this);

    /**
     * title and navigation bar parameters of the page, as last set; the bar of its tab gets them
     */
    public String navigationBarTitle;
    public JSONObject navigationBarParams;

    public SGWebView(final Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageBridge(this), PageBridge.interfaceName);
        setWebViewClient(new SGWebViewClient());

        // the activity pauses, resumes and destroys its web views together
        final SGActivityAbstract activity = AppSession.getCurrentActivity();
        if (activity != null && activity.appController != null) {
            activity.appController.webViewController.add(this);
        }
    }

    /**
     * Remembers the url as the src of the page; events wait until it has loaded. The load is
     * recorded by the resource monitors watching.
     */
    @Override
    public void loadUrl(final String url) {
        AppLogger.verbose(this.logTag, "load url: " + url + " in SGWebView with id " + this.webViewIdentifier);
        this.mSrc = url;
        this.pageLoaded = false;
        final SGActivityAbstract activity = AppSession.getCurrentActivity();
        if (activity != null && activity.appController != null) {
            activity.appController.resourceMonitorController.resourceLoadStarted(this, url);
        }
        super.loadUrl(url);
    }

    /**
     * A destroyed page leaves the event registry, so it gets no more events.
     */
    @Override
    public void destroy() {
        final SGActivityAbstract activity = AppSession.getCurrentActivity();
        if (activity != null && activity.appController != null) {
            activity.appController.webViewEventRegistry.remove(this);
        }
        super.destroy();
    }

    /**
     * Events wait until the reloaded page has loaded.
     */
    @Override
    public void reload() {
        this.pageLoaded = false;
        super.reload();
    }

    /**
     * @return the url last loaded by {@link #loadUrl(String)}
     */
    public String getmSrc() {
        return this.mSrc;
    }

    public String getWebViewIdentifier() {
        return this.webViewIdentifier;
    }

    public void setWebViewIdentifier(final String webViewIdentifier) {
        this.webViewIdentifier = webViewIdentifier;
    }

    /**
     * @return the id of this web view, unique in the process
     */
    public String getUniqueIdAsString() {
        return String.valueOf(this.uniqueId);
    }

    public EventCallHelper getEventCallHelper() {
        return this.eventCallHelper;
    }

    public JavascriptCallHelper getJavascriptCallHelper() {
        return this.javascriptCallHelper;
    }

    /**
     * @return true once the page finished loading, until the next load
     */
    public boolean isPageLoaded() {
        return this.pageLoaded;
    }

    /**
     * Called by {@link SGWebViewClient} when the page finished loading: the waiting events are
     * sent.
     */
    void onPageLoaded() {
        this.pageLoaded = true;
        this.javascriptCallHelper.flush();
    }

    /**
     * Keeps the title and navigation bar parameters of the page and sends them to the page.
     *
     * @param title  the title
     * @param params the parameters, may be null
     */
    public void setNavigationBarParams(final String title, final JSONObject params) {
        this.navigationBarTitle = title;
        this.navigationBarParams = params;
        this.sendNavigationBarParams(this);
    }

    /**
     * Sends the page's title and navigation bar parameters to the web view (the page, or the bar
     * of its tab) as the event "navigationBarParams" with the title and the parameters.
     */
    public void sendNavigationBarParams(final SGWebView target) {
        final JSONObject data = new JSONObject();
        try {
            data.put("title", this.navigationBarTitle);
            data.put("navigationBarParams", this.navigationBarParams);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        target.getEventCallHelper().sendEvent("navigationBarParams", data);
    }

    /**
     * Sends a page event ("pageEvent") to the page.
     */
    public void sendPageEvent(final String url, final String type, final String canAppear, final JSONObject search,
                              final JSONObject data, final boolean isSwiping) {
        final JSONObject event = new JSONObject();
        try {
            event.put("url", url);
            event.put("type", type);
            event.put("canAppear", canAppear);
            event.put("search", search);
            event.put("data", data);
            event.put("isSwiping", isSwiping);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        this.eventCallHelper.sendEvent("pageEvent", event);
    }

    /**
     * @param enabled true lets a pull down at the top of the page reload it
     */
    public void setPullToRefreshEnabled(final boolean enabled) {
        this.pullToRefreshEnabled = enabled;
    }

    /**
     * A pull beyond the top of a loaded page reloads it when pull to refresh is enabled.
     */
    @Override
    protected void onOverScrolled(final int scrollX, final int scrollY, final boolean clampedX, final boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (this.pullToRefreshEnabled && clampedY && scrollY <= 0 && this.pageLoaded) {
            AppLogger.verbose(this.logTag, "pull to refresh SGWebView with id " + this.webViewIdentifier);
            reload();
        }
    }

    public void pause() {
        onPause();
    }

    public void stop() {
        stopLoading();
    }
}
