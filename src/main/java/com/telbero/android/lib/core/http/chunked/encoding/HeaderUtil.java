package com.telbero.android.lib.core.http.chunked.encoding;

import com.telbero.android.lib.core.http.HttpConstants;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * finds and parses the head of an http response.
 */
public final class HeaderUtil {

    /**
     * The empty line that ends a head.
     */
    private static final String headerEnd = HttpConstants.lineBreak + HttpConstants.lineBreak;

    private HeaderUtil() {
    }

    /**
     * looks for the end of the head in the text read so far.
     *
     * @param header the text read so far, one char per byte
     * @return the index of the empty line that ends the head, or -1 while it is not read yet
     */
    public static int findHeaderEnd(String header) {
        return header.indexOf(headerEnd);
    }

    /**
     * parses a head from its status line to its empty line. The names are trimmed and lower-cased,
     * each value is the trimmed text after the first colon, as sent; the status code is put under
     * {@link HttpConstants#statusCode}. A name sent twice keeps its last value.
     *
     * @param header the whole head
     * @return the header fields by name
     */
    public static HashMap<String, String> parseHeaders(String header) {
        HashMap<String, String> headers = new HashMap<String, String>();
        String[] lines = header.split(HttpConstants.lineBreak);

        // status line, e.g. "HTTP/1.1 200 OK"
        Matcher matcher = HttpConstants.statusPattern.matcher(lines[0]);
        if (matcher.find()) {
            headers.put(HttpConstants.statusCode, matcher.group(1));
        }

        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                String name = lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT);
                headers.put(name, lines[i].substring(colon + 1).trim());
            }
        }
        return headers;
    }

    /**
     * @param headers the parsed head
     * @return true if the body is gzip encoded
     */
    public static boolean isGzipEncoded(HashMap<String, String> headers) {
        return HttpConstants.gzipEncoding.equals(headers.get(HttpConstants.contentEncoding));
    }

    /**
     * tells whether the body comes in chunks, each after a line with its size: the reader parses size
     * lines when it is true and reads the body up to the end of the stream when it is false.
     *
     * @param headers the parsed head
     * @return true if the body is chunked
     */
    public static boolean isChunked(HashMap<String, String> headers) {
        return HttpConstants.chunked.equals(headers.get(HttpConstants.transferEncoding));
    }
}
