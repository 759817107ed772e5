/*
 * Writes requests taken from one connection's request stack as a chunked HTTP request body on the
 * given output stream. It first sends a request header built from the connection's host, path,
 * serials, gzip flag and the cookies stored for its URL. It then loops: wait under the stack's
 * monitor until a request is queued, record it in pendingRequests, serialize it with the client
 * serial, and write it as one chunk. When the connection is in force-close mode the loop ends
 * after a single request, followed by the zero-length closing chunk. Any exception ends the thread
 * after its stack trace is printed.
 */
package com.telbero.android.lib.core.chunked.writer;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.core.http.HttpConstants;
import com.telbero.android.lib.core.http.SerialRequest;
import com.telbero.android.lib.core.http.chunked.encoding.MessageEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public final class ChunkWriterThread implements Runnable
{
    private String tag = getClass().getSimpleName();
    private OutputStream output;
    private HttpConnection connection;
    private SerialRequest currentRequest;
    private String lastMessage = null;

    /**
     * Makes the loop run at least once, so a force-close connection still sends one request.
     */
    private boolean firstPass = true;

    /**
     * Framed bytes of the chunk last built, length line and trailing line break included.
     */
    private byte[] chunkBytes;


    /**
     * Instantiates a new Chunk writer thread.
     * @param connection
     *          the connection
     * @param output
     *          the output stream
     */
    public ChunkWriterThread(HttpConnection connection, OutputStream output)
    {
        this.connection = connection;
        this.output = output;
    }

    @Override
    public void run()
    {
        try
        {
            // Write Header for every created connection
            List<Cookie> cookies = AppSession.cookieManager.cookieJar.loadForRequest(HttpUrl.parse(connection.url));

            ByteArrayOutputStream chunkHeader = new ByteArrayOutputStream();
            String header = MessageEncoder.encodeRequestHeader(connection.host, connection.path,
                    connection.callbacks.getConnectionId(), connection.getClientSerial(),
                    connection.callbacks.getServerSerial(), cookies, connection.isGzipEncoded());

            chunkHeader.write(header.getBytes());
            output.write(chunkHeader.toByteArray());

            // Look if there is no serial request if not wait for new one
            for (; firstPass || !connection.isForceCloseConnection();)
            {
                AppLogger.debug(tag, Thread.currentThread() + " before request stack");
                // wait() needs the stack's monitor and releases it while blocked; an empty stack
                // parks the thread here, and a wake-up with nothing to send waits again.
                synchronized (connection.getRequestStack())
                {
                    // A null socket never counts as closed, so the thread keeps waiting until
                    // something is queued and notify is called on this same stack object.
                    while (connection.getRequestStack().isEmpty()
                            && !(connection.socket != null && connection.socket.isClosed()))
                    {
                        connection.getRequestStack().wait();
                    }

                    // Checked after waking, so a closed socket ends the thread even when requests
                    // are still queued.
                    if (connection.socket != null && connection.socket.isClosed())
                    {
                        throw new IOException("Socket Dead from " + Thread.currentThread().getName());
                    }

                    // Taken while the monitor is still held, so no other thread can remove the
                    // same request.
                    currentRequest = connection.getRequestStack().remove(0);
                }
                // A serial of -1 advances the client serial by one before serialization; other
                // requests are serialized with the current value unchanged.
                if (currentRequest.serial == -1)
                {
                    connection.callbacks.incrementClientSerial();
                }
                connection.pendingRequests.add(currentRequest);
                lastMessage = currentRequest.serializeWithSerial(connection.getClientSerial());
                AppLogger.debug(tag, Thread.currentThread() + " WriterThread: " + lastMessage);
                String jsonMessage = lastMessage;

                boolean gzipped = connection.isGzipEncoded();
                ByteArrayOutputStream chunkOut = new ByteArrayOutputStream();

                byte[] bytes;
                if (gzipped)
                {
                    // With gzip on, the chunk carries the encoded bytes and its length counts
                    // those bytes, not the JSON text.
                    bytes = MessageEncoder.encodeBody(jsonMessage);
                }
                else
                {
                    bytes = jsonMessage.getBytes();
                }
                // The size line is the byte count in hex: a 26-byte body is sent as "1a", a line
                // break, the 26 bytes, and a line break.
                chunkOut.write(Integer.toHexString(bytes.length).getBytes());
                chunkOut.write(HttpConstants.lineBreak.getBytes());
                chunkOut.write(bytes);
                chunkOut.write(HttpConstants.lineBreak.getBytes());

                this.chunkBytes = chunkOut.toByteArray();
                try
                {
                    output.write(this.chunkBytes);
                }
                catch (Exception e)
                {
                    // The request is handed back through pushRequest before the exception is
                    // rethrown to the outer handler, which ends the thread.
                    connection.callbacks.pushRequest(currentRequest);
                    throw e;
                }
                // Without stream support, end the chunked body with a zero-length chunk
                if (connection.isForceCloseConnection())
                {
                    AppLogger.debug(tag, "Stream connection not supported. Send ending characters.");
                    // A "0" size line plus an empty line marks the end of the chunked body.
                    output.write(("0" + HttpConstants.lineBreak + HttpConstants.lineBreak).getBytes());
                }
                // Flushed after each request so the chunk goes out without waiting for the next
                // one.
                output.flush();
                firstPass = false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
