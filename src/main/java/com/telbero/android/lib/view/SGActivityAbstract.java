package com.telbero.android.lib.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.gson.Gson;
import com.telbero.android.app.AppSession;
import com.telbero.android.google.wallet.SGGoogleWalletController;
import com.telbero.android.lib.R;
import com.telbero.android.lib.config.DebugConfig;
import com.telbero.android.lib.controller.ActivityLifecycleHandler;
import com.telbero.android.lib.controller.ControllerManager;
import com.telbero.android.lib.controller.LayerManager;
import com.telbero.android.lib.controller.api.LocationResultHandler;
import com.telbero.android.lib.controller.activity.MainLayoutActivity;
import com.telbero.android.lib.controller.barcode.BarcodeScannerController;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.events.EventPublisher;
import com.telbero.android.lib.controller.exception.MissingLayoutException;
import com.telbero.android.lib.controller.failover.FailoverController;
import com.telbero.android.lib.controller.logger.service.SGLoggingService;
import com.telbero.android.lib.controller.menu.MenuBarManager;
import com.telbero.android.lib.controller.monitoring.ResourceMonitor;
import com.telbero.android.lib.controller.monitoring.ResourceMonitorController;
import com.telbero.android.lib.controller.navigation.NavigationStack;
import com.telbero.android.lib.controller.navigation.SGNavigationStackController;
import com.telbero.android.lib.controller.permission.PermissionCallback;
import com.telbero.android.lib.controller.permission.PermissionRequester;
import com.telbero.android.lib.controller.push.PushNotificationHandler;
import com.telbero.android.lib.controller.recognition.NavigationHelper;
import com.telbero.android.lib.controller.recognition.RecognitionController;
import com.telbero.android.lib.controller.storage.AppConfigStore;
import com.telbero.android.lib.controller.webview.WebViewController;
import com.telbero.android.lib.controller.webview.event.registry.WebViewEventRegistry;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.core.cache.CacheEvent;
import com.telbero.android.lib.core.cache.CacheManager;
import com.telbero.android.lib.core.chunked.writer.ConnectionManager;
import com.telbero.android.lib.events.EventDispatcher;
import com.telbero.android.lib.model.AlertButton;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.container.SplashScreenHideTimer;
import com.telbero.android.lib.view.custom.layer.SGAlertLayer;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;
import com.telbero.android.lib.view.custom.layer.SGPresentationLayer;
import com.telbero.android.lib.web.WebPatterns;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity that creates a fresh ControllerManager per instance and wires it to the shared
 * AppSession state. It forwards lifecycle, back-press, memory-trim, permission and activity-result
 * callbacks to controllers. Subclasses that are MainLayoutActivity carry extra duties: their
 * layout fields are checked in onResume, and only they release the shared controllers in
 * onDestroy.
 */
public abstract class SGActivityAbstract extends FragmentActivity implements WebPatterns {

    /* ==============================
     * Members
     * ============================== */

    protected LocationResultHandler locationResultHandler;

    /**
     * Registry mapping event types to the web views registered for them.
     */
    protected WebViewEventRegistry webViewEventRegistry;

    private Stack<String> pageStack = new Stack<String>();
    /**
     * Interjection overlay for temporary views
     */
    protected SGInterjectionOverlay interjectionOverlay;
    /**
     * Container that shows the splash screen web view.
     */
    protected SGSplashScreenContainer splashScreenContainer;

    /* ==============================
     * Controller & Helper
     * ============================== */

    /**
     * Manager for showing and closing layers.
     */
    protected LayerManager layerManager;
    /**
     * Preferences for accessing the android preferences
     */
    protected AppConfigStore preferences;
    /**
     * The application controller manager to get the other controllers.
     */
    public ControllerManager appController;

    /**
     * Holds the controller manager's push notification handler.
     */
    protected PushNotificationHandler pushNotificationHandler;
    /**
     * Controller for saving the cache content.
     */
    protected CacheManager cacheManager;

    /**
     * Holds the active recognition controller.
     */
    protected NavigationHelper navigationHelper;

    /**
     * Controller to handle a native navigation stack.
     */
    public NavigationStack navigationStackController;

    /**
     * Controller for handling a native menu.
     */
    public MenuBarManager menuBarController;

    /**
     * Controller for handling Google wallet.
     */
    protected SGGoogleWalletController googleWalletController;

    /**
     * Web view controller for communication with Webview
     */
    protected WebViewController webViewController;

    /**
     * Activity lifecycle callbacks registered on the application.
     */
    private ActivityLifecycleHandler lifecycleCallbacks;

    /**
     * Debugging tag for debug logging.
     */
    protected String logTag;

    /**
     * Allowed Domains Array
     */
    public static List<String> allowedDomains;

    /* ==============================
     * Layouts and Views
     * ============================== */

    /**
     * Base layout for the main content and navigation bar relative layout.
     */
    protected View mainContentAndNavigationBarLayout;
    /**
     * Content container is the view to align the SGWebView in main position
     */
    protected FrameLayout mainContentView;
    /**
     * Main container layout to display the navigation bar
     */
    protected ViewGroup navigationBarView;
    /**
     * Main container layout to display the menu bar
     */
    protected ViewGroup menuBarView;

    /**
     * Main container layout to display the Interjections
     */
    protected ViewGroup contentContainer;

