/*
 * Turns named commands, sent by web pages or by native code, into app actions. Each command pairs
 * a _spec method with a handler. The _spec method returns a map from parameter name to expected
 * type, using nested maps and lists for structured values. The handler takes the version, a
 * parameter map and the calling SGWebView, which is null when no web view made the call. Handlers
 * cast their parameters and check the required ones. They log a warning for a malformed call, or
 * an error when the caller is of the wrong kind. Many record a TrackingEvent, and most then hand
 * off to the current activity from AppSession or to one of its controllers.
 */
package com.telbero.android.lib.controller.cmdhandler;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.telbero.android.app.AppSession;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.google.wallet.SGGoogleWalletController;
import com.telbero.android.google.wallet.SGWalletUtil;
import com.telbero.android.lib.util.ResourcePathUtil;
import com.telbero.android.lib.controller.storage.VariableStore;
import com.telbero.android.lib.controller.tracking.events.EventTracker;
import com.telbero.android.lib.controller.tracking.events.model.TrackingEvent;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.controller.menu.MenuBarManager;
import com.telbero.android.lib.controller.push.PushNotificationHandler;
import com.telbero.android.lib.controller.push.PushTokenHolder;
import com.telbero.android.lib.controller.push.PushTokenRegistrationTask;
import com.telbero.android.lib.controller.monitoring.ResourceMonitor;
import com.telbero.android.lib.model.AlertButton;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.container.SGMenuBarContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Overrides the command and _spec methods of SGCommandHandler. The spec maps use double-brace
 * initialisation, so each spec call creates a new anonymous HashMap subclass instance that also
 * holds a reference to this handler.
 */
public class SGCommandHandler_1_0 extends SGCommandHandler {

	/**
	 * Built from the runtime class, so a subclass logs under its own simple name. It tags most
	 * warnings and errors written here; the menu bar and push commands log under their
	 * controllers' tags instead.
	 */
	private String TAG = getClass().getSimpleName();

	/**
	 * The command takes no parameters, so its spec map is empty.
	 */
	@Override
	public Object setMaintenanceMode_spec(String version) {
		return new HashMap<String, Object>() {
			{
				
			}
		};
	}

	@Override
	public void setMaintenanceMode(String version,
			Map<String, Object> parameters, SGWebView webView) {
		// Ignores the version, the parameters and the web view, and only calls the activity's
		// oldHookOne.
		AppSession.getActivity().oldHookOne();
	}

	@Override
	public Object broadcastEvent_spec(String version) {
		return new HashMap<String, Object>() {
			{
				// The event name is the only required value for broadcastEvent.
				put("event", String.class);
				// The + prefix is not part of the key: the handler reads this list as "parameters"
				// and copes when it is absent.
				put("+parameters", List.class);
			}
		};
	}

	@Override
	public void broadcastEvent(String version,
			Map<String, Object> parameters, SGWebView webView) {

		// broadcast the event with the given parameters


		String eventName = (String) parameters.get("event");
		List<Object> eventParameters = (List<Object>) parameters.get("parameters");

		// Listeners always receive an argument array. For example, parameters [1, "a"] become the
		// JSON array [1,"a"], and a missing list becomes [].
		JSONArray argArray = null;
		if (eventParameters != null)
			argArray = new JSONArray(eventParameters);
		else
			argArray = new JSONArray();

		// Without an event name nothing is dispatched and only a warning is logged.
		if (eventName != null) {
			AppSession.getActivity().dispatchWebEvent(eventName, argArray);
		} else
			AppLogger.warning(TAG, "The command 'broadcastEvent' is not valid.");

	}
	
