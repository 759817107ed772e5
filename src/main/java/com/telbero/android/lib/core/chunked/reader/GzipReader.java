package com.telbero.android.lib.core.chunked.reader;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Inflates the gzip encoded bytes of a chunk. It reads only the bytes it is given, so read() never
 * blocks: it returns -1 once the member has ended or the given bytes are used up; isFinished() tells
 * the two apart. reset(InputStream) then goes on with the next chunk's bytes in the same member.
 * Fail-safe: after corrupt data read() throws and the member counts as finished, so the reader goes
 * on with the next chunk.
 */
public final class GzipReader extends InputStream
{
    /** The compressed bytes of the current chunk. */
    private InputStream compressed;

    /** Made on the first read, so a broken head fails in read() and not in the constructor. */
    private GZIPInputStream gzip = null;

    private boolean finished = false;

    /** Reads the current chunk's bytes; at their end it gives -1 until the next chunk is set. */
    private final InputStream source = new InputStream()
    {
        @Override
        public int read() throws IOException
        {
            return compressed.read();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException
        {
            return compressed.read(b, off, len);
        }

        @Override
        public int available() throws IOException
        {
            return compressed.available();
        }
    };



    /**
     * @param compressed the gzip encoded bytes of one chunk
     */
    public GzipReader(InputStream compressed)
    {
        this.compressed = compressed;
    }



    /**
     * Goes on with the next chunk's bytes, keeping the state of the member read so far.
     *
     * @param compressed the gzip encoded bytes of the next chunk
     */
    public void reset(InputStream compressed)
    {
        this.compressed = compressed;
    }



    @Override
    public int read() throws IOException
    {
        if (finished)
        {
            return -1;
        }
        try
        {
            if (gzip == null)
            {
                gzip = new GZIPInputStream(source);
            }
            int readInt = gzip.read();
            if (readInt == -1)
            {
                finished = true;
            }
            return readInt;
        }
        catch (EOFException e)
        {
            // the chunk ended inside the member: more bytes are needed, from the next chunk
            return -1;
        }
        catch (IOException e)
        {
            finished = true;
            throw e;
        }
    }



    /**
     * @return true once the whole member, with its trailer, is read, or the data was corrupt
     */
    public boolean isFinished()
    {
        return finished;
    }



    @Override
    public void close() throws IOException
    {
        if (gzip != null)
        {
            gzip.close();
        }
        compressed.close();
    }
}
