/*
 * Reads one connection's response body on its own thread and hands each parsed message to the
 * connection, which forwards it to the manager. The body format comes from the connection's
 * current response headers. JSON objects are read in a loop until a null, which is turned into an
 * IOException. MessagePack maps are read until a null ends the thread quietly. Any IOException
 * goes to the connection's onError, which may lead to a reconnect.
 */
package com.telbero.android.lib.core.chunked.writer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.msgpack.MessagePack;

import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.core.chunked.reader.ChunkedInputStream;
import com.telbero.android.lib.core.chunked.reader.JsonBodyReader;
import com.telbero.android.lib.core.chunked.reader.MsgpackMapTemplate;
import com.telbero.android.lib.core.chunked.reader.StreamHolder;

public final class ReaderThread implements Runnable {

    private HttpConnection connection;
    private String logTag = getClass().getSimpleName();
    private InputStream socketStream;
    private ChunkedInputStream responseStream;

    public ReaderThread(HttpConnection connection, InputStream socketStream) {
        this.connection = connection;
        this.socketStream = socketStream;
    }

    @Override
    public void run() {
        try {
            AppLogger.info(logTag, "New reader thread is created ->" + Thread.currentThread().getName());
            // The connection is passed to the chunked stream as its header listener.
            this.responseStream = new ChunkedInputStream(socketStream, this.connection);


            Map<String, Object> map;
            JsonBodyReader jsonBodyReader;
            StreamHolder streamHolder;
            MessagePack messagePack;
            Object message;

            // readType is checked once, when the loop is chosen. Headers parsed later do not
            // switch formats for this thread, and the default is JSON.
            switch (connection.responseHeaders.readType) {
                case JSON:
                    jsonBodyReader = new JsonBodyReader(this.responseStream);
                    while (true) {
                        map = jsonBodyReader.readJson();
                        if (map != null) {
                            connection.dispatchResponse(map);
                        } else {
                            // A null JSON result is turned into an exception so the connection
                            // reports it through onError, unlike the MessagePack branch below.
                            throw new IOException("Force close connection for " + Thread.currentThread().getName());
                        }
                    }
                case MSGPACK:
                    streamHolder = new StreamHolder(responseStream);
                    while (true) {
                        // A new MessagePack and unpacker are created for every message, all
                        // reading the same underlying stream from the StreamHolder.
                        messagePack = new MessagePack();
                        message = messagePack.createUnpacker(streamHolder.stream).read(new MsgpackMapTemplate());
                        map = message != null ? (Map<String, Object>) message : null;
                        if (map != null) {
                            connection.dispatchResponse(map);
                        } else {
                            // A null map ends the thread without calling onError, so no reconnect
                            // is triggered from this path.
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            AppLogger.error(logTag, "IOException in " + Thread.currentThread().getName(), false);
            connection.onError(e);
        }
    }
}
