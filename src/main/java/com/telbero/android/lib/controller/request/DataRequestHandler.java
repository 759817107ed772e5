package com.telbero.android.lib.controller.request;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.model.commands.SGServerCommand;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the data requests of the pages to the api. The api answers each with a dataResponse
 * command carrying the same serial, which {@link DataResponseHandler} hands to the page.
 */
public final class DataRequestHandler {

    public String logTag = getClass().getSimpleName();

    /**
     * Sends the request to the api as the server command "dataRequest".
     *
     * @param requestId   the serial of the request, "&lt;web view id&gt;:&lt;serial of the page&gt;"
     * @param src         the resolved url of the data
     * @param body        the body of the request, may be null
     * @param contentType the content type of the body, may be null
     */
    public void sendRequest(String requestId, String src, String body, String contentType) {
        AppLogger.verbose(logTag, "sendRequest: " + requestId + " " + src);
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        parameters.put("serial", requestId);
        parameters.put("src", src);
        parameters.put("body", body);
        parameters.put("bodyContentType", contentType);

        SGServerCommand command = new SGServerCommand();
        command.setParametersForCompleteJson("dataRequest", parameters);
        AppSession.serverCommands.send(command.toJsonObject());
    }
}