    /**
     * Uses the runtime subclass name, so log lines name the concrete activity rather than this
     * base class.
     */
    public SGActivityAbstract() {
        this.logTag = this.getClass().getSimpleName();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The list is static, so it is filled only by the first activity created in the process.
        // Later activities reuse the same public, mutable list. It is filled before
        // super.onCreate.
        if(allowedDomains == null)
        {
            allowedDomains = new ArrayList<String>();

            allowedDomains.add("store.example");
            allowedDomains.add("devbox.example");
            allowedDomains.add("playground.example");
            allowedDomains.add("playground1.example");
            allowedDomains.add("playground2.example");
            allowedDomains.add("playground3.example");
            allowedDomains.add("playground4.example");
            allowedDomains.add("playground5.example");
        }

        // initControllers below reads fields of the new ControllerManager, so the manager must be
        // created first.
        super.onCreate(savedInstanceState);

        //Leave lifecycle crumb behind
        com.telbero.android.lib.controller.logger.lifecycle.logs.LifecycleLogger.record();

        // A new manager per activity instance. Its lifecycleHandler therefore starts null, and
        // initControllers creates one for this activity.
        appController = new ControllerManager();

        // Sets preferences, navigationHelper and lifecycleCallbacks. The version check, the
        // callback registration and the resultListener assignment below all depend on these, so
        // this call must stay ahead of them.
        initControllers();


        // Defaults to -1 when no version was ever stored. A first launch therefore counts as an
        // update whenever getVersionCode returns 0 or more, including its 0 fallback. Clearing all
        // shared preferences in clearCache removes the key too, so the next onCreate clears the
        // caches again.
        final int storedVersion = preferences.getInt("sg_app_version", -1);
        // Strictly less: a stored 41 against an installed 42 is an update; equal versions and
        // downgrades are not.
        final boolean isUpdatedAppVersion = (storedVersion < this.getVersionCode()) ? true : false;

        //dispose all cached content if there is a new app version
        if (isUpdatedAppVersion) {
            // clear all caches as the app was updated
            AppSession.cacheManager.clearAll();
            // clear the session data
            AppSession.sessionStore.entries.clear();
        }

        com.telbero.android.lib.controller.logger.AppLogger.verbose(this.logTag, "isUpdatedAppVersion: " + isUpdatedAppVersion);

        //update new app version in preferences
        preferences.putInt("sg_app_version", getVersionCode());

        // The theme and window feature are set before any content view exists. The platform
        // rejects requestFeature once content has been added, so subclasses must call
        // setContentView only after super.onCreate.
        setTheme(R.style.sgNoActionBar);
        // Requesting to turn off the title bar at the top of the screen
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Development builds only.
        if (DebugConfig.isDevelopment == true) {
            Toast.makeText(
                    SGActivityAbstract.this,
                    "DEV version => sglib version is: '2.0' and appVersion: '" + DebugConfig.appVersion + "' and codeBase is: " + DebugConfig.codeBase + "'",
                    Toast.LENGTH_LONG).show();
        }

        // Registers the handler chosen in initControllers. onDestroy unregisters the same
        // instance.
        getApplication().registerActivityLifecycleCallbacks(this.lifecycleCallbacks);

        // Recognition results are routed to the native view controller; activeController picks
        // this listener up in startRecognition.
        this.navigationHelper.resultListener = this.appController.nativeViewController;
    }

