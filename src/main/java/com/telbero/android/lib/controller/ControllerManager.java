package com.telbero.android.lib.controller;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.barcode.BarcodeScannerController;
import com.telbero.android.lib.controller.boot.AppStorage;
import com.telbero.android.lib.controller.boot.BootAppState;
import com.telbero.android.lib.controller.boot.BoundConfigManager;
import com.telbero.android.lib.controller.boot.RuntimeState;
import com.telbero.android.lib.controller.cache.PageCacheController;
import com.telbero.android.lib.controller.cache.ResourceLoader;
import com.telbero.android.lib.controller.deeplink.DeepLinkState;
import com.telbero.android.lib.controller.failover.FailoverController;
import com.telbero.android.lib.controller.googleapi.GoogleApiController;
import com.telbero.android.lib.controller.history.HistoryController;
import com.telbero.android.lib.controller.location.LocationController;
import com.telbero.android.lib.controller.menu.BackgroundMenuController;
import com.telbero.android.lib.controller.monitoring.ResourceMonitorController;
import com.telbero.android.lib.controller.notification.NotificationCenter;
import com.telbero.android.lib.controller.push.PushNotificationHandler;
import com.telbero.android.lib.controller.push.PushTokenHolder;
import com.telbero.android.lib.controller.recognition.BarcodeRecognition;
import com.telbero.android.lib.controller.recognition.CardRecognition;
import com.telbero.android.lib.controller.recognition.NativeViewController;
import com.telbero.android.lib.controller.recognition.NavigationHelper;
import com.telbero.android.lib.controller.request.DataRequestHandler;
import com.telbero.android.lib.controller.request.DataResponseHandler;
import com.telbero.android.lib.controller.vibration.VibratorController;
import com.telbero.android.lib.controller.webview.WebViewController;
import com.telbero.android.lib.controller.webview.event.registry.WebViewEventRegistry;
import com.telbero.android.lib.view.custom.container.SplashScreenState;

/**
 * The controllers of one activity. The session points at the manager created last.
 */
public class ControllerManager {

    // pages and events
    public final WebViewEventRegistry webViewEventRegistry = new WebViewEventRegistry();
    public final WebViewController webViewController = new WebViewController();
    public ActivityLifecycleHandler lifecycleHandler;
    public final VibratorController vibratorController = new VibratorController();

    // screens
    public final HistoryController historyController = new HistoryController();
    public final PageCacheController pageCacheController = new PageCacheController();
    public final ResourceLoader resourceLoader = new ResourceLoader();
    public final ResourceMonitorController resourceMonitorController = new ResourceMonitorController();
    public final BackgroundMenuController backgroundMenu = new BackgroundMenuController();
    public final BackgroundMenuController backgroundController = backgroundMenu;
    public final SplashScreenState splashScreenState = new SplashScreenState();
    public final ActivityResultController activityResultController = new ActivityResultController();
    private final FailoverController failoverController = new FailoverController();

    // server
    public final DataRequestHandler dataRequestHandler = new DataRequestHandler();
    public final DataResponseHandler dataResponseHandler = new DataResponseHandler();
    public final AppStorage appStorage = new AppStorage();
    public final RuntimeState runtimeState = new RuntimeState();
    public final BoundConfigManager boundConfigManager = new BoundConfigManager();
    public final NotificationCenter notificationRegistry = new NotificationCenter();

    // device
    public final PushNotificationHandler pushNotificationHandler = new PushNotificationHandler();
    public final PushTokenHolder pushTokenHolder = new PushTokenHolder();
    public final LocationController locationManager = new LocationController();
    public final GoogleApiController googleApiController = new GoogleApiController();
    public final DeepLinkState deepLinkState = new DeepLinkState();
    public final NavigationHelper navigationHelper = new NavigationHelper();
    public final NativeViewController nativeViewController = new NativeViewController();
    public final BarcodeScannerController barcodeScannerController = new BarcodeScannerController();
    public final BarcodeRecognition barcodeRecognition = new BarcodeRecognition(barcodeScannerController);
    public final CardRecognition cardRecognition = new CardRecognition();

    public ControllerManager() {
        AppSession.getInstance().controllerManager = this;
    }

    public final FailoverController getFailoverController() {
        return this.failoverController;
    }

    public final BootAppState getBootAppState() {
        return this.appStorage.load();
    }
}
