package com.telbero.android.app;

import com.telbero.android.google.wallet.SGWalletHandler;
import com.telbero.android.lib.LibraryResources;
import com.telbero.android.lib.config.DebugConfig;
import com.telbero.android.lib.controller.ControllerManager;
import com.telbero.android.lib.controller.ResumeHandler;
import com.telbero.android.lib.controller.SessionManager;
import com.telbero.android.lib.controller.api.LocationResultHandler;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.controller.logger.ServerErrorLogger;
import com.telbero.android.lib.controller.logger.nslogger.NsLoggerAppender;
import com.telbero.android.lib.controller.storage.AppConfigStore;
import com.telbero.android.lib.controller.storage.VariableStore;
import com.telbero.android.lib.core.cache.CacheManager;
import com.telbero.android.lib.core.chunked.writer.ConnectionState;
import com.telbero.android.lib.core.http.ServerCommands;
import com.telbero.android.lib.core.net.http.util.HttpClient;
import com.telbero.android.lib.core.net.http.util.HttpManager;
import com.telbero.android.lib.events.EventDispatcher;
import com.telbero.android.lib.view.SGActivityAbstract;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * The session of the running app: the stores, controllers and connection parts that outlive a
 * single activity. {@link SGAbstractApplication} sets it up once per process.
 */
public final class AppSession {

    private static final String TAG = "AppSession";
    private static AppSession instance;

    public static WeakReference<SGActivityAbstract> currentActivity = new WeakReference<SGActivityAbstract>(null);

    public static AppConfigStore preferences;
    public static AppConfigStore appConfigStore;
    public static VariableStore variableStore;
    public static CacheManager cacheManager;
    public static SessionManager sessionStore;
    public static ResumeHandler resumeHandler;
    public static LibraryResources resources;
    public static LibraryResources localizer;

    public static EventDispatcher eventDispatcher;
    public static EventDispatcher.Listener webViewEventListener;
    public static EventDispatcher.Listener logListener;
    public static EventDispatcher.Listener eventBusListener;
    public static EventBus eventBus;

    public static NsLoggerAppender nsLogger;
    public static ServerErrorLogger errorLogger;
    public static ServerErrorLogger serverErrorLogger;

    public static ServerCommands serverCommands;
    public static ConnectionState connectionState;
    public static HttpClient cookieManager;
    public static HttpManager httpManager;

    public static LocationResultHandler locationResultHandler;
    public static SGWalletHandler walletHandler;

    /** Event hub reached as {@code AppSession.getInstance().events.dispatcher}. */
    public static final class Events {
        public EventDispatcher dispatcher;
    }

    public final Events events = new Events();

    /** The controller manager of the activity created last. */
    public ControllerManager controllerManager;

    private AppSession() {
    }

    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        instance.events.dispatcher = eventDispatcher;
        return instance;
    }

    /**
     * Sets up the stores before they are used. Repeated calls keep what is there.
     */
    public static synchronized void ensureInitialized() {
        if (preferences != null) {
            return;
        }
        preferences = new AppConfigStore(SGAbstractApplication.getAppContext());
        appConfigStore = preferences;
        DebugConfig.load(preferences);
        variableStore = new VariableStore(SGAbstractApplication.getAppContext());
        cacheManager = new CacheManager(SGAbstractApplication.getAppContext());
        sessionStore = SessionManager.getInstance();
        resumeHandler = new ResumeHandler();
        resources = new LibraryResources(SGAbstractApplication.getAppContext());
        localizer = resources;

        eventBus = EventBus.getDefault();
        eventDispatcher = new EventDispatcher();
        webViewEventListener = (name, params) -> {
            final SGActivityAbstract activity = getCurrentActivity();
            if (activity != null) {
                activity.appController.webViewEventRegistry.dispatchEvent(name, params);
            }
        };
        logListener = (name, params) -> AppLogger.verbose(TAG, "event " + name + ": " + params);
        eventBusListener = (name, params) -> eventBus.post(name);
        eventDispatcher.register(webViewEventListener);
        eventDispatcher.register(logListener);
        eventDispatcher.register(eventBusListener);

        errorLogger = new ServerErrorLogger();
        serverErrorLogger = errorLogger;
        serverCommands = new ServerCommands();
        connectionState = new ConnectionState();
        cookieManager = new HttpClient();
        httpManager = new HttpManager(cookieManager);
        locationResultHandler = new LocationResultHandler();
        walletHandler = new SGWalletHandler();

        nsLogger = new NsLoggerAppender();
        nsLogger.initialize();
    }

    public static SGActivityAbstract getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public static SGActivityAbstract getActivity() {
        return getCurrentActivity();
    }

    public static VariableStore getVariableStore() {
        return variableStore;
    }

    /** Keeps a value the server handed over, such as the device id. */
    public void saveValue(String key, String value) {
        preferences.putString(key, value);
    }
}
