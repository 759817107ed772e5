package com.telbero.android.lib.core.net.http.util;

import java.nio.charset.StandardCharsets;

/**
 * encodes the payload of the keep-alive chunk.
 */
public final class MessageEncoder {

    private MessageEncoder() {
    }

    /**
     * @param content the text to send
     * @return its UTF-8 bytes, sent as they are whatever the gzip flag is
     */
    public static byte[] encode(String content) {
        return content.getBytes(StandardCharsets.UTF_8);
    }
}
