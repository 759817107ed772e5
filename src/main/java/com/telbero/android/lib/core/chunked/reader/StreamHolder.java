package com.telbero.android.lib.core.chunked.reader;

import java.io.InputStream;

/**
 * This class is a holder for an inputstream.
 */
public final class StreamHolder
{
    /** The input stream. */
    public InputStream stream;



    /**
     * Initializes a new instance with the given stream.
     */
    public StreamHolder(ChunkedInputStream inputStream)
    {
        // Kept as a plain InputStream, so holders use only that interface.
        stream = inputStream;
    }
}
