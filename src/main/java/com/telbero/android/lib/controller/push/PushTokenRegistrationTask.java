/*
 * Registers the device with Google Cloud Messaging on a background thread and keeps the GCM
 * instance and the resulting id in the shared PushTokenHolder. Back on the main thread,
 * onPostExecute sends a non-blank id to the server. It also stores the id in the VariableStore
 * under the keys later read by PushHelperFacebook.syncRegistrationId, and hands it to
 * PushHelperFacebook.
 */
package com.telbero.android.lib.controller.push;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app.AppSession;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.controller.storage.VariableStore;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.model.commands.server.SGsetPushToken;

import java.io.IOException;

/**
 * Special AsyncTask that registers the device for push messaging and sends the
 * device token to the server on successful registration. Parameters are
 * stored in a special object, which is called a "holder".
 */
public final class PushTokenRegistrationTask extends AsyncTask<Void, Void, String> {

  final PushTokenHolder holder;

  public PushTokenRegistrationTask(PushTokenHolder holder) {
    super();
    this.holder = holder;
  }

  @Override
  protected String doInBackground(Void... params) {
    return registerDevice();
  }

  @Override
  protected void onPostExecute(String msg) {
    // Checks the holder, not the msg argument. A null, empty or whitespace-only id skips sending,
    // storing and the Facebook call.
    if (holder.registrationId != null && holder.registrationId.trim().length() > 0) {
      AppLogger.verbose(holder.tag, "Sending register id to server : " + holder.registrationId);

      SGsetPushToken setPushToken = new SGsetPushToken(holder.registrationId);
      AppSession.serverCommands.send(setPushToken.toJsonObject());

      CacheEntry cacheEntry = new CacheEntry(holder.registrationId, "pushTokenContext", "pushMessageDeviceToken");
      // ensureInitialized runs before VariableStore.store, the same order syncRegistrationId uses
      // before it retrieves the id.
      AppSession.ensureInitialized();
      VariableStore.store(cacheEntry);

      PushHelperFacebook.setRegistrationId(holder.registrationId);
    }
  }

  private String registerDevice() {
    try {
      // The GCM instance is created lazily and kept on the holder, so any later task given the
      // same holder reuses it.
      if (holder.gcm == null) {
        holder.gcm = GoogleCloudMessaging.getInstance(SGAbstractApplication.getAppContext());
      }

      String registrationId = holder.gcm.register("YOUR_GCM_SENDER_ID");
      holder.registrationId = registrationId;

      AppLogger.info(holder.tag, "Device registered successfully with registration id : " + registrationId);
    } catch (IOException ex) {
      AppSession.serverErrorLogger.logError(holder.tag, "Device registration for push notifications was not successfull: ", null, ex.getMessage());
    }

    return holder.registrationId;
  }

}
