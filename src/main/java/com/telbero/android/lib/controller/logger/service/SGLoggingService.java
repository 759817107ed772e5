package com.telbero.android.lib.controller.logger.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.logger.server.subscriber.ServerLogCollector;

import java.util.ArrayList;

/**
 * Collects server log events while it runs: its ServerLogCollector is registered on the session's
 * event bus from onCreate to onDestroy. The main layout activity stops it when it is destroyed.
 */
public class SGLoggingService extends Service
{
    private final ServerLogCollector collector = new ServerLogCollector(new ArrayList<Object>());

    @Override
    public void onCreate()
    {
        super.onCreate();
        AppSession.eventBus.register(collector);
    }

    @Override
    public void onDestroy()
    {
        AppSession.eventBus.unregister(collector);
        super.onDestroy();
    }

    /**
     * The service is started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
