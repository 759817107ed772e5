/*
 * Builds the "appStart" server command sent when the app starts. The constructor stores the key,
 * the identifiers, the version and the advertising id, then createAndSetParameters collects
 * screen, OS, carrier, locale and camera data. It adds a cached auto-login key and the lists of
 * supported services, puts all of it into nested private holder objects, and passes the root to
 * SGServerCommand.setParametersForCompleteJson. Camera data comes from the cache when an entry
 * exists. Otherwise it is probed and then saved, so the probe is normally skipped on later starts.
 */
package com.telbero.android.lib.model.commands.server;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.telbero.android.app.AppSession;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.config.DebugConfig;
import com.telbero.android.lib.common.DeviceInfo;
import com.telbero.android.lib.controller.cache.CacheController;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.model.camera.Camera2Info;
import com.telbero.android.lib.model.camera.LegacyCameraInfo;
import com.telbero.android.lib.model.commands.SGServerCommand;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.web.WebPatterns;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGappStart extends SGServerCommand implements WebPatterns {

    /**
     * The log tag is the runtime class's simple name, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();

    private String mApiKey;
    private String mAppIdentifier;
    private String mAppVersion;
    private String mCodeBase;
    /**
     * Filled by getCameraInformation and handed by reference to the device holder.
     */
    private LinkedList<camera> mCameraList = new LinkedList<camera>();
    private String mAdvertisingId;
    /**
     * Can be set to null, then app_start will not submit the bootAppIdentifier.
     */
    private String bootAppIdentifier;
    private List<String> supportedLoginProviders;

    public SGappStart(String key, String appIdentifier, String appVersion, String codeBase, String advertisingId, String bootAppIdentifier) {

        this.mApiKey = key;
        this.mAppIdentifier = appIdentifier;
        this.mAppVersion = appVersion;
        this.mCodeBase = codeBase;
        this.mAdvertisingId = advertisingId;

        // When this debug flag is set, the given value is dropped and the field stays null
        // whatever the caller passed.
        if(DebugConfig.hideBootAppIdentifier) {
            this.bootAppIdentifier = null;
        } else {
            this.bootAppIdentifier = bootAppIdentifier;
        }

        // Must come after every field assignment above, because it reads them to build the
        // parameters.
        createAndSetParameters();

    }

    protected void getCameraInformation() {

        AppSession.ensureInitialized();
        // A non-null entry means the camera data was probed and saved on an earlier run.
        CacheEntry cacheEntry = CacheController.load("cameraInformation", "cameraContext");
        JSONArray cameraInformationJSONArray = null;

        if (cacheEntry != null) {
            AppLogger.verbose(TAG, "getSavedCameraInformation()/information is read from database/cache.");
            try {
                // A malformed cached string throws JSONException, which is only printed, so no
                // cameras are reported.
                cameraInformationJSONArray = new JSONArray(cacheEntry.value);
                createCameraInformationFromJSONArray(cameraInformationJSONArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppLogger.verbose(TAG, "getSavedCameraInformation()/save camera information in database.");
            // API 21 and higher are probed through Camera2Info, and older levels through
            // LegacyCameraInfo.
            if (DeviceInfo.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                cameraInformationJSONArray = Camera2Info.getCameraInformation();
            } else {
                cameraInformationJSONArray = LegacyCameraInfo.getCameraInformation();
            }

            // Only a non-empty result is saved, so a device that reports no cameras is probed
            // again on every start.
            if (cameraInformationJSONArray.length() > 0) {
                CacheController.save(new CacheEntry(cameraInformationJSONArray.toString(), "cameraContext", "cameraInformation"));
                createCameraInformationFromJSONArray(cameraInformationJSONArray);
            }
        }

    }

    protected void createCameraInformationFromJSONArray(JSONArray cameraInformationJSONArray) {

        if (cameraInformationJSONArray != null) {
            try {
                // Each element needs all five keys with matching types. The first failure ends the
                // loop, and cameras added before it stay. For example, if element 1 of 3 lacks
                // "video", only camera 0 is listed.
                for (int i = 0; i < cameraInformationJSONArray.length(); i++) {

                    JSONObject cameraJSONObject = cameraInformationJSONArray.getJSONObject(i);
                    boolean light = cameraJSONObject.getBoolean("light");
                    int resolutionX = cameraJSONObject.getInt("resolutionX");
                    int resolutionY = cameraJSONObject.getInt("resolutionY");
                    boolean video = cameraJSONObject.getBoolean("video");
                    String type = cameraJSONObject.getString("type");
                    // Appends without clearing, so a second call would list every camera twice.
                    mCameraList.add(new camera(light, resolutionX, resolutionY, type, video));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppLogger.warning(TAG, "createCameraInformation()/no cameraInformation available.");
        }


    }

    private List<String> prepareSupportedIdentityServices() {
        List<String> supportedIdentityServices = new ArrayList<>();

        // "facebook" is offered only while DebugConfig.facebookEnabled is set.
        if(DebugConfig.facebookEnabled) {
            supportedIdentityServices.add("facebook");
        }
        return supportedIdentityServices;
    }

    private List<String> prepareSupportedAnalyticsServices() {
        List<String> supportedAnalyticsServices = new ArrayList<>();

        if(DebugConfig.facebookEnabled) {
            supportedAnalyticsServices.add("facebook");
        }
        // "appsFlyer" and "google" are always listed. With facebook disabled the result is
        // ["appsFlyer", "google"].
        supportedAnalyticsServices.add("appsFlyer");

        supportedAnalyticsServices.add("google");

        return supportedAnalyticsServices;
    }

    private void createAndSetParameters() {
        int dpi = DeviceInfo.getDensityDpi();
        int screenWidth = DeviceInfo.getScreenWidth();
        int screenHeight = DeviceInfo.getScreenHeight();
        String version = Build.VERSION.RELEASE;
        String apiLevel = String.valueOf(Build.VERSION.SDK_INT);

        // Takes the carrier name from the application instance's TelephonyManager.
        TelephonyManager telephonyManager = ((TelephonyManager) SGAbstractApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE));
        String carrier = telephonyManager.getNetworkOperatorName();

        // Runs before the device holder is built so that mCameraList already holds the cameras.
        getCameraInformation();

        // The scale is dpi divided by DENSITY_DEFAULT (160). Casting to float first keeps the
        // fraction: 240 dpi gives 1.5, where integer division would give 1.
        screen _screen = new screen(screenWidth, screenHeight, (float) dpi / DisplayMetrics.DENSITY_DEFAULT);
        os _os = new os("android", version, apiLevel);
        // Only the language part of the default locale is sent, for example "en".
        device _device = new device(Build.MODEL, _screen, _os, SGActivityAbstract.getDeviceType(), carrier, Locale.getDefault().getLanguage(), mCameraList, mAdvertisingId);
        // The auto-login key and both service lists are computed at this moment, so they reflect
        // the cache and flags at construction time.
        super.setParametersForCompleteJson("appStart", new appStart(mApiKey, DebugConfig.isDevelopment, mAppIdentifier, mAppVersion, mCodeBase, bootAppIdentifier, _device, getAutologinKey(), prepareSupportedIdentityServices(), prepareSupportedAnalyticsServices()));

    }

    public String getAutologinKey() {
        AppSession.ensureInitialized();
        CacheEntry cacheEntry = CacheController.load("autoLoginKey", "appStart");
        // A missing entry, a null value or the literal text "null" all count as no key, and the
        // method returns null.
        if (cacheEntry != null && cacheEntry.value != null && !cacheEntry.value.equals("null")) {
            return cacheEntry.value;
        }

        return null;
    }

    /**
     * Root holder handed to setParametersForCompleteJson. It has no getters, so its fields are
     * read only by whatever consumes that call.
     */
    private class appStart {
        private String apiKey;
        private boolean isDevelopmentApp;
        private String appIdentifier;
        private String appVersion;
        private String codebase;
        private String bootAppIdentifier;
        private device device;
        private String autologinKey;
        private List<String> supportedIdentityServices;
        private List<String> supportedAnalyticsServices;

        public appStart(String apiKey, boolean isDevelopmentApp, String appIdentifier, String appVersion, String codebase, String bootAppIdentifier, device device, String autologinKey,
                        List<String> supportedIdentityServices, List<String> supportedAnalyticsServices) {
            this.apiKey = apiKey;
            this.isDevelopmentApp = isDevelopmentApp;
            this.appIdentifier = appIdentifier;
            this.codebase = codebase;
            this.appVersion = appVersion;
            this.bootAppIdentifier = bootAppIdentifier;
            this.device = device;
            this.autologinKey = autologinKey;
            this.supportedIdentityServices = supportedIdentityServices;
            this.supportedAnalyticsServices = supportedAnalyticsServices;
        }
    }

    /**
     * Nests the screen, os and camera holders together with model, type, carrier, locale and
     * advertising id.
     */
    private class device {
        private String model;
        private os os;
        private screen screen;
        private String type;
        private String carrier;
        private String locale;
        private LinkedList<camera> cameras;
        private String advertisingId;

        public device(String model, screen screen, os os, String type, String carrier, String locale, LinkedList<camera> cameras, String advertisingId) {
            this.model = model;
            this.screen = screen;
            this.os = os;
            this.type = type;
            this.carrier = carrier;
            this.locale = locale;
            this.cameras = cameras;
            this.advertisingId = advertisingId;
        }
    }

    private class screen {
        private int width;
        private int height;
        /**
         * Display density relative to 160 dpi, as computed in createAndSetParameters.
         */
        private float scale;

        public screen(int width, int height, float scale) {
            this.width = width;
            this.height = height;
            this.scale = scale;
        }
    }

    private class os {
        private String platform;
        private String ver;
        private String apiLevel;

        public os(String platform, String ver, String apiLevel) {
            this.platform = platform;
            this.ver = ver;
            this.apiLevel = apiLevel;
        }
    }

    private class camera {
        private boolean light;
        private int resolutionX;
        private int resolutionY;
        private String type;
        private boolean video;

        public camera(boolean light, int resolutionX, int resolutionY, String type, boolean video) {
            super();
            this.light = light;
            this.resolutionX = resolutionX;
            this.resolutionY = resolutionY;
            this.type = type;
            this.video = video;
        }

    }
}
