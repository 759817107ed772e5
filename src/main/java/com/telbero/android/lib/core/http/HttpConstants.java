/*
 * Holds the header names, header values, request-line pieces, timeout and status pattern used by
 * the connection code. All of them are assigned once in a static initializer. Header names are
 * lower case, so lookups in a parsed header map rely on keys being lowered the same way;
 * authorization alone keeps its capitalised form. The fields are public static and not final, so
 * they can be reassigned after the class loads.
 */
package com.telbero.android.lib.core.http;

import java.util.regex.Pattern;

/**
 * holds all constant strings
 */
public final class HttpConstants {
    static {

        // HEADER
        HttpConstants.host = "host";
        // ResponseHeaders reads the status code from the header map under this key, not from the
        // status line.
        HttpConstants.statusCode = "status-code";
        HttpConstants.contentType = "content-type";
        HttpConstants.apiHeader = "x-telbero-api";
        HttpConstants.transferEncoding = "transfer-encoding";
        HttpConstants.connection = "connection";
        HttpConstants.apiSerialServer = "x-telbero-api-sserial";
        // A value here is parsed into ResponseHeaders.clientSerial and makes the manager queue
        // again the sent requests above it.
        HttpConstants.apiSerialClient = "x-telbero-api-cserial";
        // Stored by the manager as the connection id through setConnectionId.
        HttpConstants.apiConnectionId = "x-telbero-api-cid";
        HttpConstants.acceptEncoding = "accept-encoding";
        HttpConstants.setCookie = "set-cookie";
        HttpConstants.accept = "accept";
        HttpConstants.contentEncoding = "content-encoding";
        HttpConstants.location = "location";
        HttpConstants.userAgent = "user-agent";
        HttpConstants.applicationId = "sg-application-id";
        HttpConstants.deviceId = "sg-device-id";
        HttpConstants.apiVersion = "sg-api-version";
        HttpConstants.apiCodebase = "sg-api-codebase";

        // other headers
        HttpConstants.authorization = "Authorization";

        // CONTENT
        HttpConstants.jsonContentType = "application/json; charset=utf8";
        // Value of the x-telbero-api header that marks a streaming connection. The match is exact
        // and case-sensitive; any other value makes the manager force-close and stop reconnecting.
        HttpConstants.brofist = "brofist";
        // Compared exactly with transfer-encoding to set the chunked flag.
        HttpConstants.chunked = "chunked";
        HttpConstants.close = "close";
        HttpConstants.gzip = "gzip";
        // Lists both formats; ResponseHeaders maps exactly these two content types to
        // PayloadFormat.
        HttpConstants.acceptTypes = "application/msgpack, application/json";
        // Same text as gzip; ResponseHeaders compares content-encoding against this field.
        HttpConstants.gzipEncoding = "gzip";

        // CHARS
        HttpConstants.postPrefix = "POST ";
        // The leading space, like the trailing one in postPrefix, lets the two wrap a path
        // directly: "POST " + "/api" + " HTTP/1.1".
        HttpConstants.httpVersionSuffix = " HTTP/1.1";
        // CRLF ends each chunk-size line and each chunk body in the keep-alive framing.
        HttpConstants.lineBreak = "\r\n";

        // TIMEOUT
        HttpConstants.timeoutMillis = 5000;

        // STATUS PATTERN
        HttpConstants.statusPattern = Pattern.compile("http\\/\\d\\.\\d\\s+(\\d+)\\s+.*", Pattern.CASE_INSENSITIVE);

    }

    /**
     * Header of Http Connection
     */
    public static String host;
    public static String statusCode;
    public static String contentType;
    public static String apiHeader;
    public static String transferEncoding;
    public static String connection;
    public static String apiSerialServer;
    public static String apiSerialClient;
    public static String apiConnectionId;
    public static String acceptEncoding;
    public static String setCookie;
    public static String accept;
    public static String contentEncoding;
    public static String location;
    public static String userAgent;
    public static String applicationId;
    public static String deviceId;
    public static String apiVersion;
    public static String apiCodebase;
    public static String authorization;

    /**
     * Content types
     */
    public static String jsonContentType;
    public static String brofist;
    public static String chunked;
    public static String close;
    public static String gzip;
    public static String acceptTypes;

    /**
     * Content encoding
     */
    public static String gzipEncoding;

    /**
     * Chars of Http Connection
     */
    public static String postPrefix;
    public static String httpVersionSuffix;
    public static String lineBreak;

    /**
     * Timeout for connections
     */
    public static long timeoutMillis;

    /**
     * Pattern to check response status
     */
    public static Pattern statusPattern;

    /**
     * ReaderThread switches on this value; JSON is the default in ResponseHeaders.
     */
    public enum PayloadFormat {
        JSON, MSGPACK
    }

}
