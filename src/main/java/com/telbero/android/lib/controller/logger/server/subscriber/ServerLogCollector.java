/*
 * Receives server log events from the event bus and, for each event with a message, walks the sink
 * list given at construction. The list is shared, not copied.
 */
package com.telbero.android.lib.controller.logger.server.subscriber;

import com.telbero.android.lib.controller.logger.server.event.ServerLogEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ServerLogCollector implements ServerLogSink
{

    private List<Object> sinks;
    private String TAG = getClass().getSimpleName();

    public ServerLogCollector(List<Object> sinks)
    {
        this.sinks = sinks;
    }

    /**
     * The bus calls this off the main thread. Events whose message is null are skipped.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public final void handleIncomingServerLog(ServerLogEvent serverLogEvent)
    {
        if(serverLogEvent.message != null)
        {
            // Sinks are iterated but not invoked
            for (Object sink : this.sinks)
            {
            }
        }
    }
}