    /**
     * Get Version Code of the current App
     *
     * @return version code of the app, 0 if it can not be read
     */
    private int getVersionCode() {
        // Falls back to 0 when the package info cannot be read, which the update check in onCreate
        // then compares against.
        int version = 0;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPause() {

        com.telbero.android.lib.controller.logger.AppLogger.info(logTag, "debug_destr onPause()1, " + this.getClass().getSimpleName());

        super.onPause();

        // Web views are paused after the platform pause completes, and resumed in onResume after
        // the platform resume.
        this.webViewController.pauseAll();
    }

    @Override
    public void onResume() {
        com.telbero.android.lib.controller.logger.AppLogger.info(logTag, "onResume(), " + this.getClass().getSimpleName());
        super.onResume();

        // resume the SGWebView so that events on the webpage can be processed
        this.webViewController.resumeAll();

        // Runs on every resume, including the first one right after onCreate.
        AppSession.resumeHandler.onActivityResumed();

        // A MainLayoutActivity must assign all four layout fields before its first onResume,
        // typically in onCreate. A missing one throws MissingLayoutException naming the expected
        // layout.
        if (this instanceof MainLayoutActivity) {
            if (this.mainContentAndNavigationBarLayout == null) {
                throw new MissingLayoutException("Please set the required Layout to layoutForMainContentAndNavigationBar");
            }
            if (this.mainContentView == null) {
                throw new MissingLayoutException("Please set the required Layout to viewMainContent");
            }
            if (this.navigationBarView == null) {
                throw new MissingLayoutException("Please set the required Layout to viewGroupNavigationBar");
            }
            if (this.menuBarView == null) {
                throw new MissingLayoutException("Please set the required Layout to viewGroupMenuBar");
            }

            // Runs again on every resume, so AppSession.currentActivity points back at this
            // activity after another activity was on top. The existing lifecycleHandler is reused,
            // keeping the registered callback instance unchanged.
            this.initControllers();
        }
    }

    public final CacheManager getCacheManager() {
        return this.cacheManager;
    }

    public final SGInterjectionOverlay getInterjectionOverlay() {
        return this.interjectionOverlay;
    }

    /**
     * Init the navigation stack and menu bar controllers, the splash screen and the interjection overlay
     */
    protected final void initNavigationControllers() {
        // Takes whatever mainContentView, navigationBarView and menuBarView hold at call time, so
        // call it only after those layout fields are set.
        this.navigationStackController = new SGNavigationStackController(this.mainContentView, this.navigationBarView);
        this.menuBarController = new MenuBarManager(this.menuBarView);
        this.splashScreenContainer = new SGSplashScreenContainer(this);
        this.interjectionOverlay = new SGInterjectionOverlay(this);
    }

    /**
     * Init the controllers.
     */
    private void initControllers() {
        // A weak reference, so the session does not keep a destroyed activity reachable. Whichever
        // activity ran initControllers last is current.
        AppSession.currentActivity = new WeakReference<SGActivityAbstract>(this);

        this.layerManager = LayerManager.getInstance();
        this.preferences = AppSession.preferences;
        this.pushNotificationHandler = this.appController.pushNotificationHandler;
        this.webViewEventRegistry = this.appController.webViewEventRegistry;

        // create the lifecycle handler once per controller manager
        final EventDispatcher eventDispatcher = AppSession.eventDispatcher;
        final ControllerManager controllerManager = this.appController;
        // Created only once per ControllerManager. The repeat call from onResume reuses it, so the
        // object registered in onCreate is the one unregistered in onDestroy.
        if (controllerManager.lifecycleHandler == null) {
            controllerManager.lifecycleHandler = new ActivityLifecycleHandler(controllerManager.webViewEventRegistry, eventDispatcher);
        }
        this.lifecycleCallbacks = controllerManager.lifecycleHandler;

        this.navigationHelper = this.appController.navigationHelper;
        this.cacheManager = AppSession.cacheManager;
        this.googleWalletController = SGGoogleWalletController.getInstance();
        this.webViewController = this.appController.webViewController;
        this.locationResultHandler = AppSession.locationResultHandler;

    }

    @Override
    public void onStart() {
        com.telbero.android.lib.controller.logger.AppLogger.info(logTag, "onStart(), " + this.getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onStop() {
        com.telbero.android.lib.controller.logger.AppLogger.info(logTag, "onStop(), " + this.getClass().getSimpleName());
        super.onStop();
    }

    /**
     * Release the controllers when the main layout activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // Only the main layout activity tears down the shared controllers; any other activity just
        // unregisters its lifecycle callbacks and finishes its platform destroy.
        if (!(this instanceof MainLayoutActivity)) {
            getApplication().unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
            super.onDestroy();
            return;
        }

        com.telbero.android.lib.controller.logger.AppLogger.info(logTag, "debug_destr onDestroy()1, " + this.getClass().getSimpleName());

        // Release steps run before super.onDestroy, while the activity and its views still exist.
        this.webViewController.destroyAll();
        this.appController.backgroundController.release();
        LayerManager.getInstance().release();
        this.locationResultHandler.release();
        ConnectionManager.getInstance().reset();
        BarcodeScannerController barcode = this.appController.barcodeScannerController;
        // The scanner is stopped only when present and running, but the reference is cleared in
        // every case.
        if (barcode.scanner != null && barcode.scanner.isRunning()) {
            barcode.scanner.stop();
        }
        barcode.scanner = null;
        this.appController.pageCacheController.release();

        // Must pass the same instance registered in onCreate, or the platform keeps delivering
        // callbacks to it.
        getApplication().unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);

        //stop logging service
        final Intent loggingService = new Intent(this, SGLoggingService.class);
        // Stops the logging service started elsewhere in the app. Calling stop on a service that
        // is not running has no effect.
        this.stopService(loggingService);

        // The three session listeners stay registered on the shared dispatcher until the main
        // layout activity is destroyed.
        AppSession.eventDispatcher.unregister(AppSession.webViewEventListener);
        AppSession.eventDispatcher.unregister(AppSession.logListener);
        AppSession.eventDispatcher.unregister(AppSession.eventBusListener);

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is forced again on every configuration change: landscape on tablets,
        // portrait otherwise.
        if (DebugConfig.isTablet == true) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Finish activity and enable animations for finishing activity
     */
    @Override
    public void finish() {
        super.finish();
        // The transition must be set right after finish, so it replaces the default closing
        // animation.
        this.overridePendingTransition(R.anim.sg_slide_in_left, R.anim.sg_slide_out_right);
    }

    /**
     * on back pressed
     */
    @Override
    public void onBackPressed() {
        // Back presses are offered in a fixed order: top layer, then native view, then active
        // recognition, then the web navigation stack. Only when none of them consumes it does the
        // default finish the activity.
        if (this instanceof MainLayoutActivity) {
            // An open layer always takes the press first, and only the top one is closed per
            // press.
            if (!this.layerManager.isEmpty()) {
                this.layerManager.closeTopLayer();
                com.telbero.android.lib.controller.logger.AppLogger.info(logTag, "onBackPressed/on SGLayer");
            } else {
                // A true return means the native view consumed the press.
                if (this.appController.nativeViewController.handleBackPressed() == true) {
                    return;
                }

                //Let the active recognition handle the back press
                if (this.navigationHelper.activeController != null) {
                    // A true return means the recognition consumed the press and the activity
                    // stays.
                    boolean backNav = this.navigationHelper.activeController.handleBackPressed();
                    if (backNav) {
                        return;
                    }
                }

                //Navigate back on web stack
                if (this.navigationStackController.goBack()) {
                    com.telbero.android.lib.controller.logger.AppLogger.info(logTag, "onBackPressed in SGNavigationStackController", true);
                    return;
                }
                super.onBackPressed();
                com.telbero.android.lib.controller.logger.AppLogger.info(logTag, "onBackPressed/last page on current stack => exit activity");
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();

        // Passes 2, the smallest value used in this class. onTrimMemory passes 16, 8 and 4 for the
        // moderate, low and critical running levels.
        this.releaseMemory(2);

        com.telbero.android.lib.controller.logger.AppLogger.verbose(this.logTag, "call  onLowMemory()");
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);

        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
                com.telbero.android.lib.controller.logger.AppLogger.info(this.logTag, "call onTrimMemory with level - TRIM_MEMORY_RUNNING_MODERATE");
                this.releaseMemory(16);
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                com.telbero.android.lib.controller.logger.AppLogger.info(this.logTag, "call onTrimMemory with level - TRIM_MEMORY_RUNNING_LOW");
                this.releaseMemory(8);
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                com.telbero.android.lib.controller.logger.AppLogger.info(this.logTag, "call onTrimMemory with level - TRIM_MEMORY_RUNNING_CRITICAL");
                this.releaseMemory(4);
                break;
            // The hidden, background and moderate levels are only logged; nothing is released for
            // them.
            case TRIM_MEMORY_UI_HIDDEN:
                com.telbero.android.lib.controller.logger.AppLogger.info(this.logTag, "call onTrimMemory with level - TRIM_MEMORY_UI_HIDDEN");
                break;
            case TRIM_MEMORY_BACKGROUND:
                com.telbero.android.lib.controller.logger.AppLogger.info(this.logTag, "call onTrimMemory with level - TRIM_MEMORY_BACKGROUND");
                break;
            case TRIM_MEMORY_MODERATE:
                com.telbero.android.lib.controller.logger.AppLogger.info(this.logTag, "call onTrimMemory with level - TRIM_MEMORY_MODERATE");
                break;
            case TRIM_MEMORY_COMPLETE:
                com.telbero.android.lib.controller.logger.AppLogger.info(this.logTag, "call onTrimMemory with level - TRIM_MEMORY_COMPLETE");
                // The complete level and any unlisted level both go through onLowMemory, which
                // trims with 2.
                this.onLowMemory();
                break;
            default:
                com.telbero.android.lib.controller.logger.AppLogger.info(this.logTag, "call onTrimMemory with level - DEFAULT");
                this.onLowMemory();
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionRequester requester = PermissionRequester.getInstance();
        // Only the first grant result is checked. An empty or denied result calls back with false.
        // The callback is called once: it leaves the pending ones here.
        PermissionCallback callback = requester.pendingCallbacks.remove(requestCode);
        if (callback != null) {
            callback.onResult(grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }


    /**
     * Forward the activity result to the controllers and handle the Google Wallet results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.telbero.android.lib.controller.logger.AppLogger.verbose(this.logTag, "onActivityResult - requestCode: " + requestCode + " - resultCode: " + resultCode);
        // The activity result controller sees every result first; the wallet codes below are
        // handled in addition to that.
        this.appController.activityResultController.onActivityResult(requestCode, resultCode, data);

        // Google Wallet Error Code
        int errorCode = -1;
        if (data != null) {
            errorCode = data.getIntExtra("com.google.android.gms.wallet.EXTRA_ERROR_CODE", -1);
        }

        // 1001 and 1002 both deliver a masked wallet and 1004 a full wallet. Any other request
        // code is left to the activity result controller alone.
        switch (requestCode) {
            case 1001:
                switch (resultCode) {
                    case RESULT_OK:
                        // A successful result without the wallet extra sends nothing to the wallet
                        // controller.
                        if (data.hasExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET")) {
                            MaskedWallet maskedWallet = data.getParcelableExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET");
                            this.sendMaskedWalletUpdate(maskedWallet);
                        }
                        break;
                    // Cancel and error paths report under the name "maskedWallet" or "fullWallet",
                    // matching the request.
                    case RESULT_CANCELED:
                        this.cancelWallet("maskedWallet");
                        break;
                    default:
                        this.checkWalletErrorCode("maskedWallet", errorCode);
                        break;
                }
                break;

            case 1002:
                switch (resultCode) {
                    case RESULT_OK:
                        com.telbero.android.lib.controller.logger.AppLogger.info(this.logTag, "Masked Wallet Changed... Result OK. Making googleWalletUpdate request to server");
                        if (data.hasExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET")) {
                            MaskedWallet maskedWallet = data.getParcelableExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET");
                            this.sendMaskedWalletUpdate(maskedWallet);
                        }
                        break;
                    case RESULT_CANCELED:
                        this.cancelWallet("maskedWallet");
                        break;
                    default:
                        this.checkWalletErrorCode("maskedWallet", errorCode);
                        break;
                }
                break;

            case 1004:
                switch (resultCode) {
                    case RESULT_OK:
                        if (data.hasExtra("com.google.android.gms.wallet.EXTRA_FULL_WALLET")) {
                            FullWallet fullWallet = data.getParcelableExtra("com.google.android.gms.wallet.EXTRA_FULL_WALLET");
                            this.googleWalletController.sendFullWalletResponseToServer(fullWallet);
                        }
                        break;
                    case RESULT_CANCELED:
                        this.cancelWallet("fullWallet");
                        break;
                    default:
                        this.checkWalletErrorCode("fullWallet", errorCode);
                        break;
                }
                break;
        }

    }


    /**
     * return 'phone' if not in tablet Mode or 'tablet' otherwise
     *
     * @return the device type
     */
    public static String getDeviceType() {
        // Depends only on DebugConfig.isTablet, the same flag that fixes the orientation in
        // onConfigurationChanged.
        return (DebugConfig.isTablet) ? "tablet" : "phone";
    }

    /**
     * Get the current time, formated as seconds after the epoch.
     *
     * @return the current timestamp
     */
    public static String getCurrentTimestamp() {
        // divide by 1000 to get the timestamp in seconds
        final long totalSeconds = (System.currentTimeMillis() / 1000);
        // Integer division truncates: 12345678 ms gives "12345".
        return totalSeconds + "";
    }

    /**
     * Let the navigation stack release memory for the given level.
     *
     * @param memoryLevel type of memory to clean
     */
    private void releaseMemory(int memoryLevel) {
        this.navigationStackController.trimMemory(memoryLevel);
    }

    public final void showLayer(final String title, final String text, final LinkedList<AlertButton> buttons, final AlertButton cancelButton, final int timeoutSeconds, final String alignment, final Map<String, Object> onTimeoutCommand) {
        // Falls back to the singleton when initControllers has not run yet for this instance.
        if (this.layerManager == null) {
            this.layerManager = LayerManager.getInstance();
        }

        SGAlertLayer layer = new SGAlertLayer(this, title, text, buttons, cancelButton, timeoutSeconds, onTimeoutCommand, null);

        this.layerManager.show(layer);
    }

    /**
     * Show a presentation layer.
     *
     * @param presentationStyle  identifier for the layer's presentation in context of its appearance on the screen
     * @param src                url of the page the layer shows
     * @param content            content the layer shows when there is no src
     * @param notificationParams parameters of the layer, converted to a JSON object
     * @param baseUrl            base url of the content
     * @param timeoutSeconds     seconds until the layer closes itself
     * @param speedFactor        speed factor of the layer's animation
     */
    public final void showPresentationLayer(final String presentationStyle, final String src, final String content, final Object notificationParams,
                                            final String baseUrl, final float timeoutSeconds, final float speedFactor) {


        JSONObject notificationParamsJson = new JSONObject();
        int style;

        // check layer manager if exist
        if (this.layerManager == null) {
            this.layerManager = LayerManager.getInstance();
        }

        if (notificationParams != null) {
            // notificationParams must be a Map with String keys, or the cast throws
            // ClassCastException. Null leaves the buttons as an empty JSON object.
            notificationParamsJson = new JSONObject((Map<String, Object>) notificationParams);
        }

        //check presentationStyle
        if ((presentationStyle != null) && (presentationStyle.trim().equalsIgnoreCase("centeredFade"))) {
            style = WebPatterns.PresentationStyle.PRESENTATION_CENTERED_FADE;
        } else if ((presentationStyle != null) && (presentationStyle.trim().equalsIgnoreCase("leftToRight"))) {
            style = WebPatterns.PresentationStyle.PRESENTATION_LEFT_TO_RIGHT;
        } else if ((presentationStyle != null) && (presentationStyle.trim().equalsIgnoreCase("pushBottom"))) {
            style = WebPatterns.PresentationStyle.PRESENTATION_PUSH_BOTTOM;
        } else if ((presentationStyle != null) && (presentationStyle.trim().equalsIgnoreCase("pushTop"))) {
            style = WebPatterns.PresentationStyle.PRESENTATION_PUSH_TOP;
        } else if ((presentationStyle != null) && (presentationStyle.trim().equalsIgnoreCase("topToBottom"))) {
            style = WebPatterns.PresentationStyle.PRESENTATION_TOP_TO_BOTTOM;
        } else {
            style = WebPatterns.PresentationStyle.PRESENTATION_CENTERED_FADE;
        }

        SGPresentationLayer presentationLayer = new SGPresentationLayer(this, style, src, content, notificationParamsJson, baseUrl, timeoutSeconds, speedFactor);

        // now show the layer
        this.layerManager.show(presentationLayer);

    }

    public final void startRecognition(final String src, final String eventParams, final String animation, final Map<String, Object> modes) {
        // Clears the native view's active identifier before any recognition is chosen.
        this.appController.nativeViewController.setActiveIdentifier(null);

        final NavigationHelper helper = this.navigationHelper == null ? this.appController.navigationHelper : this.appController.navigationHelper;
        final ViewGroup container = this.contentContainer;

        // pick the recognition requested in the modes
        RecognitionController recognitionController;
        // Both values must be Strings, or the casts throw. Barcode wins when both are "on".
        if (modes != null) {
            final String barcodeRecognition = (String) modes.get("barcodeRecognition");
            final String cardRecognition = (String) modes.get("cardRecognition");
            if ("on".equals(barcodeRecognition)) {
                // Recognition controllers come from the current activity's controller manager,
                // which may differ from this instance's.
                recognitionController = AppSession.getCurrentActivity().appController.barcodeRecognition;
            } else if ("on".equals(cardRecognition)) {
                recognitionController = AppSession.getCurrentActivity().appController.cardRecognition;
            } else {
                recognitionController = null;
            }
        } else {
            recognitionController = null;
        }

        // Assigned even when null. Null modes or no "on" flag therefore clears any previous
        // recognition, and later back presses skip it.
        helper.activeController = recognitionController;
        if (helper.activeController != null) {
            helper.activeController.setResultListener(helper.resultListener);
            helper.activeController.start(container, src, eventParams, animation, modes);
        }
    }

    public final void closeScanner(final String animation) {
        this.navigationHelper.closeScanner(animation);
    }

    public final void setFlashlightMode(String mode) {
        if (this.navigationHelper.activeController != null) {
            this.navigationHelper.activeController.setFlashlightMode(mode);
        }
    }

    /**
     * Set the values for barcode and card scanning.
     *
     * @param barcodeRecognition
     * @param imageCapturing
     * @param cardRecognition
     */
    public final void setScannerMode(final String barcodeRecognition, final String imageCapturing, final String cardRecognition) {
        // Each non-null value is forwarded on its own; null leaves that recognition's result
        // unchanged.
        if (barcodeRecognition != null) {
            AppSession.getCurrentActivity().appController.barcodeRecognition.setBarcodeRecognitionMode(barcodeRecognition);                 //Barcode
        }
        if (imageCapturing != null) {
            AppSession.getCurrentActivity().appController.barcodeRecognition.setImageCapturingMode(imageCapturing);           //Barcode input

        }
        if (cardRecognition != null) {
            AppSession.getCurrentActivity().appController.cardRecognition.setCardRecognitionMode(cardRecognition);        //Card recognition

        }
    }

    public final void captureScannerImage(String requestId, int width, int height, String format) {
        if (this.navigationHelper.activeController != null) {
            this.navigationHelper.activeController.captureImage(requestId, height, width, format);
        }
    }

    /**
     * Send the masked wallet update to server.
     *
     * @param maskedWallet
     */
    private void sendMaskedWalletUpdate(MaskedWallet maskedWallet) {
        this.googleWalletController.sendGoogleWalletUpdateRequestToServer(maskedWallet);
    }

    /**
     * Check error and send the info to server.
     *
     * @param requestCall
     * @param errorCode
     */
    private void checkWalletErrorCode(String requestCall, int errorCode) {
        this.googleWalletController.checkErrorCode(requestCall, errorCode);
    }

    /**
     * Cancel wallet request and send the info to server.
     *
     * @param requestCall
     */
    private void cancelWallet(String requestCall) {
        this.googleWalletController.sendGoogleWalletCancel(requestCall);
    }

    /**
     * Pauses the given webView.
     *
     * @param webView
     */
    public static void pauseWebView(final SGWebView webView) {
        webView.pause();
    }

    /**
     * Clear the cache of the given web view.
     *
     * @param mainContentWebView
     */
    public static void clearWebViewCache(final SGWebView mainContentWebView) {
        mainContentWebView.cacheHandler.clear();
    }

    public final void clearWebViewCache(final SGWebView mainContentWebView, final List<String> webCacheWebStorage, final List<String> webCacheFilesystem) {
        // Both key lists null clear the whole cache but keep preferences.
        this.clearCache(mainContentWebView, webCacheWebStorage, webCacheFilesystem, false);
    }

    /**
     * Clear the cache for the given keys, or the whole cache if no keys are given.
     *
     * @param webView          web view whose cache is cleared too, may be null
     * @param webStorageKeys   web storage keys to clear
     * @param fileSystemKeys   file system keys to clear
     * @param clearPreferences also clears the shared preferences if true
     */
    public final void clearCache(final SGWebView webView, final List<String> webStorageKeys, final List<String> fileSystemKeys, final boolean clearPreferences) {
        // Only both lists null means a full clear; if either list is non-null, only the given keys
        // are cleared.
        if (webStorageKeys == null && fileSystemKeys == null) {
            this.cacheManager.clear(clearPreferences);
        } else {
            this.cacheManager.clear(webStorageKeys, fileSystemKeys);
        }

        // A null web view skips the web view's own cache.
        if (webView != null) {
            webView.clearCache(true);
        }

        // Wipes every key in the shared preferences, including the stored app version. The next
        // onCreate therefore treats the app as updated and clears the caches again.
        if (clearPreferences) {
            if (this.preferences == null) {
                this.preferences = AppSession.preferences;
            }
            final AppConfigStore store = this.preferences;
            if (store.sharedPreferences == null) {
                store.openPreferences(Context.MODE_PRIVATE);
            }
            final SharedPreferences.Editor editor = store.sharedPreferences.edit();
            editor.clear();
            // commit writes synchronously, so preferences are empty before the cache is cleared.
            editor.commit();
            this.cacheManager.clear(clearPreferences);
        }

        if (DebugConfig.isDevelopment) {
            Toast.makeText(this, "cleared cache", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Take a screenshot of the current activity.
     *
     * @param cacheKey
     */
    public final void takeScreenshot(final String cacheKey) {
        // A null key skips the screenshot entirely.
        if (cacheKey != null) {
            final View rootView = this.findViewById(android.R.id.content);
            // The drawing cache is enabled only for the copy and switched off again right after,
            // so the view does not keep caching.
            rootView.setDrawingCacheEnabled(true);
            final Bitmap screenshot = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            if (screenshot == null) {
                com.telbero.android.lib.controller.logger.AppLogger.warning(this.logTag, "SGtakeScreenshot/can not create bitmap.");
            }
        }
    }

    /**
     * Set page.
     *
     * @param pageId    id of the page to be set
     * @param baseUrl   base url of the page being set
     * @param content   content of the page being set
     * @param bucket    cache bucket of the new page
     * @param maxAge    max age of the new page in the cache
     * @param cacheOnly if true, the page is not added to the history
     */
    public final void setPage(final String pageId, final String baseUrl, final String content, final String bucket, final long maxAge, final boolean cacheOnly) {
        com.telbero.android.lib.controller.logger.AppLogger.info(this.logTag, "setPage -> " + pageId + " cacheOnly -> " + cacheOnly, true);

        // With cacheOnly the page is cached but kept out of the history.
        if(!cacheOnly)
        {
            this.appController.historyController.add(pageId, baseUrl, content);
        }

        this.appController.pageCacheController.setPage(pageId, baseUrl, content, bucket, maxAge);
    }

    /**
     * Open a page on the navigation stack.
     */
    public final void openPage(final SGWebView webView, final String src, final String targetTab,
                               final String title, final String previewSrc, final JSONObject previewParams, final JSONObject navigationBarParams,
                               final boolean emulateBrowser, final boolean animated) {
        this.navigationStackController.openPage(webView, src, targetTab, title, previewSrc, previewParams, navigationBarParams, emulateBrowser, animated);
    }

    public final void showTab(final String targetTab, final String transition, final String speedFactor) {
        this.navigationStackController.showTab(targetTab, transition, speedFactor, true);
    }

    public final void flushTab(final SGWebView webView, final String targetTab) {
        this.navigationStackController.flushTab(webView, targetTab);
    }

    public final void popTabToRoot(final SGWebView webView, final String targetTab) {
        this.navigationStackController.popTabToRoot(webView, targetTab);
    }

    public final void popTab(final SGWebView webView, final String targetTab) {
        this.navigationStackController.popTab(webView, targetTab);
    }


    public final void showNavigationBar(final SGWebView webView, final String targetTab, final String animation) {
        this.navigationStackController.showNavigationBar(webView, targetTab, animation);
    }

    public final void hideNavigationBar(final SGWebView webView, final String targetTab, final String animation) {
        this.navigationStackController.hideNavigationBar(webView, targetTab, animation);
    }

    public final void setNavigationBar(final SGWebView webView, final String targetTab, final String src) {
        // The navigation stack receives src before targetTab, unlike for showNavigationBar and hideNavigationBar.
        this.navigationStackController.setNavigationBar(webView, src, targetTab);
    }

    public static void applyNavigationBarParams(final SGWebView webView, final String title, final String navigationBarParams) {
        JSONObject jsonObject = null;

        // Null or unparsable input passes a null object to the web view; a parse error is only
        // printed.
        if (navigationBarParams != null) {
            try {
                jsonObject = new JSONObject(navigationBarParams);
            } catch (final JSONException exception) {
                exception.printStackTrace();
            }
        }

        webView.setNavigationBarParams(title, jsonObject);
        AppSession.getActivity().navigationStackController.updateNavigationBars();
    }

    /**
     * Hide the splash screen container.
     *
     * @param mainWebView
     */
    public final void hideSplashScreen(final SGWebView mainWebView) {
        if (this.splashScreenContainer != null) {
            final SGSplashScreenContainer container = this.splashScreenContainer;
            // Pending events queued for the splash web view are delivered before the splash starts
            // hiding.
            container.splashWebView.getEventCallHelper().dispatchPendingEvents();
            container.showing = false;
            // No hide timer is started while the activity is finishing, yet the container and
            // state are still marked hidden.
            if (container != null && !container.activity.isFinishing()) {
                new SplashScreenHideTimer(container, 1L, 2L, container).start();
            }
            this.appController.splashScreenState.hidden = true;
        }

        // Runs even without a splash container, so the failover timer is cancelled and the native
        // view deactivated in every case.
        com.telbero.android.lib.controller.logger.AppLogger.debug(this.logTag, "hide splash screen", true);

        //cancel the failover count down timer
        final FailoverController failoverController = this.appController.getFailoverController();
        // The timer is null when the failover countdown never started.
        if (failoverController.failoverCountDownTimer != null) {
            failoverController.failoverCountDownTimer.cancel();
            com.telbero.android.lib.controller.logger.AppLogger.info(failoverController.logTag, "Cancelled failoverCountDownTimer", true);
        }
        this.appController.nativeViewController.setActive(false);

        //Leave lifecycle crumb behind
        com.telbero.android.lib.controller.logger.lifecycle.logs.LifecycleLogger.record();
    }

    /**
     * Set the splash screen to the web view before the web view actually loads the url
     */
    public final void setSplashScreen(final SGWebView splashScreenWebView, final String url) {
        if (this.splashScreenContainer != null) {
            this.splashScreenContainer.setSplashScreen(splashScreenWebView, url);
        }
    }

    /**
     * Show the splash screen in front.
     */
    public final void showSplashScreen(final SGWebView mainWebView) {
        if (this.splashScreenContainer != null) {
            final SGSplashScreenContainer container = this.splashScreenContainer;
            // The container and the shared state are marked showing together; hideSplashScreen
            // resets both.
            container.showing = true;
            container.show();
            this.appController.splashScreenState.hidden = false;
        }
    }

    public final void sendWebStorageResponse(final SGWebView targetWebView, final String cacheKey, final String fallbackValue) {
        //now get me the cache entry for a cacheKey
        final CacheEntry cacheItem = this.cacheManager.get(cacheKey, fallbackValue);
        // Exactly one webStorageResponse is sent either way. A miss sends a new entry that carries
        // only the fallback value.
        if (cacheItem != null) {
            targetWebView.getEventCallHelper().sendEvent("webStorageResponse", cacheItem.toJson());

        } else {
            //send a fallback if the cached value could not be found

            final CacheEntry fallbackCacheItem = new CacheEntry(fallbackValue, null, null);
            targetWebView.getEventCallHelper().sendEvent("webStorageResponse", fallbackCacheItem.toJson());
        }
    }

    /**
     * Stop the given SGWebView.
     *
     * @param webView
     */
    public static void stopWebView(final SGWebView webView) {
        webView.stop();
    }

    /**
     * Show/Hide a toggle of the keyboard
     *
     * @param show
     */
    public final void toggleSoftKeyboard(final Boolean show) {
        // show must not be null, since unboxing it throws. A missing service, focus view or window
        // token only logs a warning.
        final InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        final View focusView = getCurrentFocus();
        if (inputMethodManager != null) {
            if (show) {
                if (focusView != null) {
                    inputMethodManager.showSoftInput(focusView, 0);
                } else {
                    com.telbero.android.lib.controller.logger.AppLogger.warning(this.logTag, "focusView is null");
                }
            } else {
                if (focusView != null) {
                    // Hiding needs the focused view's window token; without one the keyboard is
                    // left as is.
                    final IBinder windowToken = focusView.getWindowToken();
                    if (windowToken != null) {
                        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
                    } else {
                        com.telbero.android.lib.controller.logger.AppLogger.warning(this.logTag, "Window token is null");
                    }
                } else {
                    com.telbero.android.lib.controller.logger.AppLogger.warning(this.logTag, "focusView is null");
                }

            }
        } else {
            com.telbero.android.lib.controller.logger.AppLogger.warning(this.logTag, "Keyboard is not available. NULL");
        }

    }

    /**
     * No-op hook.
     */
    public static void oldHookOne() {
    }

    /**
     * No-op hook.
     *
     * @deprecated
     */
    @Deprecated
    public static void oldHookTwo() {
    }

    /**
     * No-op hook.
     *
     * @deprecated
     */
    @Deprecated
    public static void oldHookThree() {
    }

    /**
     * No-op hook.
     *
     * @deprecated
     */
    @Deprecated
    public static void oldHookFive() {
    }

    /**
     * No-op hook.
     *
     * @deprecated
     */
    @Deprecated
    public static void oldHookSix() {
    }

    /**
     * Flush the javascript call helper of the web view.
     *
     * @param webView the web view whose call helper is used
     */
    public static void flushJavascriptCalls(final SGWebView webView) {
        // Acts only on the given web view's call helper.
        webView.getJavascriptCallHelper().flush();
    }

    /**
     * Enable or disable scrollbars in WebView
     *
     * @param webView
     * @param scrollBars will hide the scrollbars if false, and show them otherwise
     */
    public static void setScrollBarsEnabled(final SGWebView webView, final Boolean scrollBars) {
        //enable/disable vertical scroll bar
        webView.setVerticalScrollBarEnabled(scrollBars);

        //enable/disable horizontal scroll bar
        webView.setHorizontalScrollBarEnabled(scrollBars);
    }

    public final void stopMonitoringResources(final SGWebView webView, final List<Map<String, Object>> onCompletionCommands, final double timeoutSeconds) {
        final ResourceMonitorController monitorController = this.appController.resourceMonitorController;
        ResourceMonitor monitor = null;
        // Takes one monitor off the stack. With none registered, nothing happens.
        if (monitorController.monitors.size() > 0) {
            monitor = monitorController.monitors.pop();
        }
        if (monitor == null) {
            return;
        }
        com.telbero.android.lib.controller.logger.AppLogger.info(monitorController.logTag, "StopMonitoringResources for monitor: " + monitor.identifier);
        monitor.webView = webView;
        monitor.onCompletionCommands = onCompletionCommands;

        // Seconds to milliseconds: 2.5 gives 2500.0.
        final double timeoutMillis = 1000.0 * timeoutSeconds;
        // Zero, negative and NaN timeouts all skip the timer, because NaN compares false.
        if (timeoutMillis > 0.0) {
            final com.telbero.android.lib.controller.monitoring.ResourceMonitorTimeoutTask timeoutTask = new com.telbero.android.lib.controller.monitoring.ResourceMonitorTimeoutTask(monitor);
            // The cast truncates, so 0.0004 s becomes 0 ms and the task is scheduled at once. A
            // java.util.Timer runs the task on its own background thread, not the UI thread.
            new Timer().schedule(timeoutTask, (long) timeoutMillis);
        } else {
            com.telbero.android.lib.controller.logger.AppLogger.verbose(monitor.logTag, "Cannot evaluate timeout for monitor: " + monitor.identifier);
        }
        // Runs right away, whether or not a timeout task was scheduled.
        monitor.finish();
    }

    public final void cacheValue(final String webStorageKey, final Object webStorageJSONObject, final long webStorageLifetime) {
        // A null value removes the key rather than storing null.
        if (webStorageJSONObject != null) {
            try {
                // the value is stored wrapped in a list
                final List<Object> dataList = new ArrayList<Object>();
                // The value is wrapped in a one-element list, so a map {a=1} is stored as the
                // string [{"a":1}].
                dataList.add(webStorageJSONObject);

                final Gson gson = new Gson();
                final String dataString = gson.toJson(dataList);

                final CacheEntry entry = new CacheEntry(dataString, webStorageLifetime);
                this.cacheManager.put(webStorageKey, entry);

            } catch (final Exception e) {
                // Any failure during serialization or storage is only printed, and nothing is
                // stored for the key.
                e.printStackTrace();
            }

        } else {
            // remove the value for the cacheKey
            this.cacheManager.remove(webStorageKey);
        }
    }

    /**
     * Publish the app start event with the autologin key.
     *
     * @param autoLoginKey
     */
    public static void sendAppStartEvent(final String autoLoginKey) {
        // Called only for its side effect; the returned instance is discarded.
        AppSession.getInstance();
        EventPublisher.publish(new CacheEvent(autoLoginKey, "appStart", "autoLoginKey"));
    }

    /**
     * Perform all commands inside this method in order of appearance.
     *
     * @param webView
     * @param commandConfigDataArray
     */
    public static void performCommands(final SGWebView webView, final List<Map<String, Object>> commandConfigDataArray) {
        SGCommandHandler.getInstance().performCommands(commandConfigDataArray, webView);
    }

    /**
     * Perform the commands after the given delay in seconds.
     *
     * @param webView
     * @param commandConfigDataArray
     * @param delay
     */
    public final void performCommandsAfterDelay(final SGWebView webView, final List<Map<String, Object>> commandConfigDataArray, final double delay) {
        // Exactly zero runs the commands immediately on the calling thread. A positive delay
        // waits, and a negative or NaN delay only logs a warning.
        if (delay == 0.0) {
            com.telbero.android.lib.controller.logger.AppLogger.verbose(this.logTag, "performCommandsAfterDelay => perform SGCommands directly");
            SGCommandHandler.getInstance().performCommands(commandConfigDataArray, webView);
        } else if (delay > 0.0) {
            // The cast truncates: 1.5 s gives 1500 ms, and 0.0001 s gives 0 ms but still takes the
            // timer path.
            final long delayMillis = (long) (1000.0 * delay);
            com.telbero.android.lib.controller.logger.AppLogger.verbose(this.logTag, "performCommandsAfterDelay => start new timer with: " + delayMillis + " ms.");
            // the tick interval is longer than the delay, so only onFinish is relevant
            new CountDownTimer(delayMillis, 1L + delayMillis) {
                @Override
                public final void onTick(long millisUntilFinished) {
                }

                @Override
                public final void onFinish() {
                    SGCommandHandler.getInstance().performCommands(commandConfigDataArray, webView);
                }
            }.start();
        } else {
            com.telbero.android.lib.controller.logger.AppLogger.warning(this.logTag, "can not performCommandsAfterDelay() with the given delay: " + delay);
        }
    }

    /**
     * Register the webview inside the event registry for the given event types.
     *
     * @param webView
     * @param eventTypes
     */
    public final void registerWebViewEvents(final SGWebView webView, final List<String> eventTypes) {
        final WebViewEventRegistry registry = this.webViewEventRegistry;
        // eventTypes must not be null. An empty list registers nothing.
        if (eventTypes.size() > 0) {
            for (String eventType : eventTypes) {
                List<SGWebView> webViews = registry.registeredWebViews.get(eventType);
                // Each event type's list is created the first time a web view registers for it.
                if (webViews == null) {
                    webViews = new ArrayList<SGWebView>();
                    registry.registeredWebViews.put(eventType, webViews);
                }
                // A web view already in the list, by equals, is not added twice.
                if (!webViews.contains(webView)) {
                    com.telbero.android.lib.controller.logger.AppLogger.verbose(registry.logTag, "register SGWebView with id " + webView.getWebViewIdentifier() + " with event: " + eventType);
                    webViews.add(webView);
                }
            }
        }
    }

    /**
     * Dispatches the event to all WebViews registered for the event type.
     *
     * @param eventType the event type for the registry
     * @param params    information of the event
     */
    public final void dispatchWebEvent(final String eventType, final JSONArray params) {
        this.webViewEventRegistry.dispatchEvent(eventType, params);
    }

    public static void fireWebEvent(final SGWebView webView, final String url, final String type, final String canAppear,
                                    final JSONObject search, final JSONObject data, final boolean isSwiping) {
        webView.sendPageEvent(url, type, canAppear, search, data, isSwiping);
    }

}
