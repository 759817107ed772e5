package com.telbero.android.lib.core.http.chunked.encoding;

import okhttp3.Cookie;

import com.telbero.android.lib.core.http.HttpConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * encodes the head and the chunks of the chunked POST request to the api.
 */
public final class MessageEncoder {

    private MessageEncoder() {
    }

    /**
     * builds the head of the chunked POST request, sent once per connection before the first chunk.
     *
     * @param host         the host of the api url
     * @param path         the path of the api url, "" for the root
     * @param connectionId the connection id the api sent last (x-telbero-api-cid); null or "" if none
     * @param clientSerial the current client serial
     * @param serverSerial the last server serial received
     * @param cookies      the cookies to send
     * @param gzipped      true if the chunks are sent gzip encoded
     * @return the head, ending with the empty line
     */
    public static String encodeRequestHeader(String host, String path, String connectionId, int clientSerial,
                                             int serverSerial, List<Cookie> cookies, boolean gzipped) {
        StringBuilder header = new StringBuilder();
        header.append(HttpConstants.postPrefix).append(path == null || path.length() == 0 ? "/" : path)
                .append(HttpConstants.httpVersionSuffix).append(HttpConstants.lineBreak);
        appendField(header, HttpConstants.host, host);
        appendField(header, HttpConstants.transferEncoding, HttpConstants.chunked);
        appendField(header, HttpConstants.contentType, HttpConstants.jsonContentType);
        appendField(header, HttpConstants.accept, HttpConstants.acceptTypes);
        appendField(header, HttpConstants.acceptEncoding, HttpConstants.gzip);
        appendField(header, HttpConstants.apiHeader, HttpConstants.brofist);
        if (connectionId != null && connectionId.length() > 0) {
            appendField(header, HttpConstants.apiConnectionId, connectionId);
        }
        appendField(header, HttpConstants.apiSerialClient, String.valueOf(clientSerial));
        appendField(header, HttpConstants.apiSerialServer, String.valueOf(serverSerial));
        if (gzipped) {
            appendField(header, HttpConstants.contentEncoding, HttpConstants.gzipEncoding);
        }
        if (cookies != null && !cookies.isEmpty()) {
            StringBuilder cookieValue = new StringBuilder();
            for (Cookie cookie : cookies) {
                if (cookieValue.length() > 0) {
                    cookieValue.append("; ");
                }
                cookieValue.append(cookie.name()).append('=').append(cookie.value());
            }
            appendField(header, "cookie", cookieValue.toString());
        }
        header.append(HttpConstants.lineBreak);
        return header.toString();
    }

    /**
     * encodes a request as one gzip member of its UTF-8 bytes.
     *
     * @param json the request
     * @return the gzip encoded bytes
     */
    public static byte[] encodeBody(String json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(json.getBytes(StandardCharsets.UTF_8));
        gzip.close();
        return bytes.toByteArray();
    }

    private static void appendField(StringBuilder header, String name, String value) {
        header.append(name).append(": ").append(value).append(HttpConstants.lineBreak);
    }
}
