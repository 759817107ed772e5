/*
 * Turns a map of header names to values into the fields the connection reads: status code, client
 * serial, connection id, redirect location, streaming support, gzip and chunked flags, body format
 * and the Set-Cookie value. Lookups use the lower-case names in HttpConstants, so the map's keys
 * must match them exactly. A device id header, when present, is also saved in the app session. The
 * no-argument constructor leaves the defaults: client serial -1, JSON body and status 0.
 */
package com.telbero.android.lib.core.chunked.writer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.core.http.HttpConstants;
import com.telbero.android.lib.core.http.HttpConstants.PayloadFormat;

/**
 * handles the header fields to parse them.
 */
public final class ResponseHeaders {

    private String logTag = getClass().getSimpleName();

    int statusCode;
    /**
     * -1 means the header was absent; HttpConnection then skips resendFromSerial.
     */
    int clientSerial = -1;
    /**
     * True only for an exact brofist value. It becomes the inverse of the force-close flag passed
     * to the manager.
     */
    boolean streamSupported = false;
    boolean gzipContent = false;
    private boolean chunked = false;
    List<String> setCookies;
    String connectionId;
    String location;
    /**
     * JSON unless the content type is exactly application/msgpack; ReaderThread picks its loop
     * from this.
     */
    PayloadFormat readType = PayloadFormat.JSON;
    private String deviceId;
    private Map<String, String> headerMap;

    public ResponseHeaders() {
    }

    public ResponseHeaders(Map<String, String> headerMap) {
        // A null map leaves every field at its default and the cookie list unset.
        if (headerMap != null) {
            this.headerMap = headerMap;

            //cookies
            this.setCookies = new ArrayList<String>();

            AppLogger.verbose(logTag, "parsing header fields");

            // connection id
            this.connectionId = this.headerMap.get(HttpConstants.apiConnectionId);
            AppLogger.verbose(logTag, "connectionId: " + connectionId);

            // client serial
            String clientSerialValue = this.headerMap.get(HttpConstants.apiSerialClient);
            if (clientSerialValue != null) {
                // A non-numeric value throws NumberFormatException out of the constructor; "7"
                // gives 7.
                this.clientSerial = Integer.parseInt(clientSerialValue);
            }
            AppLogger.verbose(logTag, "clientSerial: " + clientSerial);

            // check for brofist
            final String api = this.headerMap.get(HttpConstants.apiHeader);
            // Exact, case-sensitive match; "Brofist" or any other value leaves streaming
            // unsupported.
            if (api != null && api.equals(HttpConstants.brofist)) {
                streamSupported = true;
            }
            AppLogger.verbose(logTag, "streamConnectionSupport: " + streamSupported);

            // check if gzip content
            final String gzipCheck = this.headerMap.get(HttpConstants.contentEncoding);
            if (gzipCheck != null && gzipCheck.equals(HttpConstants.gzipEncoding)) {
                gzipContent = true;
            }
            AppLogger.verbose(logTag, "contentGzipEncoded: " + gzipContent);

            // check for chunked encoding
            final String chunkedCheck = this.headerMap.get(HttpConstants.transferEncoding);
            if (chunkedCheck != null && chunkedCheck.equals(HttpConstants.chunked)) {
                chunked = true;
            }
            AppLogger.verbose(logTag, "contentChunked: " + chunked);

            // check if json or msgpack is used
            String contentType = this.headerMap.get(HttpConstants.contentType);
            if (contentType != null) {
                // Only the two exact strings are recognised. A value with parameters, such as
                // "application/json; charset=utf8", falls to default and keeps the current
                // readType.
                switch (contentType) {
                    case "application/json":
                        this.readType = PayloadFormat.JSON;
                        break;
                    case "application/msgpack":
                        this.readType = PayloadFormat.MSGPACK;
                        break;
                    default:
                        break;
                }
            }
            AppLogger.verbose(logTag, "readType: " + readType);

            // check for cookies
            String setCookieString = this.headerMap.get(HttpConstants.setCookie);
            if (setCookieString != null) {
                // The map holds one value per name, so at most one Set-Cookie string is collected
                // here.
                this.setCookies.add(setCookieString);
            }

            // check status code
            String statusCode = this.headerMap.get(HttpConstants.statusCode);
            // A missing or blank value leaves statusCode at 0, which matches neither redirect code
            // in HttpConnection.
            if (statusCode != null && statusCode.trim().length() > 0) {
                this.statusCode = Integer.parseInt(statusCode);
            }
            AppLogger.verbose(logTag, "statusCode: " + this.statusCode);

            // check redirection
            this.location = this.headerMap.get(HttpConstants.location);
            AppLogger.verbose(logTag, "location: " + this.location);

            // check device Id
            String deviceIdString = this.headerMap.get(HttpConstants.deviceId);
            if (deviceIdString != null) {
                this.deviceId = deviceIdString;
                // Saved in the session under the key "did", in addition to this field.
                AppSession.getInstance().saveValue("did", this.deviceId);
            }
            AppLogger.verbose(logTag, "deviceId: " + this.deviceId);
        }
    }
}
