package com.telbero.android.lib.core.chunked.writer;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.net.ssl.SSLSocket;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.config.DebugConfig;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.core.http.HttpConstants;
import com.telbero.android.lib.core.http.SerialRequest;
import com.telbero.android.lib.core.chunked.reader.HeaderListener;
import com.telbero.android.lib.core.net.http.util.CookieUtils;
import com.telbero.android.lib.core.net.http.util.MessageEncoder;
import com.telbero.android.lib.core.net.http.util.SslSocketFactory;

/**
 * handles the socket connection to the api. parses the header got with connect and interacts with
 * the {@link ConnectionManager} by using the {@link ConnectionCallbacks}
 */
public final class HttpConnection implements HeaderListener {

    /**
     * connectionCount is shared by all instances; handlerId is this connection's number, and the
     * manager ignores callbacks whose id differs from connectionCount.
     */
    protected static int connectionCount = 0;
    private int handlerId = 0;
    /**
     * Requests re-pushed onto the manager's stack after a redirect.
     */
    List<SerialRequest> pendingRequests;
    ConnectionCallbacks callbacks;
    Socket socket;

    String url;
    String host;
    String path;

    private String logTag = getClass().getSimpleName();
    private boolean redirected = false;
    private int threadCount = 0;
    private ChunkWriterThread writer;
    private ReaderThread reader;

    ResponseHeaders responseHeaders;

