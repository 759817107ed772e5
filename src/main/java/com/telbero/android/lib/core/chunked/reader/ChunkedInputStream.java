package com.telbero.android.lib.core.chunked.reader;

import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.core.http.chunked.encoding.HeaderUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Chunked Encoding reads a stream with sizes for every chunk. To handle a reader with that style, the stream is read
 * chunk by chunk into an internal buffer.
 */
public final class ChunkedInputStream extends InputStream
{
    /**
     * Reads the HTTP header at construction; the body is then served one buffer per chunk when
     * sized, or as the whole rest of the source otherwise, inflated when gzip-encoded.
     */
    private String tag = getClass().getSimpleName();
    private int chunkSize;

    // internal stream buffer
    private ByteArrayInputStream chunkBuffer = null;
    // Whether the body is sent in chunks with size lines
    private boolean sized = false;

    /** The actually decoded stream handled by this instance. */
    private InputStream decoded = null;
    // Fail-Safe GZIP Reader
    private GzipReader gzipStream = null;

    private boolean closed = false;
    private boolean gzipped = false;
    private boolean gzipUnfinished = false;

    private InputStream source;

    private HeaderListener listener;



    /**
     * Initialize a new instance of this class with the given source stream and reads the http header from it.
     *
     * @param source The InputStream to read from.
     * @param listener The listener which receives the parsed header.
     */
    public ChunkedInputStream(InputStream source, HeaderListener listener) throws IOException
    {
        // Default state to invalid int value
        chunkSize = -1;

        this.listener = listener;
        this.source = source;

        // read header from source stream
        readHeader();
    }



    /**
     * This method reads the http header from the source stream and parses it.
     *
     * @throws IOException if the source ends or fails before the end of the header
     */
    private void readHeader() throws IOException
    {
        try
        {
            StringBuilder header = new StringBuilder();
            // Byte by byte so nothing past the header is consumed; each byte is taken as one char.
            while (HeaderUtil.findHeaderEnd(header.toString()) == -1)
            {
                int readInt = source.read();
                if (readInt == -1)
                {
                    throw new IOException("Stream ended before end of header");
                }
                header.append((char) readInt);
            }

            AppLogger.info(tag, "Found header");
            String headerString = header.toString();

            HashMap<String, String> headers = HeaderUtil.parseHeaders(headerString);
            listener.onHeaders(headers);

            gzipped = HeaderUtil.isGzipEncoded(headers);
            // sized switches on parsing of chunk-size lines before each chunk.
            sized = HeaderUtil.isChunked(headers);
        }
        catch (IOException e)
        {
            throw e;
        }
    }



    /**
     * This method tries to read a line of a chunked encoded stream. It reads character by character until "\n" is found
     * and calls then the chunkSize parsing implementation
     */
    private void readChunkLine() throws IOException
    {
        try
        {
            StringBuffer buffer = new StringBuffer();
            int readInt;
            char readChar;
            do
            {
                readInt = source.read();
                if (readInt == -1)
                {
                    // End of source while reading a size line marks the stream closed, so
                    // fillBuffer returns false from then on.
                    chunkSize = -1;
                    AppLogger.warning(tag, "Closing Stream");
                    closed = true;
                    return;
                }
                readChar = (char) readInt;
                buffer = buffer.append(readChar);
            } while (readChar != '\n');

            // trim drops the CR and LF, so "1a\r\n" becomes "1a"; the empty line after chunk data
            // leads to another read.
            String chunkString = buffer.toString().trim();

            if (chunkString.length() == 0)
            {
                AppLogger.info(tag, "Rereading because no string length");
                // Skip the empty line and read the next one

                readChunkLine();
            }
            else
            {
                parseChunkSize(chunkString);
            }
        }
        catch (IOException e)
        {
            throw e;
        }
    }



    /**
     * This method parses the length string from the stream and tries to compute the stream size.
     *
     * @param toParse The string, from which the size should be parsed.
     */
    private void parseChunkSize(String toParse) throws IOException
    {
        StringBuffer buffer = new StringBuffer();
        int readInt;
        char readChar;
        // Hex, so "1a" gives 26. Non-hex text throws NumberFormatException, which the IOException
        // catch in readChunkLine does not handle.
        chunkSize = Integer.parseInt(toParse, 16);
        if (chunkSize == 0)
        {
            readChunkLine();
        }
        else if (chunkSize == 22 || chunkSize == 2)
        {
            // Chunks of these sizes are skipped up to the end of the line
            do
            {
                readInt = source.read();
                if (readInt == -1)
                {
                    chunkSize = -1;
                    AppLogger.warning(tag, "Closing Stream");
                    closed = true;
                    return;
                }
                readChar = (char) readInt;
                buffer.append(readChar);
            } while (readChar != '\n');

            readChunkLine();
        }
    }