	@Override
	public Object registerEvents_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("events", List.class);
			}
		};
	}

	@Override
	public void registerEvents(String version,
			Map<String, Object> parameters, SGWebView webView) {

		// Event registration is bound to the calling web view, so a call without one is logged as
		// an error rather than a warning.
		if (webView != null) {
			List<String> events = (List<String>) parameters.get("events");

			// A missing or mistyped events list stops registration; otherwise the names go to the
			// activity unchanged.
			if (events != null) {
				AppSession.getActivity().registerWebViewEvents(webView, events);
			} else
				AppLogger.warning(TAG, "The command 'registerEvents' is not valid.");
		} else
			AppSession.errorLogger.logError(TAG, "The command 'registerEvents' can only be called from a WebView.", null, null);

	}
	
	@Override
	public Object getWebStorageEntry_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("name", String.class);
				// Numbers in the parameter map arrive as Double, so the serial is declared as
				// Double and truncated to an int later.
				put("serial", Double.class);
			}
		};
	}

	@Override
	public void getWebStorageEntry(String version,
			Map<String, Object> parameters, SGWebView webView) {
		
		String cacheKey = (String) parameters.get("name");
		Double serial = (Double) parameters.get("serial");

		if (webView != null) {
			// Both the name and the serial must be present before a response is sent.
			if (cacheKey != null && serial != null) {
				// The serial is sent back as integer text together with the requested name. For
				// example, 12.0 becomes "12" and 3.9 becomes "3".
				String value = String.valueOf(serial.intValue());
				AppSession.getActivity().sendWebStorageResponse(webView, cacheKey, value);
			} else {
				AppLogger.warning(TAG, "The command 'getWebStorageEntry' is not valid.");
			}
		} else {
			AppSession.errorLogger.logError(TAG, "The command 'getWebStorageEntry' can only be called from a WebView.", null, null);
		}

	}
	
	@Override
	public Object setWebStorageEntry_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("name", String.class);
				// The handler accepts both value and timeout being absent; value may be any type.
				put("+value", Object.class);
				put("+timeout", Double.class);
			}
		};
	}

	@Override
	public void setWebStorageEntry(String version,
			Map<String, Object> parameters, SGWebView webView) {
		String key = (String) parameters.get("name");
		Object value = parameters.get("value");
		Double timeout = (Double) parameters.get("timeout");

		// A missing timeout becomes 0. Otherwise it is rounded to the nearest whole number before
		// cacheValue receives it, so 1.5 gives 2 and 1.4 gives 1.
		long timeoutLong = 0;
		if (timeout != null)
			timeoutLong = Math.round(timeout);

		// Only the name is required; a null value is still passed on to cacheValue.
		if (key != null) {
			AppSession.getActivity().cacheValue(key, value, timeoutLong);
		} else {
			AppLogger.warning(TAG, "The command 'setWebStorageEntry' is not valid.");
		}

	}

	@Override
	public Object takeScreenShot_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("id", String.class);
			}
		};
	}

	@Override
	public void takeScreenShot(String version,
			Map<String, Object> parameters, SGWebView webView) {

		String id = (String) parameters.get("id");

		// Without an id nothing is captured and a warning is logged.
		if (id != null) {
			AppSession.getActivity().takeScreenshot(id);
		} else {
			AppLogger.warning(TAG, "command 'takeScreenShot' is not valid.");
		}
	}
	
	@Override
	public Object hideNavigationBar_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("+targetTab", String.class);
				put("+animation", String.class);
				put("+speedFactor", Integer.class);
			}
		};
	}
	
	/**
	 * A call from a web view may leave targetTab null and needs only an animation. A call with no
	 * web view must name both the tab and the animation. In both cases the web view, null or not,
	 * is forwarded to the activity.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void hideNavigationBar(String version,
			Map<String, Object> parameters, SGWebView webView) {



		String targetTab = (String) parameters.get("targetTab");
		String animation = (String) parameters.get("animation");

		if (webView != null) {
			if (animation != null) {
				AppSession.getActivity().hideNavigationBar(webView, targetTab, animation);
			} else
				AppLogger.warning(TAG, "The command 'hideNavigationBar' is not valid.");
		} else {
			if (animation != null && targetTab != null) {
				AppSession.getActivity().hideNavigationBar(webView, targetTab, animation);
			} else
				AppLogger.warning(TAG, "The command 'hideNavigationBar' is not valid.");
		}
	}

	@Override
	public Object setNavigationBar_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("+targetTab", String.class);
				put("src", String.class);
			}
		};
	}

	@Override
	public void setNavigationBar(String version,
			Map<String, Object> parameters, SGWebView webView) {



		String targetTab = (String) parameters.get("targetTab");
		String src = (String) parameters.get("src");

		// fromWebView records the source of the page that issued the command, or null for native
		// callers. It is used only for tracking.
		String fromWebView = null;
		if (webView != null)
			fromWebView = webView.getmSrc();

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("src", src);
		data.put("targetTab", targetTab);
		data.put("fromWebView", fromWebView);
		// Tracking runs before validation, so a call that is then rejected as invalid is still
		// recorded.
		EventTracker.track(new TrackingEvent("setNavigationBar", data));

		// The rule matches hideNavigationBar: from a web view only src is required, and without
		// one both src and targetTab are.
		if (webView != null) {
			if (src != null) {
				AppSession.getActivity().setNavigationBar(webView, targetTab, src);
			} else
				AppLogger.warning(TAG, "The command 'setNavigationBar' is not valid.");
		} else {
			if (src != null && targetTab != null) {
				AppSession.getActivity().setNavigationBar(webView, targetTab, src);
			} else
				AppLogger.warning(TAG, "The command 'setNavigationBar' is not valid.");
		}

	}
	
	@Override
	public Object setNavigationBarParams_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("+title", String.class);
				put("+navigationBarParams", Object.class);
			}
		};
	}
	
	@Override
	public void setNavigationBarParams(String version,
			Map<String, Object> parameters, SGWebView webView) {



		// Neither value is required. The title, the serialised parameters and even a null web view
		// all go straight to applyNavigationBarParams.
		String title = (String) parameters.get("title");
		Object navigationBarValue = parameters.get("navigationBarParams");
		
		
		String navigationBarParamsJsonString = null;
		
		// Gson turns whatever structure arrived into JSON text. For example, a map {a=1} becomes
		// {"a":1}. When the value is absent, null is passed instead.
		if(navigationBarValue != null) {
			Gson gson = new Gson();
			navigationBarParamsJsonString = gson.toJson(navigationBarValue);
		}
		
		AppSession.getActivity().applyNavigationBarParams(webView, title, navigationBarParamsJsonString);

	}
	
	@Override
	public Object showNavigationBar_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("+targetTab", String.class);
				put("+animation", String.class);
				put("+speedFactor", Integer.class);
			}
		};
	}
	
	/**
	 * Mirrors hideNavigationBar. From a web view only an animation is needed; a native call must
	 * name both targetTab and animation.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void showNavigationBar(String version,
			Map<String, Object> parameters, SGWebView webView) {



		String targetTab = (String) parameters.get("targetTab");
		String animation = (String) parameters.get("animation");

		if (webView != null) {
			if (animation != null) {
				AppSession.getActivity().showNavigationBar(webView, targetTab, animation);
			} else
				AppLogger.warning(TAG, "The command 'showNavigationBar' is not valid.");
		} else {
			if (animation != null && targetTab != null) {
				AppSession.getActivity().showNavigationBar(webView, targetTab, animation);
			} else
				AppLogger.warning(TAG, "The command 'showNavigationBar' is not valid.");
		}
	}

	@Override
	public Object pageSizeDidChange_spec(String version) {
		return new HashMap<String, Object>() {
			{
				
			}
		};
	}

	@Override
	public void pageSizeDidChange(String version,
			Map<String, Object> parameters, SGWebView webView) {

		// Queued JavaScript calls are flushed for a specific web view, so a native caller gets an
		// error log instead.
		if (webView != null) {
			AppSession.getActivity().flushJavascriptCalls(webView);
		} else
			AppSession.errorLogger.logError(TAG, "The command 'pageSizeDidChange' can only be called from a WebView.", null, null);

	}

	@Override
	public Object setScrollingEnabled_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("enabled", Boolean.class);
			}
		};
	}

	@Override
	public void setScrollingEnabled(String version,
			Map<String, Object> parameters, SGWebView webView) {

		if (webView != null) {
			// The enabled flag is passed straight to setScrollBarsEnabled without a null check.
			AppSession.getActivity().setScrollBarsEnabled(webView, (Boolean) parameters.get("enabled"));
		} else
			AppSession.errorLogger.logError(TAG, "The command 'setTouchInputEnabled' can only be called from a WebView.", null, null);

	}

	@Override
	public Object setTouchInputEnabled_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("enabled", Boolean.class);
			}
		};
	}

	@Override
	public void setTouchInputEnabled(String version,
			Map<String, Object> parameters, SGWebView webView) {
		if (webView != null) {
			Boolean touchInputEnabled = (Boolean) parameters.get("enabled");

			// A missing flag only logs a warning and leaves the current touch handling in place.
			if (touchInputEnabled != null) {
				
				// An OnTouchListener that returns true reports every event as handled, so the web
				// view itself never processes the touch. A second disable call simply replaces the
				// earlier blocking listener.
				if (touchInputEnabled == false) {
					// consume all touches while touch input is disabled
					webView.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
				} else {
					// Removing the listener restores the web view's normal touch handling.
					webView.setOnTouchListener(null);
				}
			} else
				AppLogger.warning(TAG, "The command 'setTouchInputEnabled' is not valid");
		} else
			AppSession.errorLogger.logError(TAG, "The command 'setTouchInputEnabled' can only be called from a WebView.", null, null);

	}

	@Override
	public Object onload_spec(String version) {
		return new HashMap<String, Object>() {
			{
				
			}
		};
	}

	@Override
	public void onload(String version, Map<String, Object> parameters,
			SGWebView webView) {
		if (webView != null) {
			// The onload command asks the activity to pause the web view that sent it.
			AppSession.getActivity().pauseWebView(webView);
		} else
			AppSession.errorLogger.logError(TAG, "The command 'onLoad' can only be called from a WebView.", null, null);
	}

	@Override
	public Object closeView_spec(String version) {
		return new HashMap<String, Object>() {
			{
				
			}
		};
	}

	@Override
	public void closeView(String version, Map<String, Object> parameters,
			SGWebView webView) {
		// Closing needs a web view to close, so a native call only logs an error.
		if (webView != null) {

			String fromWebView = webView.getmSrc();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("fromWebView", fromWebView);
			// The page source is tracked before the web view is handed to the navigation stack
			// controller to close.
			EventTracker.track(new TrackingEvent("closeView", data));

			AppSession.getActivity().navigationStackController.closeWebView(webView);
		} else
			AppSession.errorLogger.logError(TAG, "The command 'closeView' can only be called from a WebView.", null, null);

	}

	@Override
	public Object replacePage_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("src", String.class);
				put("+title", String.class);
				put("+previewSrc", String.class);
				put("+previewParams", Map.class);
				put("+targetTab", String.class);
			}
		};
	}

	@Override
	public void replacePage(String version, Map<String, Object> parameters,
			SGWebView webView) {

		String src = (String) parameters.get("src");
		parameters.get("targetTab");
		String title = (String) parameters.get("title");

		String previewSrc = (String) parameters.get("previewSrc");

		Map<String, Object> previewParams = (Map<String, Object>) parameters.get("previewParams");
		// Preview parameters default to an empty JSONObject, so fireWebEvent never receives null
		// for them.
		JSONObject jsonPreviewParams = previewParams != null ? new JSONObject(
				previewParams) : new JSONObject();

		if (webView != null) {
			// Only src is required. The page change is tracked with the caller's source and then
			// fired as a web event, with null and false for the last two arguments.
			if (src != null) {

				EventTracker.track(src, title, previewSrc, false, webView.getmSrc());

				AppSession.getActivity().fireWebEvent(webView, src, title, previewSrc, jsonPreviewParams, null, false);
			} else
				AppLogger.warning(TAG, "The command 'replacePage' is not valid.");
		} else
			AppSession.errorLogger.logError(TAG, "The command 'replacePage' can only be called from a WebView.", null, null);

	}

	@Override
	public Object openPage_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("src", String.class);
				put("+title", String.class);
				put("+previewSrc", String.class);
				put("+previewParams", Map.class);
				put("+targetTab", String.class);
				put("+navigationBarParams", Map.class);
			}
		};
	}

	@Override
	public void openPage(String version, Map<String, Object> parameters,
			SGWebView webView) {

		String src = (String) parameters.get("src");
		String target = (String) parameters.get("targetTab");

		String title = (String) parameters.get("title");

		String previewSrc = (String) parameters.get("previewSrc");

		Map<String, Object> previewParams = (Map<String, Object>) parameters.get("previewParams");
		Map<String, Object> navigationBarParams = (Map<String, Object>) parameters.get("navigationBarParams");


		// Both maps become JSONObjects, or empty ones when absent. For example, {"id":5} stays
		// {"id":5} and a missing map gives {}.
		JSONObject jsonPreviewParams = previewParams != null ? new JSONObject(
				previewParams) : new JSONObject();

		JSONObject jsonNavigationBarParams = navigationBarParams != null ? new JSONObject(
				navigationBarParams) : new JSONObject();
				

		// Unlike replacePage, openPage works with or without a calling web view. Only src is
		// required, and webView is forwarded as is, with false and true as the final two
		// arguments.
		if (src != null) {
			AppSession.getActivity().openPage(webView, src, target, title, previewSrc, jsonPreviewParams, jsonNavigationBarParams, false, true);
		} else
			AppLogger.warning(TAG, "The command 'openPage' is not valid.");

	}

	@Override
	public Object openPageExtern_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("src", String.class);
			}
		};
	}

	@Override
	public void openPageExtern(String version,
			Map<String, Object> parameters, SGWebView webView) {



		String src = (String) parameters.get("src");

		// The link is tracked only for a valid call, before any activity is started.
		if (src != null) {

			String fromWebView = null;
			if (webView != null)
				fromWebView = webView.getmSrc();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("src", src);
			data.put("fromWebView", fromWebView);
			EventTracker.track(new TrackingEvent("openPageExtern", data));

			SGActivityAbstract activity = AppSession.getActivity();
			// ACTION_VIEW on the parsed URI lets the system choose another app to handle it. If no
			// app can, ActivityNotFoundException is caught and only its stack trace is printed, so
			// the command fails without crashing.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(src));
			try {
				activity.startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else
			AppLogger.warning(TAG, "The command 'openPageExtern' is not valid.");
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object setSplashScreen_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("src", String.class);
			}
		};
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setSplashScreen(String version,
			Map<String, Object> parameters, SGWebView webView) {

		// No field is checked here: a null src is tracked and passed to setSplashScreen as is.
		String src = (String) parameters.get("src");

		String fromWebView = null;
		if (webView != null)
			fromWebView = webView.getmSrc();

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("src", src);
		data.put("fromWebView", fromWebView);
		EventTracker.track(new TrackingEvent("setSplashScreen", data));

		AppSession.getActivity().setSplashScreen(webView, src);
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object showSplashScreen_spec(String version) {
		return new HashMap<String, Object>() {
			{
				
			}
		};
	}

	@SuppressWarnings("deprecation")
	@Override
	public void showSplashScreen(String version,
			Map<String, Object> parameters, SGWebView webView) {
		// Delegates directly to the activity; the parameters are ignored.
		AppSession.getActivity().showSplashScreen(webView);
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object hideSplashScreen_spec(String version) {
		return new HashMap<String, Object>() {
			{
				
			}
		};
	}

	@SuppressWarnings("deprecation")
	@Override
	public void hideSplashScreen(String version,
			Map<String, Object> parameters, SGWebView webView) {
		// Delegates directly to the activity, passing the calling web view, which may be null.
		AppSession.getActivity().hideSplashScreen(webView);
	}

	@Override
	public Object shareItem_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("title", String.class);
				put("imageURL", String.class);
				put("deepLink", String.class);
			}
		};
	}

	@Override
	public void shareItem(String version, Map<String, Object> parameters,
			SGWebView webView) {

		String title = (String) parameters.get("title");
		String link = (String) parameters.get("deepLink");
		String image = (String) parameters.get("imageURL");

		// All three values are required; if any one is missing, nothing is shared and a warning is
		// logged.
		if (title != null && link != null && image != null) {

			SGActivityAbstract activity = AppSession.getActivity();

			// A plain-text ACTION_SEND carries the title as subject and the deep link as body,
			// with the image URL parsed into EXTRA_STREAM. The chooser, titled "share", lets the
			// user pick the target app.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, title);
			i.putExtra(Intent.EXTRA_TEXT, link);

			Uri pictureUri = Uri.parse(image);
			i.putExtra(Intent.EXTRA_STREAM, pictureUri);
			activity.startActivity(Intent.createChooser(i, "share"));
		} else
			AppLogger.warning(TAG, "The command 'shareItem' is not valid");

	}
	
	@Override
	public Object getPushNotificationToken_spec(String version) {
		return new HashMap<String, Object>() {
			{
				
			}
		};
	}
	
	/**
	 * Checks Google Play services before registering for a push token. If the services are
	 * unavailable but the problem is user-recoverable, the library's error dialog is shown with
	 * 9000 as its request code. Otherwise the device is logged as unsupported. In both failure
	 * cases registration is skipped. On success, the GoogleCloudMessaging instance is stored on
	 * the shared PushTokenHolder before a PushTokenRegistrationTask is created with that holder
	 * and executed.
	 */
	@Override
	public void getPushNotificationToken(String version, Map<String, Object> parameter, SGWebView webView) {
		PushTokenHolder holder = AppSession.getActivity().appController.pushTokenHolder;		
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(SGAbstractApplication.getAppContext());
		boolean shouldRegister = true;
		if (result != ConnectionResult.SUCCESS) {
			
			if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
				GooglePlayServicesUtil.getErrorDialog(result,
						AppSession.getActivity(),
						9000).show();
			} else {
				AppLogger.info(holder.tag, "This device is not supported.");
				AppSession.errorLogger.logError(holder.tag, "This device is not supported for push messages.", null, null);
			}
			shouldRegister = false;
		}		
		
		if(shouldRegister) {
			holder.gcm = GoogleCloudMessaging.getInstance(SGAbstractApplication.getAppContext());
			AppLogger.verbose(holder.tag, "Registering for push messages");			
			PushTokenRegistrationTask task = new PushTokenRegistrationTask(holder);
			task.execute(null, null, null);
		}		
	}

	@Override
	public Object pushNotificationResponse_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("notificationId", String.class);
				put("cmds", List.class);
			}
		};
	}

	@Override
	public void pushNotificationResponse(String version,
			Map<String, Object> parameter, SGWebView webView) {
		String notificationId = (String) parameter.get("notificationId");
		List<Object> commands = (List<Object>) parameter.get("cmds");
		// Both the notification id and the command list must be present. The commands are then run
		// through performCommands as a raw List. The id itself is used only for this check.
		if(notificationId != null && commands != null) {
			AppSession.getActivity().performCommands(webView, (List) commands);		
		} else {
			AppLogger.warning(TAG, "The command 'pushNotificationResponse' is not valid.");			
		}
	}

	
	
	@Override
	public Object pushNotificationResponseFinished_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("notificationId", String.class);
			}
		};
	}

	@Override
	public void pushNotificationResponseFinished(String version,
			Map<String, Object> parameter, SGWebView webView) {
		String notificationId = (String) parameter.get("notificationId");
		if(notificationId != null) {
			// Reads and updates the push notification handler held by the app controller, shared
			// with other code.
			PushNotificationHandler holder = AppSession.getActivity().appController.pushNotificationHandler;
			// The overlay is fetched from the activity the first time it is needed and then kept
			// on the handler.
			if(holder.interjectionOverlay == null) {
				holder.interjectionOverlay = AppSession.getActivity().getInterjectionOverlay();
			}
			String pendingNotificationId = holder.pendingNotificationId;			
			// The overlay is hidden and the pending id cleared only when this id matches the
			// pending one, so finishing a different notification leaves the overlay up. ready is
			// set to true in either case.
			if(notificationId.equals(pendingNotificationId)) {
				holder.interjectionOverlay.hide();
				holder.pendingNotificationId = null;
			}
			holder.ready = true;
		} else {
			AppLogger.warning(TAG, "The command 'pushNotificationResponseFinished' is not valid.");			
		}
	}
	
	@Override
	public Object presentNotification_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("+src", String.class);
				put("+content", String.class);
				put("+baseUrl", String.class);
				put("presentationType", String.class);
				put("+timeout", Double.class);
				put("+speedFactor", Double.class);
				put("+notificationParams", Map.class);
			}
		};
	}

	@Override
	public void presentNotification(String version,
			Map<String, Object> parameter, SGWebView webView) {

		String presentationType = (String) parameter.get("presentationType");
		String src = (String) parameter.get("src");
		String content = (String) parameter.get("content");
		Object notificationParams = parameter.get("notificationParams");
		String baseUrl = (String) parameter.get("baseUrl");

		// A missing timeout or speedFactor defaults to 0. Both are then narrowed to float for
		// showPresentationLayer, so 2.5 becomes 2.5f.
		Double timeout = parameter.get("timeout") != null ? (Double) parameter
				.get("timeout") : 0d;
		Double speedFactor = parameter.get("speedFactor") != null ? (Double) parameter
				.get("speedFactor") : 0d;

				
		String fromWebView = null;
		if (webView != null)
			fromWebView = webView.getmSrc();

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("src", src);
		data.put("baseUrl", baseUrl);
		data.put("timeOut", timeout);
		data.put("presentationType", presentationType);
		data.put("fromWebView", fromWebView);
		EventTracker.track(new TrackingEvent("presentNotification", data));

		// Nothing is validated here, not even presentationType. content and notificationParams
		// reach the presentation layer but are not tracked.
		AppSession.getActivity().showPresentationLayer(presentationType, src,
				content, notificationParams, baseUrl, timeout.floatValue(),
				speedFactor.floatValue());

	}
	
	/**
	 * Describes a nested structure. sgcmdOnTimeout and each button's cmd are command maps with a
	 * name c and parameters p. buttons is described by a list holding one sample button shape, and
	 * every button, including the cancel button, needs a title.
	 */
	@Override
	public Object showAlert_spec(final String version) {
		return new HashMap<String, Object>() {
			{
				put("+title", String.class);
				put("+message", String.class);				
				put("+timeout", Double.class);
				put("+sgcmdOnTimeout", new HashMap<String, Object>() {
					{
						put("c", String.class);
						put("p", Map.class);
					}
				});				
				put("+cancelButton", new HashMap<String, Object>() {
					{						
						put("title", String.class);	
						put("+cmd", new HashMap<String, Object>() {
							{
								put("c", String.class);
								put("p", Map.class);
							}
						});
					}
				});
				put("+buttons", new ArrayList<Object>() {
					{						
						add(new HashMap<String, Object>() {
							{
								put("title", String.class);	
								put("+cmd", new HashMap<String, Object>() {
									{
										put("c", String.class);
										put("p", Map.class);
									}
								});
							}
						});
					}
				});
			}
		};
	}
	
	@Override
	public void showAlert(String version, Map<String, Object> parameters,
			SGWebView webView) {

		String title = (String) parameters.get("title");
		String message = (String) parameters.get("message");
		// A missing timeout becomes 0 and is truncated to a whole number, so 2.7 gives 2.
		Double timeout = parameters.get("timeout") != null ? (Double) parameters
				.get("timeout") : 0d;
		
		Map<String, Object> onTimeoutCommand = (Map<String, Object>) parameters.get("sgcmdOnTimeout");
		
		List<Map<String, Object>> buttons = (List<Map<String, Object>>) parameters.get("buttons");
		Map<String, Object> cancelButton = (Map<String, Object>) parameters.get("cancelButton");
		
		SGActivityAbstract activity = AppSession.getActivity();
		
		int timeoutNumber = timeout.intValue();
		
		LinkedList<AlertButton> buttonsList = new LinkedList<AlertButton>();	
		// The null check sits in the loop condition, so a missing buttons list yields an empty
		// list. Each map is wrapped in an AlertButton, keeping its original order.
		for(int i=0; buttons != null && i<buttons.size(); i++) {
			buttonsList.add(new AlertButton(buttons.get(i)));
		}
		
		AlertButton cancelBtn = null;
		if(cancelButton != null) {
			cancelBtn = new AlertButton(cancelButton);
		}
		
		// Title and message may be null. The cancel button and the timeout command are passed only
		// if supplied, with null as the sixth argument.
		activity.showLayer(title, message, buttonsList, cancelBtn, timeoutNumber, null, onTimeoutCommand);	
	}
	
	@Override
	public Object showTab_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("targetTab", String.class);
			}
		};
	}

	@Override
	public void showTab(String version, Map<String, Object> parameters,
			SGWebView webView) {

		String targetTab = (String) parameters.get("targetTab");

		// showTab needs a tab name and passes null for its other two arguments.
		if (targetTab != null) {
			AppSession.getActivity().showTab(targetTab, null, null);
		} else
			AppLogger.warning(TAG, "The command 'showTab' is not valid.");
	}

	@Override
	public Object popTab_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("+targetTab", String.class);
			}
		};
	}

	@Override
	public void popTab(String version, Map<String, Object> parameters,
			SGWebView webView) {

		String tab = (String) parameters.get("targetTab");

		String fromWebView = null;
		if (webView != null)
			fromWebView = webView.getmSrc();

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("targetTab", tab);
		data.put("fromWebView", fromWebView);
		EventTracker.track(new TrackingEvent("popTab", data));

		// As in setNavigationBar, tracking comes before the check. A call from a web view may omit
		// targetTab, but a native call must name it.
		if (webView != null) {
			AppSession.getActivity().popTab(webView, tab);
		} else {
			if (tab != null) {
				AppSession.getActivity().popTab(webView, tab);
			} else
				AppLogger.warning(TAG, "The command 'popTab' is not valid.");
		}
	}

	@Override
	public Object popTabToRoot_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("+targetTab", String.class);
			}
		};
	}

	@Override
	public void popTabToRoot(String version, Map<String, Object> parameters,
			SGWebView webView) {


		String tab = (String) parameters.get("targetTab");

		String fromWebView = null;
		if (webView != null)
			fromWebView = webView.getmSrc();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("targetTab", tab);
		data.put("fromWebView", fromWebView);
		EventTracker.track(new TrackingEvent("popTabToRoot", data));

		// The same rule as popTab applies: a native call must name the tab, and a call from a web
		// view need not.
		if (webView != null) {
			AppSession.getActivity().popTabToRoot(webView, tab);
		} else {
			if (tab != null) {
				AppSession.getActivity().popTabToRoot(webView, tab);
			} else
				AppLogger.warning(TAG, "The command 'popTabToRoot' is not valid.");
		}

	}

	@Override
	public Object flushTab_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("+targetTab", String.class);
			}
		};
	}

	@Override
	public void flushTab(String version, Map<String, Object> parameters,
			SGWebView webView) {

		String tab = (String) parameters.get("targetTab");

		String fromWebView = null;
		if (webView != null)
			fromWebView = webView.getmSrc();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("targetTab", tab);
		data.put("fromWebView", fromWebView);
		EventTracker.track(new TrackingEvent("flushTab", data));

		// The same rule as popTab applies: a native call must name the tab, and a call from a web
		// view need not.
		if (webView != null) {
			AppSession.getActivity().flushTab(webView, tab);
		} else {
			if (tab != null) {
				AppSession.getActivity().flushTab(webView, tab);
			} else
				AppLogger.warning(TAG, "The command 'flushTab' is not valid.");
		}
	}

	@Override
	public Object showBackgroundMenu_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("+presentationType", String.class);
				put("+targetMenu", String.class);
				put("+speedFactor", Integer.class);
			}
		};
	}

	@Override
	public void showBackgroundMenu(String version,
			Map<String, Object> parameters, SGWebView webView) {
		String presentationType = (String) parameters.get("presentationType");
		String targetMenu = (String) parameters.get("targetMenu");
		// Neither value is checked; both go to the background menu even when null.
		AppSession.getActivity().appController.backgroundMenu.show(targetMenu, presentationType);
	}

	@Override
	public Object setBackgroundMenu_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("src", String.class);
				put("defaultPresentationType", String.class);
				put("+targetMenu", String.class);
				put("+gestureRecognizer", String.class);
			}
		};
	}

	@Override
	public void setBackgroundMenu(String version,
			Map<String, Object> parameters, SGWebView webView) {

		String id = (String) parameters.get("targetMenu");
		String src = (String) parameters.get("src");

		String pType = (String) parameters.get("defaultPresentationType");
		String recognizer = (String) parameters.get("gestureRecognizer");

		// src and defaultPresentationType are required, while targetMenu and gestureRecognizer may
		// be null. The call is tracked only when it is valid.
		if (src != null && pType != null) {

			String fromWebView = null;
			if (webView != null)
				fromWebView = webView.getmSrc();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("src", src);
			data.put("fromWebView", fromWebView);
			EventTracker.track(new TrackingEvent("setBackgroundMenu", data));

			AppSession.getActivity().appController.backgroundMenu.configure(id, src, pType, recognizer);
		} else
			AppLogger.warning(TAG, "The command 'setBackgroundMenu' is not valid.");
	}

	@Override
	public Object hideBackgroundMenu_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("+targetMenu", String.class);
			}
		};
	}

	@Override
	public void hideBackgroundMenu(String version,
			Map<String, Object> parameters, SGWebView webView) {
		SGActivityAbstract activity = AppSession.getActivity();
		String id = (String) parameters.get("targetMenu");
		// A null targetMenu is passed through to hide unchanged.
		activity.appController.backgroundMenu.hide(id);
	}
	
	@Override
	public Object hideMenuBar_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("+animation", String.class);
			}
		};
	}

	@Override
	public void hideMenuBar(String version,
			Map<String, Object> parameters, SGWebView webView) {
		
		String animation = (String) parameters.get("animation");
		
		MenuBarManager menuController = AppSession.getActivity().menuBarController;	
		
		// Hiding needs a menu bar installed earlier by setMenuBar. Otherwise a warning is logged
		// under the manager's tag, with true as the third argument.
		if(menuController.currentMenuBar != null) {			
			menuController.currentMenuBar.hide(animation);
		} else {
			AppLogger.warning(menuController.tag, "Cannot hide menu bar. No menu bar is set yet.", true);
		}
	}
	
	
	@Override
	public Object showMenuBar_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("+targetMenu", String.class);
				put("+animation", String.class);
				put("+speedFactor", Integer.class);
			}
		};
	}

	@Override
	public void showMenuBar(String version,
			Map<String, Object> parameters, SGWebView webView) {
		 
		String animation = (String) parameters.get("animation");
		
		MenuBarManager menuController = AppSession.getActivity().menuBarController;			
		// Showing needs a menu bar installed earlier by setMenuBar; without one only a warning is
		// logged.
		if(menuController.currentMenuBar != null) {			
			menuController.currentMenuBar.show(animation);
		} else {
			AppLogger.warning(menuController.tag, "Cannot show menu bar. No menu bar is set yet.", true);
		}
		
	}
	
	@Override
	public Object setMenuBar_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("src", String.class);
				put("+content", String.class);
				put("+baseUrl", String.class);
			}
		};
	}

	@Override
	public void setMenuBar(String version,
			Map<String, Object> parameters, SGWebView webView) {

		String src = (String) parameters.get("src");
				
		if (src != null) {
			
			MenuBarManager menuController = AppSession.getActivity().menuBarController;				
			// Any bar already registered under this src is removed from the map and destroyed
			// first, so the map never keeps two containers for one src.
			SGMenuBarContainer oldMenuBar = menuController.menuBars.remove(src);		
			
			if(oldMenuBar != null) {			
				oldMenuBar.destroy();				
			}		
			
			// The new container starts hidden with GONE and is initialised from a Bundle holding
			// only src. It reports height changes to the navigation stack controller.
			SGMenuBarContainer currentMenuBar = new SGMenuBarContainer(AppSession.getActivity(), false);
			
			currentMenuBar.setVisibility(View.GONE);	
			
			Bundle params = new Bundle();
			params.putString("src", src);
			currentMenuBar.init(params);
			
			currentMenuBar.setMenuBarHeightListener(AppSession.getActivity().navigationStackController);
			
			// The new bar becomes the current bar and is stored under src. It then replaces every
			// view in the container, so only this bar remains attached there.
			menuController.currentMenuBar = currentMenuBar;		
			menuController.menuBars.put(src, menuController.currentMenuBar);					
			menuController.container.removeAllViews();
			menuController.container.addView(menuController.currentMenuBar);
			
			
			// Tracking happens only after the bar is installed, and only for a valid call.
			String fromWebView = null;
			if (webView != null)
				fromWebView = webView.getmSrc();

			Map<String, Object> data = new HashMap<String, Object>();
			data.put("src", src);
			data.put("fromWebView", fromWebView);
			EventTracker.track(new TrackingEvent("setMenuBar", data));			
			
		} else
			AppLogger.warning(TAG, "The command 'setMenuBar' is not valid.");
	}
	
	@Override
	public Object getLocation_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("+minAccuracy", Double.class);
				put("+timeout", Double.class);
			}
		};
	}

	@Override
	public void getLocation(String version, Map<String, Object> parameter,
			SGWebView webView) {

		// Absent values default to -1, and all values are truncated to int for requestLocation.
		// For example, minAccuracy 25.8 becomes 25.
		Double minAccuracy = parameter.get("minAccuracy") != null ? (Double) parameter
				.get("minAccuracy") : -1;
		Double timeOut = parameter.get("timeout") != null ? (Double) parameter
				.get("timeout") : -1;

		AppSession.getActivity().appController.locationManager.requestLocation(webView, minAccuracy.intValue(), timeOut.intValue());

	}



	@Override
	public Object googleWalletStart_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("currencyCode", String.class);
				put("totalPrice", String.class);
				put("merchantName", String.class);
				put("+phoneNumberRequired", Boolean.class);
				put("+shippingAddressRequired", Boolean.class);
				put("+allowDebitCard", Boolean.class);
				put("+allowPrepaidCard", Boolean.class);
				put("+allowedShippingCountrySpecifications", List.class);
				put("+clientData", Map.class);
			}
		};
	}

	@Override
	public void googleWalletStart(String version, Map<String, Object> parameter,
			SGWebView webView) {

		String totalPrice = (String) parameter.get("totalPrice");
		String currencyCode = (String) parameter.get("currencyCode");
		String merchantName = (String) parameter.get("merchantName");

		// The price, currency and merchant name must all be present before the masked wallet
		// request is made.
		if (totalPrice != null && currencyCode != null && merchantName != null) {
			SGActivityAbstract activity = AppSession.getActivity();
			
			SGGoogleWalletController.getInstance().makeMaskedWalletRequest(totalPrice, currencyCode, merchantName);
		} else
			AppLogger.warning(TAG, "The command 'googleWalletStart' is not valid.");

	}

	@Override
	public Object googleWalletChangeMaskedWallet_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("googleTransactionId", String.class);
			}
		};
	}

	@Override
	public void googleWalletChangeMaskedWallet(String version,
			Map<String, Object> parameter, SGWebView webView) {
		String googleTransactionId = (String) parameter
				.get("googleTransactionId");

		// A missing transaction id is logged as an error, with false as the third argument, rather
		// than as a warning.
		if (googleTransactionId != null) {

			SGGoogleWalletController.getInstance().changeMaskedWallet(googleTransactionId);
			
		} else {
			AppLogger.error(TAG, "The command 'googleWalletChangeMaskedWallet' is not valid.", false);
		}

	}

	@Override
	public Object googleWalletSendFullWalletRequest_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("lineItems", new ArrayList<Object>() {
					{
						add(new HashMap<String, Object>() {
							{
								put("description", String.class);
								put("unitPrice", String.class);
								put("totalPrice", String.class);
								put("quantity", String.class);
								put("role", String.class);
							}
						});
					}
				});
				put("currencyCode", String.class);
				put("totalPrice", String.class);
				put("googleTransactionId", String.class);
			}
		};
	}

	@Override
	public void googleWalletSendFullWalletRequest(String version,
			Map<String, Object> parameter, SGWebView webView) {

		List<?> lineItems = (List<?>) parameter.get("lineItems");
		// The line items are serialised to a JSON array string, which SGWalletUtil.getItemList
		// then turns into the item list. The items, transaction id, total price and currency must
		// all be present.
		String jsonInfo = lineItems != null ? new JSONArray(lineItems).toString() : null;
		String googleTransactionId = (String) parameter.get("googleTransactionId");
		String totalPrice = (String) parameter.get("totalPrice");
		String currencyCode = (String) parameter.get("currencyCode");


		if (jsonInfo != null && googleTransactionId != null && totalPrice != null && currencyCode != null) {

			SGGoogleWalletController.getInstance().makeFullWalletRequestToGoogle(SGWalletUtil.getItemList(jsonInfo), googleTransactionId, totalPrice, currencyCode);
			
		} else {
			AppLogger.warning(TAG, "The command 'googleWalletSendFullWalletRequest' is not valid.");
		}
	}

	@Override
	public Object googleWalletEnd_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("success", Boolean.class);
				put("googleTransactionId", String.class);
				put("+errorReason", String.class);
				put("+errorReasonDetailed", String.class);
			}
		};
	}

	@Override
	public void googleWalletEnd(String version, Map<String, Object> parameter,
			SGWebView walletFragmentView) {

		String googleTransactionId = (String) parameter.get("googleTransactionId");
		parameter.get("errorReason");
		parameter.get("errorReasonDetailed");
		Boolean success = (Boolean) parameter.get("success");


		// Both the success flag and the transaction id are required before the controller is
		// notified.
		if (success != null && googleTransactionId != null) {
			SGActivityAbstract activity = AppSession.getActivity();

			SGGoogleWalletController.getInstance().notifyGoogleOnTransaction(success, googleTransactionId);
		} else {
			AppLogger.warning(TAG, "The command 'googleWalletEnd' is not valid.");
		}
	}

	@Override
	public Object toggleKeyboard_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("mode", Boolean.class);
			}
		};
	}

	@Override
	public void toggleKeyboard(String version,
			Map<String, Object> parameters, SGWebView webView) {

		Boolean mode = (Boolean) parameters.get("mode");
		// The keyboard is toggled only for calls from a web view, and the mode flag must be
		// present.
		if (webView != null) {
			if (mode != null) {
				AppSession.getActivity().toggleSoftKeyboard(mode);
			} else
				AppLogger.warning(TAG, "The command 'toggleKeyboard' is not valid.");
		} else {
			AppSession.errorLogger.logError(TAG, "The command 'toggleKeyboard' can only be called from a WebView.", null, null);
		}

	}

	@Override
	public Object clearCache_spec(String version) {
		return new HashMap<String, Object>() {
			{
				
			}
		};
	}

	@Override
	public void clearCache(String version, Map<String, Object> parameters,
			SGWebView webView) {

		// Clears the cache through the activity for the calling web view, which may be null, with
		// null for both remaining arguments.
		AppSession.getActivity().clearWebViewCache(webView, null,
				null);
	}

	@Override
	public Object setPage_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("pageId", String.class);
				put("content", String.class);
				put("baseUrl", String.class);
				put("+maxAge", Double.class);
			}
		};
	}

	@Override
	public void setPage(String version, Map<String, Object> parameters,
			SGWebView webView) {

		String pageId = (String) parameters.get("pageId");
		String content = (String) parameters.get("content");
		String baseUrl = (String) parameters.get("baseUrl");
		// bucket is read even though the spec does not list it, and it may be null.
		String bucket = (String) parameters.get("bucket");

		Double maxAge = (Double) parameters.get("maxAge");
		// maxAge is rounded to a long and defaults to 0, so 59.6 gives 60. Tracking receives the
		// raw Double, which can be null, while setPage receives the rounded value.
		long maxAgeLong = 0l;
		if (maxAge != null)
			maxAgeLong = Math.round(maxAge);

		// pageId, content and baseUrl are all required, and false is the last argument of both
		// calls.
		if (pageId != null && content != null && baseUrl != null) {
			EventTracker.track(pageId, baseUrl, maxAge, false, webView != null ? webView.getmSrc() : null);
			AppSession.getActivity().setPage(pageId, baseUrl, content, bucket, maxAgeLong, false);
		} else
			AppLogger.warning(TAG, "The command 'setPage' is not valid.");

	}

	@Override
	public Object refreshPage_spec(String version) {
		return new HashMap<String, Object>() {
			{
				
			}
		};
	}

	@Override
	public void refreshPage(String version, Map<String, Object> parameters,
			SGWebView webView) {

		if (webView != null) {

			// Tracks the page source, then reloads the calling web view.
			String fromWebView = webView.getmSrc();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("fromWebView", fromWebView);
			EventTracker.track(new TrackingEvent("refreshPage", data));

			webView.reload();
		} else
			AppSession.errorLogger.logError(TAG, "The command 'refreshPage' can only be called from a WebView.", null, null);

	}

	@Override
	public Object preloadView_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("src", String.class);
			}
		};
	}

	@Override
	public void preloadView(String version, Map<String, Object> parameters,
			SGWebView webView) {

		String src = (String) parameters.get("src");
		if (src != null) {

			String fromWebView = null;
			if (webView != null)
				fromWebView = webView.getmSrc();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("src", src);
			data.put("fromWebView", fromWebView);
			EventTracker.track(new TrackingEvent("preloadView", data));

			// Paths that ResourcePathUtil recognises as resource paths are resolved before
			// loading; any other src is loaded unchanged.
			String srcResolved = ResourcePathUtil.isResourcePath(src) ? ResourcePathUtil
					.resolvePath(src) : src;
			AppSession.getActivity().appController.resourceLoader.load(srcResolved);

		} else
			AppLogger.warning(TAG, "The command 'preloadView' is not valid.");

	}

	@Override
	public Object dataResponse_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("+serial", String.class);
				put("status", Double.class);
				put("+body", String.class);
				put("+pageId", String.class);
				put("+bodyContentType", String.class);
				put("+maxAge", Double.class);
			}
		};
	}

	@Override
	public void dataResponse(String version, Map<String, Object> parameters,
			SGWebView webView) {

		parameters.get("pageId");
		String serial = (String) parameters.get("serial");
		Double status = (Double) parameters.get("status");
		String body = (String) parameters.get("body");
		String bodyContentType = (String) parameters.get("bodyContentType");

		Double maxAge = (Double) parameters.get("maxAge");
		parameters.get("bucket");
		if (maxAge == null)
			maxAge = 0d;

		// dataResponse is accepted only from native code; a call from a web view is logged as an
		// error. status is truncated, so 200.0 gives 200. serial, body and content type may be
		// null.
		if (webView == null) {
			if (status != null) {

				SGActivityAbstract activity = AppSession.getActivity();

				activity.appController.dataResponseHandler.handleResponse(serial, status.intValue(), body, bodyContentType);
			} else
				AppLogger.warning(TAG, "The command 'dataResponse' is not valid.");
		} else {
			AppSession.errorLogger.logError(TAG, "The command 'dataResponse' can not be called from a WebView.", null, null);
		}

	}

	@Override
	public Object sendDataRequest_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("serial", String.class);
				put("src", String.class);
				put("+noCache", Boolean.class);
				put("+body", String.class);
				put("+bodyContentType", String.class);
			}
		};
	}

	@Override
	public void sendDataRequest(String version,
			Map<String, Object> parameters, SGWebView webView) {

		String serial = (String) parameters.get("serial");
		String src = (String) parameters.get("src");
		parameters.get("noCache");


		String body = (String) parameters.get("body");
		String bodyContentType = (String) parameters.get("bodyContentType");

		if (webView != null) {
			if (src != null && serial != null) {
				SGActivityAbstract activity = AppSession.getActivity();
				// Resource paths are resolved the same way as in preloadView.
				String srcResolved = ResourcePathUtil.isResourcePath(src) ? ResourcePathUtil
						.resolvePath(src) : src;

				// Prefixing the web view's unique id keeps equal serials from different web views
				// distinct. For example, id text "7" and serial "42" give "7:42".
				String requestID = webView.getUniqueIdAsString() + ":" + serial;

				activity.appController.dataRequestHandler.sendRequest(requestID, srcResolved, body, bodyContentType);
			} else
				AppLogger.warning(TAG, "The command 'sendDataRequest' is not valid.");
		} else {
			AppSession.errorLogger.logError(TAG, "The command 'sendDataRequest' can only be called from a WebView.", null, null);
		}

	}

	@Override
	public Object setVariable_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("name", String.class);
				put("+value", String.class);
			}
		};
	}

	@Override
	public void setVariable(String version, Map<String, Object> parameters,
			SGWebView webView) {

		// Variables may be set only from native code. A null value removes the name instead of
		// storing it.
		if (webView == null) {

			String key = (String) parameters.get("name");
			String value = (String) parameters.get("value");

			if (key != null) {
				VariableStore store = AppSession.getVariableStore();

				if (value != null)
					store.put(key, value);
				else
					AppSession.variableStore.remove(key);

			} else {
				AppLogger.warning(TAG, "The command 'addOrRemoveVariable is not valid.");
			}

		} else {
			AppSession.errorLogger.logError(TAG, "The command 'addOrRemoveVariable' can not be called from a WebView.", null, null);
		}

	}

	@Override
	public Object setAutologinKey_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("+key", String.class);
			}
		};
	}

	@Override
	public void setAutologinKey(String version,
			Map<String, Object> parameters, SGWebView webView) {
			
		String key =  (String) parameters.get("key");
		
		// A missing key is sent as the four-character string "null", never as a null reference.
		if(key == null) {
			key = "null";
		}
		
		AppSession.getActivity().sendAppStartEvent(key);
	}

	@Override
	public Object startMonitoringResources_spec(String version) {
		return new HashMap<String, Object>() {
			{
				
			}
		};
	}

	@Override
	public void startMonitoringResources(String version,
			Map<String, Object> parameters, SGWebView webView) {
		
		// Starts resource monitoring for the calling web view, which may be null; the parameters
		// are ignored.
		AppSession.getActivity().appController.resourceMonitorController.startMonitoring(webView);
	}

	@Override
	public Object stopMonitoringResources_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("onCompletion", List.class);
			}
		};
	}

	@Override
	public void stopMonitoringResources(String version,
			Map<String, Object> parameters, SGWebView webView) {
			
	
		List<Object> onCompletion = (List<Object>) parameters.get("onCompletion");
		// onCompletion is required and passed as a raw List, with 0.0 as the third argument.
		if(onCompletion != null) {		
			AppSession.getActivity().stopMonitoringResources(webView, (List) onCompletion, 0.0);	
		} else {
			AppLogger.warning(TAG, "The command 'stopMonitoringResources' is not valid.");
		}
		
	}

	@Override
	public Object setViewProperties_spec(String version) {
		return new HashMap<String, Object>() {
			{
			}
		};
	}

	@Override
	public void setViewProperties(String version, Map<String, Object> parameters, SGWebView webView) {
		// The whole parameter map, not a single entry, is applied to the background menu. The spec
		// is empty, so no fixed keys are declared.
		if(webView != null) {
			if(parameters != null) {
				AppSession.getActivity().appController.backgroundMenu.applyProperties(parameters);
			} else
				AppLogger.warning(TAG, "The command 'setViewProperties' has no parameter. Parameters is null");
		} else
			AppSession.errorLogger.logError(TAG, "The command 'setViewProperties' can only be called from a WebView.", null, null);
		
	}

	@Override
	public Object setFlashlightMode_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("mode", String.class);
			}
		};
	}
	
	@Override
	public void setFlashlightMode(String version,
			Map<String, Object> parameters, SGWebView webView) {
		
		String mode = (String) parameters.get("mode");
		// Only a null mode is rejected; any other string is passed unchanged to setFlashlightMode.
		if(mode != null) {
			AppSession.getActivity().setFlashlightMode(mode);
		} else
			AppLogger.warning(TAG, "The command 'setFlashlightMode' is not valid.");
	}
	

	@Override
	public Object startScanner_spec(String version) {
		return new HashMap<String, Object>() {
			{
			}
		};
	}

	@Override
	public void startScanner(String version,
			Map<String, Object> parameters, SGWebView webView) {
		
		// The scanner controller is started only when a web view issued the command; otherwise
		// only a warning is logged.
		if(webView != null) {
			AppSession.getActivity().appController.barcodeScannerController.start();
		} else {
			AppLogger.warning(TAG, "The command 'startScanner' is not valid.");
		}
		
	}

	
	@Override
	public Object stopScanner_spec(String version) {
		return new HashMap<String, Object>() {
			{
			}
		};
	}

	@Override
	public void stopScanner(String version,
			Map<String, Object> parameters, SGWebView webView) {
		
		// The same rule applies as for startScanner: only a command from a web view stops the
		// scanner.
		if(webView != null) {
			AppSession.getActivity().appController.barcodeScannerController.stop();
		} else {
			AppLogger.warning(TAG, "The command 'stopScanner' is not valid.");
		}		
	}
	
	@Override
	public Object openScanner_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("src", String.class);
				put("+eventParams", Map.class);
				put("+animation", String.class);
			}
		};
	}

	@Override
	public void openScanner(String version,
			Map<String, Object> parameters, SGWebView webView) {

		
		String src = (String) parameters.get("src");
		Object eventParamsValue = parameters.get("eventParams");
		
		
		String eventParamsJsonString = null;
		
		// eventParams of any shape are serialised to JSON text with Gson, or left null. src is the
		// only required value, and null is the last argument to startRecognition.
		if(eventParamsValue != null) {
			Gson gson = new Gson();
			eventParamsJsonString = gson.toJson(eventParamsValue);
		}
		
		String animation = (String) parameters.get("animation");
		
		if(src != null) {
			AppSession.getActivity().startRecognition(src, eventParamsJsonString, animation, null);
		} else {
			AppLogger.warning(TAG, "The command 'openScanner' is not valid.");
		}

	}
	
	@Override
	public Object closeScanner_spec(String version) {
		return new HashMap<String, Object>() {
			{
				put("+animation", String.class);
			}
		};
	}

	@Override
	public void closeScanner(String version,
			Map<String, Object> parameters, SGWebView webView) {
		
		
		// The close is always tracked first, and a null animation is passed on to closeScanner.
		String fromWebView = null;
		if (webView != null)
			fromWebView = webView.getmSrc();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("fromWebView", fromWebView);
		EventTracker.track(new TrackingEvent("closeScanner", data));
		
		String animation = (String) parameters.get("animation");
		AppSession.getActivity().closeScanner(animation);
		
	}

}
