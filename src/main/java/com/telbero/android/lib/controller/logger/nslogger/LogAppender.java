package com.telbero.android.lib.controller.logger.nslogger;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends log entries to a remote log viewer: each entry goes as one text line to the host and port
 * set with setRemoteHost, over TCP. One background thread writes the lines in call order, keeps
 * the connection open and opens it again for the next line after a failure; the line that failed
 * is dropped. Entries logged while the appender is disabled are not sent.
 * <p>
 * Line format: {@code time package level tag [file:line function] message}, line breaks in the
 * message written as {@code \n}.
 * <p>
 * Failures are written with android.util.Log only, since AppLogger may send to this appender.
 */
public class LogAppender
{
    private final static String TAG = LogAppender.class.getSimpleName();

    private final String clientName;
    private final ExecutorService queue = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private volatile boolean enabled;

    // Used on the queue thread only.
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private String host;
    private int port;
    private Socket socket;
    private Writer writer;

    /**
     * @param context names the app (its package) in every line
     */
    public LogAppender(Context context)
    {
        this.clientName = context.getPackageName();
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Sets where the following lines go. An open connection to the previous host is closed.
     *
     * @param useSsl not acted on: the lines always go over a plain socket
     */
    public void setRemoteHost(final String host, final int port, final boolean useSsl)
    {
        queue.execute(() -> {
            close();
            this.host = host;
            this.port = port;
        });
    }

    public void log(String fileName, int lineNumber, String functionName, String tag, int level, String message)
    {
        if (enabled)
        {
            send(level + " " + tag + " [" + fileName + ":" + lineNumber + " " + functionName + "] " + message);
        }
    }

    public void log(String tag, int level, String message)
    {
        if (enabled)
        {
            send(level + " " + tag + " " + message);
        }
    }

    private void send(String entry)
    {
        final Date time = new Date();
        final String text = clientName + " " + entry.replace("\r", "").replace("\n", "\\n");
        queue.execute(() -> write(timeFormat.format(time) + " " + text));
    }

    private void write(String line)
    {
        try
        {
            if (writer == null)
            {
                socket = new Socket(host, port);
                writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
            }
            writer.write(line);
            writer.write('\n');
            writer.flush();
        }
        catch (IOException e)
        {
            Log.w(TAG, "Cannot send the log line to " + host + ":" + port + ": " + e);
            close();
        }
    }

    private void close()
    {
        if (socket != null)
        {
            try
            {
                socket.close();
            }
            catch (IOException e)
            {
                Log.w(TAG, "Cannot close the log connection: " + e);
            }
        }
        socket = null;
        writer = null;
    }
}