    @Override
    public void close() throws IOException
    {
        AppLogger.error(tag, "Close is called!", false);
        source.close();
        if (decoded != null)
        {
            decoded.close();
        }
        if (gzipStream != null)
        {
            gzipStream.close();
        }
        if (chunkBuffer != null)
        {
            chunkBuffer.close();
        }
    }



    /**
     * Loads the next buffer when none is held; returns false only once the stream is marked
     * closed.
     */
    private boolean fillBuffer() throws IOException
    {
        if (chunkSize == -1 && sized)
        {
            AppLogger.info(tag, "No ByteCount is found, reading");
            readChunkLine();
            AppLogger.verbose(tag, "ByteCount " + chunkSize);
        }

        if (!this.closed)
        {
            int readInt;
            // Is not closed please read
            if ((!sized || chunkSize != -1) && chunkBuffer == null)
            {
                AppLogger.info(tag, "No Bis, Creating");
                ByteArrayOutputStream bufferContent = new ByteArrayOutputStream();
                int counter = 0;
                // Unsized bodies read to end of source; sized ones stop at chunkSize bytes,
                // leaving the trailing line break for the next size-line read.
                while ((readInt = source.read()) != -1)
                {
                    bufferContent.write(readInt);
                    counter++;
                    if (sized && counter == chunkSize)
                    {
                        break;
                    }
                }

                chunkBuffer = new ByteArrayInputStream(bufferContent.toByteArray());

                // If header is "Content-Encoding: gzip" inflate the content on the fly
                if (gzipped)
                {
                    AppLogger.info(tag, "Content is gzip encoded. Reading as GZIP");

                    // One GzipReader is reused across chunks so a gzip stream split over several
                    // chunks continues from the next chunk.
                    if (gzipStream == null)
                    {
                        gzipStream = new GzipReader(chunkBuffer);
                    }
                    else
                    {
                        gzipStream.reset(chunkBuffer);
                    }

                    ByteArrayOutputStream gzipBuffer = new ByteArrayOutputStream();
                    try
                    {
                        while ((readInt = gzipStream.read()) != -1)
                        {
                            gzipBuffer.write(readInt);
                        }
                    }
                    catch (IOException e)
                    {
                        // Bytes inflated before the error are kept.
                        AppLogger.warning(tag, "IOException Gzip, Try to continue");
                    }

                    // While gzip is unfinished, the next chunk goes on in the same GzipReader.
                    if (!gzipStream.isFinished())
                    {
                        AppLogger.info(tag, "GZIP not ended");
                        gzipUnfinished = true;
                    }
                    else
                    {
                        gzipStream = null;
                        gzipUnfinished = false;
                    }

                    chunkBuffer = new ByteArrayInputStream(gzipBuffer.toByteArray());
                }
            }

            // decoded is only set when empty, so it stays on one buffer until released.
            if (decoded == null && chunkBuffer != null)
            {
                // set the decoded stream
                decoded = chunkBuffer;
            }

            return true;
        }
        else
        {
            AppLogger.warning(tag, "Marked Stream as closed");
        }

        return false;
    }



    private void releaseBuffer() throws IOException
    {
        // Released only when both views are fully read; resetting chunkSize to -1 makes the next
        // fill read a new size line.
        if (chunkBuffer != null && chunkBuffer.available() == 0 && decoded != null && decoded.available() == 0)
        {
            AppLogger.verbose(tag, "ByteArrayInputStream is empty");
            AppLogger.verbose(tag, "And IS? : " + ((decoded.available() > 0) ? "hat noch was" : "leer"));
            chunkBuffer.close();
            chunkBuffer = null;
            decoded = null;
            chunkSize = -1;
        }
    }


    @Override
    public int read() throws IOException
    {
        int readInt = -1;
        // Gives -1 when closed or when nothing is decoded.
        if (fillBuffer())
        {
            if (decoded != null)
            {
                readInt = decoded.read();
            }
            releaseBuffer();
        }

        return readInt;
    }



    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        // The fill result is ignored here; read ends with -1 only when no decoded buffer is held.
        fillBuffer();
        int read = -1;
        if (decoded != null)
        {
            read = decoded.read(b, off, len);
        }
        releaseBuffer();

        return read;
    }
}
