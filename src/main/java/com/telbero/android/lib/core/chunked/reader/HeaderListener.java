package com.telbero.android.lib.core.chunked.reader;

import java.util.HashMap;

/**
 * Interface HeaderListener can be used for receiving the current header from a inputstream early.
 */
public interface HeaderListener
{

    /**
     * Headers is the method which is called after the header was read.
     *
     * @param headers A HashMap of the header fields.
     */
    void onHeaders(HashMap<String, String> headers);
}
