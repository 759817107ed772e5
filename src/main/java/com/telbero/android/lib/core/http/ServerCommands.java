package com.telbero.android.lib.core.http;

import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.controller.push.PushConstants;
import com.telbero.android.lib.core.chunked.writer.ConnectionManager;
import com.telbero.android.lib.model.commands.SGServerCommand;
import com.telbero.android.lib.model.commands.server.SGCommandsJson;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * sends commands to the api over the connection of the {@link ConnectionManager}.
 */
public final class ServerCommands {

    public String logTag = getClass().getSimpleName();

    /**
     * sends one command, in a command collection that carries the stored variables as "vars".
     *
     * @param command the command as {"c": name, "p": parameters}
     */
    public void send(JSONObject command) {
        SGCommandsJson commands = new SGCommandsJson();
        commands.addSGCommand(command);
        AppLogger.verbose(logTag, "send: " + commands);
        ConnectionManager.getInstance().sendRequest(new SerialRequest(command.optString("c"), commands));
    }

    /**
     * asks the api for the message of a push notification; it answers with pushNotificationResponse
     * and pushNotificationResponseFinished for the same id.
     *
     * @param notificationId the id of the push notification
     * @param link           the link of the push notification, may be null
     */
    public void requestPushMessage(String notificationId, String link) {
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        parameters.put(PushConstants.notificationIdKey, notificationId);
        parameters.put(PushConstants.linkKey, link);

        SGServerCommand command = new SGServerCommand();
        command.setParametersForCompleteJson("getPushMessage", parameters);
        send(command.toJsonObject());
    }
}
