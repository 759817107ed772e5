package com.telbero.android.app;

import android.content.Intent;
import android.os.Bundle;

import com.telbero.android.lib.R;
import com.telbero.android.lib.config.DebugConfig;
import com.telbero.android.lib.controller.activity.MainLayoutActivity;
import com.telbero.android.lib.controller.logger.service.SGLoggingService;
import com.telbero.android.lib.controller.push.PushHelperFacebook;
import com.telbero.android.lib.controller.push.PushOpenHandler;
import com.telbero.android.lib.controller.push.data.FacebookPushData;
import com.telbero.android.lib.controller.push.data.PushNotificationData;
import com.telbero.android.lib.model.commands.server.SGappStart;
import com.telbero.android.lib.view.SGActivityAbstract;

import org.json.JSONObject;

/**
 * The launcher activity: shows the main layout, opens the start page and announces the app start
 * to the API server. Started with push extras it opens the push.
 */
public class SGMainActivity extends SGActivityAbstract implements MainLayoutActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sg_main);
        this.contentContainer = findViewById(R.id.sgContentContainer);
        this.mainContentAndNavigationBarLayout = findViewById(R.id.sgMainContentAndNavigationBar);
        this.mainContentView = findViewById(R.id.sgMainContent);
        this.navigationBarView = findViewById(R.id.sgNavigationBar);
        this.menuBarView = findViewById(R.id.sgMenuBar);
        initNavigationControllers();
        startService(new Intent(this, SGLoggingService.class));

        openPage(null, AppSession.preferences.getString("sg_sp_app_config_start_page", ""), null, null, null,
                new JSONObject(), new JSONObject(), false, false);

        final SGappStart appStart = new SGappStart(AppSession.preferences.getString("sg_sp_app_config_api_key", ""),
                getPackageName(), DebugConfig.appVersion, DebugConfig.codeBase, null,
                appController.getBootAppState().identifier);
        AppSession.serverCommands.send(appStart.toJsonObject());

        openPush(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openPush(intent);
    }

    private void openPush(Intent intent) {
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        if (PushHelperFacebook.isFacebookPush(extras)) {
            PushOpenHandler.logPushOpened(new FacebookPushData(extras));
        } else if (extras.containsKey("notificationId") || extras.containsKey("link")) {
            new PushOpenHandler().openPushNotification(new PushNotificationData(extras.getString("notificationId"),
                    extras.getString("link"), extras.getString("text")));
        }
    }
}
