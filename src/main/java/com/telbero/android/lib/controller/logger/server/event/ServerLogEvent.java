/*
 * Bus event carrying one server log message as a public string.
 */
package com.telbero.android.lib.controller.logger.server.event;

import com.telbero.android.lib.event.BaseEvent;

public final class ServerLogEvent extends BaseEvent {
    public String message;
}