    /**
     * starts a keep alive thread and a thread that connects to the api.
     *
     * @param connectionCallbacks events triggered from socket and threads
     */
    public HttpConnection(ConnectionCallbacks connectionCallbacks) {

        this.callbacks = connectionCallbacks;
        this.responseHeaders = new ResponseHeaders();

        this.pendingRequests = new ArrayList<SerialRequest>();

        // keep alive
        Runnable keepAliveRunnable = new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("Connection Handler #"
                        + (handlerId = ++HttpConnection.connectionCount));

                // establish connection
                connect();

                // Ends when connect() failed before creating a socket, or when the socket was
                // closed.
                while (socket != null && !socket.isClosed()) {
                    try {
                        // Every 19 seconds sends an encoded "{}" as one chunk: hex length, CRLF,
                        // bytes, CRLF. For example, a 26-byte body gets the size line "1a".
                        Thread.sleep(19000);
                        if (!socket.isClosed()) {
                            byte[] content = MessageEncoder.encode("{}");
                            ByteArrayOutputStream chunkOutStream = new ByteArrayOutputStream();
                            chunkOutStream.write(Integer.toHexString(content.length).getBytes());
                            chunkOutStream.write(HttpConstants.lineBreak.getBytes());
                            chunkOutStream.write(content);
                            chunkOutStream.write(HttpConstants.lineBreak.getBytes());
                            socket.getOutputStream().write(chunkOutStream.toByteArray());
                            socket.getOutputStream().flush();
                            AppLogger.info(logTag, "sending keepAlive package.");
                            chunkOutStream.close();
                        }
                    } catch (InterruptedException e) {
                        // An interrupt does not stop keep-alive; only a closed socket or a failed
                        // write ends the loop.
                        continue;
                    } catch (IOException e) {
                        onError(e);
                        break;
                    }
                }
            }
        };
        new Thread(keepAliveRunnable).start();
    }

    /**
     * used to establish the connection and initialize the reader and writer threads.
     */
    private void connect() {
        Integer port;
        try {
            // After a redirect, url holds the location; if it is null, the configured api url is
            // used.
            url = url != null ? url : DebugConfig.apiUrl;
            AppLogger.verbose(logTag, "Connect to -> " + url);
            URL urlObject = new URL(url);
            host = urlObject.getHost();
            path = urlObject.getPath();

            // getPort() is -1 when the URL names no port; null then selects 443 for https and 80
            // otherwise.
            port = urlObject.getPort() == -1 ? null : Integer.valueOf(urlObject.getPort());

            InetAddress addr = InetAddress.getByName(host);
            if (url.contains("https://")) {
                socket = new SslSocketFactory().createSocket(addr, port == null ? 443 : port.intValue());
                SSLSocket sslSocket = (SSLSocket) socket;
                // The handshake is forced here so TLS failures land in the catch and trigger a
                // retry.
                sslSocket.startHandshake();
            } else {
                socket = new Socket(addr, port == null ? 80 : port.intValue());
            }

            socket.setKeepAlive(true);
            AppLogger.verbose(logTag, "Establishing connection to " + host + " on port " + port);
            if (socket.isConnected()) {
                AppLogger.verbose(logTag, "Connection successfully established to " + host + " on port " + port);
                // inform connection manager that connection is successfully established.
                callbacks.onConnected(handlerId);

                writer = new ChunkWriterThread(this, socket.getOutputStream());
                Thread writerThread = new Thread(writer);
                // The writer and reader of one connect() share the same counter suffix; each
                // redirect increments it.
                writerThread.setName("Writer for Handler #" + handlerId + "-" + (++threadCount));
                writerThread.start();

                reader = new ReaderThread(this, socket.getInputStream());
                Thread readerThread = new Thread(reader);
                readerThread.setName("Reader for Handler #" + handlerId + "-" + threadCount);
                readerThread.start();
            }
        } catch (Exception e) {
            // The 20 s error-dialog timer starts first, then this thread sleeps for timeoutMillis.
            // onError then makes the manager build a new connection.
            callbacks.startErrorTimer();
            try {
                Thread.sleep(HttpConstants.timeoutMillis);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            AppLogger.debug(logTag, "Exception when establishing connection in " + Thread.currentThread().getName());

            // retry request
            onError(e);
        }
    }

    /**
     * triggered from the {@link ReaderThread} to send the parsed response directly to the manager.
     *
     * @param response the parsed response
     */
    public void dispatchResponse(Map<String, Object> response) {
        callbacks.dispatchResponse(response);
    }

    /**
     * read set-cookie header fields from the response headers and store cookies.
     */
    private void storeCookies() {
        List<String> setCookies = this.responseHeaders.setCookies;
        String domain = this.host;
        String url = this.url;
        List<Cookie> cookies = new ArrayList<Cookie>();

        for (int i = 0; i < setCookies.size(); i++) {
            // parse cookies
            String cookieString = setCookies.get(i);
            // One header value can yield several cookies; each is stored.
            List<HttpCookie> parsedCookies = HttpCookie.parse(cookieString);
            for (int y = 0; y < parsedCookies.size(); y++) {
                HttpCookie cookie = parsedCookies.get(y);

                // create new instance of saved cookie
                Cookie.Builder builder = new Cookie.Builder();

                // store new cookie
                builder.name(cookie.getName())
                        .value(cookie.getValue())
                        .domain(domain)
                        .expiresAt(cookie.getMaxAge() == -1 ? Long.MAX_VALUE : System.currentTimeMillis() + cookie.getMaxAge() * 1000);

                // a cookie without a path keeps none
                if (cookie.getPath() != null) {
                    builder.path(cookie.getPath());
                }

                // check if cookie is secure
                if (cookie.getSecure()) {
                    builder.secure();
                }

                // check if cookie is http only
                if (CookieUtils.isHttpOnly(cookie)) {
                    builder.httpOnly();
                }
                cookies.add(builder.build());
            }
        }

        // Cookies are saved against the full connection url, not the redirect location.
        HttpUrl parsedUrl = HttpUrl.parse(url);
        AppSession.httpManager.client.cookieJar.saveFromResponse(parsedUrl, cookies);
        CookieUtils.syncCookies(url);
    }

    /**
     * informs connection manager that an error occurred by given throwable.
     *
     * @param throwable the error that occurred
     */
    public void onError(Throwable throwable) {
        // While redirected, the old socket is being closed on purpose and its reader fails once.
        // One error after the redirect is not reported, so the manager does not start a second
        // connection; the next is, so a failed reconnect to the location still reaches it.
        if (!redirected) {
            AppLogger.warning(logTag, "Exception occurred in" + Thread.currentThread().getName() + " Inform manager.");
            if (socket != null) {
                try {
                    // Closing ends the keep-alive loop and makes blocked socket reads and writes
                    // fail.
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            callbacks.onConnectionError(handlerId, throwable);

        } else {
            AppLogger.info(logTag, "Url redirected. Do not inform manager.");
            redirected = false;
        }
    }

    protected final Stack<SerialRequest> getRequestStack() {
        return callbacks.getRequestStack();
    }

    protected final int getClientSerial() {
        return callbacks.getClientSerial();
    }

    protected final boolean isForceCloseConnection() {
        return callbacks.isForceCloseConnection();
    }

    protected final boolean isGzipEncoded() {
        return callbacks.isGzipEncoded();
    }

    /**
     * Called with the parsed response headers. A 301 or 302 reconnects to the location; any other
     * status stores cookies and passes connection state to the manager.
     */
    @Override
    public void onHeaders(HashMap<String, String> headerMap) {
        this.responseHeaders = new ResponseHeaders(headerMap);

        if (this.responseHeaders.statusCode == HttpURLConnection.HTTP_MOVED_PERM || this.responseHeaders.statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
            redirected = true;
            // redirect
            try {
                // Closes the old socket before notifying, so threads woken from the request stack
                // find it closed.
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            synchronized (getRequestStack()) {
                getRequestStack().notifyAll();
            }
            this.url = this.responseHeaders.location;
            // Runs synchronously on the calling thread. Pending requests are pushed only after the
            // new connection is started.
            connect();

            // Pushes from last to first, so pendingRequests.get(0) ends on top of the stack.
            for (int i = this.pendingRequests.size() - 1; i >= 0; i--) {
                AppLogger.verbose(logTag, "Redirection. Push request to stack.: " + this.pendingRequests.get(i).toString());
                getRequestStack().push(this.pendingRequests.get(i));
            }
            if (!getRequestStack().isEmpty()) {
                synchronized (getRequestStack()) {
                    getRequestStack().notifyAll();
                }
            }
        } else {
            redirected = false;
            storeCookies();

            callbacks.setConnectionId(this.responseHeaders.connectionId);
            // Without the brofist value, reconnecting is also disabled, because
            // setForceCloseConnection sets shouldReconnect to its negation.
            callbacks.setForceCloseConnection(!this.responseHeaders.streamSupported);
            callbacks.setGzipEncoded(this.responseHeaders.gzipContent);

            // check if serial is set
            if (this.responseHeaders.clientSerial != -1) {
                // resend all request that are send but not completed
                callbacks.resendFromSerial(this.responseHeaders.clientSerial);
            }
        }
    }
}
