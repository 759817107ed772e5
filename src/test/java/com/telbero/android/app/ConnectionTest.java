/*
 * Plays the server side of the app's streaming API connection on a loopback ServerSocket. Each
 * test points the API URL at that socket and starts the activity. It accepts the app's HTTP
 * connections and reads the request heads and chunked bodies byte by byte. It answers with
 * hand-written status lines, headers and chunks. The first connection is expected to carry
 * appStart and to end with a zero chunk (acceptFirst). Tests then often close it so the app
 * reconnects, and inspect the second request. After each test, closeApi resets the app's
 * connection before draining and closing every accepted socket.
 */
package com.telbero.android.app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.CookieManager;

import com.telbero.android.lib.R;
import com.telbero.android.lib.config.DebugConfig;
import com.telbero.android.lib.controller.navigation.SGNavigationStackController;
import com.telbero.android.lib.core.chunked.writer.ConnectionManager;
import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.After;
import org.junit.Test;
import org.msgpack.MessagePack;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The streaming connection against a raw server on 127.0.0.1 whose side each test plays, for the
 * protocol rules the API stand-in cannot produce.
 */
public class ConnectionTest extends AppTestBase {

    /**
     * The head is left open so each test appends its own headers and the blank line that ends it;
     * chunked transfer lets the body be sent as separate chunks.
     */
    private static final String OK = "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nTransfer-Encoding: chunked\r\n";
    /**
     * Without this header the app forces the connection closed after one request, as the
     * withoutBrofist test checks.
     */
    private static final String BROFIST = "X-Telbero-Api: brofist\r\n";

    /**
     * port is kept apart from api because url() needs it and the failed-connect test binds api
     * only after the app has tried that port.
     */
    private ServerSocket api;
    private int port;
    private final List<Socket> sockets = new ArrayList<Socket>();

    @After
    public void closeApi() throws IOException {
        // the app closes its side first, or it would reconnect to the closed server
        ConnectionManager.getInstance().reset();
        // Reading to end of stream waits for the app to finish its side after the reset; an
        // IOException means the socket was already closed.
        for (Socket socket : sockets) {
            try {
                while (socket.getInputStream().read() != -1) {
                    continue;
                }
            } catch (IOException closed) {
                // closed by the test
            }
            socket.close();
        }
        // api is still null when no server was bound before the test ended.
        if (api != null) {
            api.close();
        }
    }

    @Test
    public void dataRequestCarriesSerialsAndVarsAndItsResponseReachesThePage() throws Exception {
        // The first answer sets variable v and preloads a page; closing the socket makes the app
        // reconnect, and its second head must report client serial 1.
        startWithRawApi();
        send(acceptFirst(), OK + BROFIST + "\r\n", chunk("{\"ver\":\"2.0\",\"cmds\":[{\"c\":\"setVariable\",\"p\":{\"name\":\"v\","
                + "\"value\":\"x\"}},{\"c\":\"preloadView\",\"p\":{\"src\":\"http://127.0.0.1/pre\"}}]}"));
        sockets.get(0).close();
        final Socket second = accept();
        assertTrue(readHead(second).contains("x-telbero-api-cserial: 1"));
        // Preloading finishes asynchronously, so the test polls until the loader holds the page.
        await(() -> !activity.appController.resourceLoader.preloaded.isEmpty());

        // a preloaded page: neither attached to the window nor registered for an event
        final SGWebView page = activity.appController.resourceLoader.preloaded.get("http://127.0.0.1/pre");
        // The request sent up gets the next serial, 2, and carries the current variables.
        pageSends(page, "{\"ver\":\"2.0\",\"cmds\":[{\"c\":\"sendDataRequest\",\"p\":{\"serial\":\"7\",\"src\":\"http://127.0.0.1/d\"}}]}");
        final Map<String, Object> request = json(text(readChunk(second)));
        // JSON numbers are read back as Double, hence 2.0.
        assertEquals(2.0, request.get("serial"));
        assertEquals(Collections.singletonMap("v", "x"), request.get("vars"));
        // The request id joins the page's unique id and the page's own serial with a colon; the
        // dataResponse must quote it so the app routes it back to that page.
        final String id = page.getUniqueIdAsString() + ":7";
        assertTrue(request.toString(), request.toString().contains("p={serial=" + id));

        // The response travels on the second connection, which stays open because of the brofist
        // header.
        send(second, OK + BROFIST + "\r\n", chunk("{\"ver\":\"2.0\",\"cmds\":[{\"c\":\"dataResponse\",\"p\":{\"serial\":\""
                + id + "\",\"status\":200,\"body\":\"hello\"}}]}"));
        await(() -> String.valueOf(pageScript(page)).contains("dataResponse"));
        assertTrue(pageScript(page).contains("hello"));
    }

    @Test
    public void msgpackBodyIsDispatchedWithItsNumbersWhole() throws Exception {
        startWithRawApi();
        // The collection is built as maps for MessagePack; its parameters mix a fraction and a
        // long beyond int range.
        final Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("name", "m");
        p.put("value", "packed");
        final Map<String, Object> command = new LinkedHashMap<String, Object>();
        command.put("c", "setVariable");
        command.put("p", p);
        final Map<String, Object> event = new LinkedHashMap<String, Object>();
        event.put("event", "tick");
        event.put("parameters", Arrays.asList(0.1, 1700000000000L));
        final Map<String, Object> broadcast = new LinkedHashMap<String, Object>();
        broadcast.put("c", "broadcastEvent");
        broadcast.put("p", event);
        final Map<String, Object> collection = new LinkedHashMap<String, Object>();
        collection.put("ver", "2.0");
        collection.put("cmds", Arrays.asList(command, broadcast));
        pageSends(mainPage(), "{\"ver\":\"2.0\",\"cmds\":[{\"c\":\"registerEvents\",\"p\":{\"events\":[\"tick\"]}}]}");
        // Same chunked answer, with the content type switched from json to msgpack.
        send(acceptFirst(), OK.replace("json", "msgpack") + BROFIST + "\r\n", chunk(new MessagePack().write(collection)));
        await(() -> "packed".equals(AppSession.variableStore.getVariables("null").get("m")));
        // The long must reach the page as 1700000000000, neither rounded nor in exponent form,
        // beside 0.1 unchanged.
        assertTrue(pageScript(mainPage()), pageScript(mainPage()).contains("[0.1,1700000000000]"));
    }

    @Test
    public void gzipBodyIsInflatedAndLaterRequestsAreGzipped() throws Exception {
        startWithRawApi();
        // Once a response arrives gzip-encoded, the app's next request head must declare gzip and
        // its chunks must be compressed.
        send(acceptFirst(), OK + BROFIST + "Content-Encoding: gzip\r\n\r\n", chunk(gzip(setVariable("g", "z"))));
        sockets.get(0).close();
        await(() -> "z".equals(AppSession.variableStore.getVariables("null").get("g")));

        final Socket second = accept();
        assertTrue(readHead(second).contains("content-encoding: gzip"));
        pageSends(mainPage(), "{\"ver\":\"2.0\",\"cmds\":[{\"c\":\"sendDataRequest\",\"p\":{\"serial\":\"1\",\"src\":\"http://127.0.0.1/d\"}}]}");
        final byte[] request = readChunk(second);
        // 0x1f is the first gzip magic byte; text() inflates the chunk for the next check.
        assertEquals(0x1f, request[0] & 0xff);
        assertTrue(text(request).contains("dataRequest"));
    }

    @Test
    public void gzipBodyOverTwoChunksIsInflatedWhole() throws Exception {
        startWithRawApi();
        final byte[] body = gzip(setVariable("g2", "whole"));
        // Split at byte 20, so neither chunk is a complete gzip stream; the app must join them
        // before inflating.
        send(acceptFirst(), OK + BROFIST + "Content-Encoding: gzip\r\n\r\n", chunk(Arrays.copyOf(body, 20)),
                chunk(Arrays.copyOfRange(body, 20, body.length)));
        await(() -> "whole".equals(AppSession.variableStore.getVariables("null").get("g2")));
    }

    @Test
    public void keepAliveIsAWholeChunkAfterNineteenSeconds() throws Exception {
        startWithRawApi();
        final Socket socket = acceptFirst();
        // The default 10 s read timeout is raised so the read can wait through the 19 s keep-alive
        // interval.
        socket.setSoTimeout(25000);
        // Nine bytes: the "\r\n" left after the zero chunk's size line, then the seven bytes
        // "2\r\n{}\r\n".
        final byte[] keepAlive = new byte[9];
        for (int i = 0; i < keepAlive.length; i++) {
            keepAlive[i] = (byte) read(socket.getInputStream());
        }
        // the line break that ends the zero chunk, then the keep-alive
        assertEquals("\r\n2\r\n{}\r\n", new String(keepAlive, UTF_8));
    }

    @Test
    public void keepAliveChunksOfTwoAndTwentyTwoBytesAreSkipped() throws Exception {
        startWithRawApi();
        final String message = setVariable("k", "alive");
        final byte[] gzipKeepAlive = gzip("{}");
        // Pins the compressed keep-alive at 22 bytes so the chunk below exercises that length.
        assertEquals(22, gzipKeepAlive.length);
        // Both keep-alives sit between the two halves of one message; had the app kept them, the
        // joined message would not parse and k would never be set.
        send(acceptFirst(), OK + BROFIST + "\r\n", chunk(message.substring(0, 30)), "2\r\n{}\r\n",
                chunk(gzipKeepAlive), chunk(message.substring(30)));
        await(() -> "alive".equals(AppSession.variableStore.getVariables("null").get("k")));
    }

    @Test
    public void aMalformedMessageIsDroppedAndTheNextOneRuns() throws Exception {
        startWithRawApi();
        // The missing comma makes the first message invalid JSON.
        send(acceptFirst(), OK + BROFIST + "\r\n", chunk("{\"ver\":\"2.0\" \"cmds\":[]}"), chunk(setVariable("n", "next")));
        await(() -> "next".equals(AppSession.variableStore.getVariables("null").get("n")));
    }

    @Test
    public void clientSerialHeaderResendsTheLaterRequests() throws Exception {
        startWithRawApi();
        send(acceptFirst(), OK + BROFIST + "\r\n");
        sockets.get(0).close();

        final Socket second = accept();
        readHead(second);
        // Client serial 0 tells the app the server holds only up to request 0, so it sends
        // appStart with serial 1 again on this connection.
        send(second, OK + BROFIST + "X-Telbero-Api-Cserial: 0\r\n\r\n");
        final String resent = text(readChunk(second));
        assertTrue(resent, resent.contains("appStart") && resent.contains("\"serial\":1"));
    }

    @Test
    public void serialHeaderNamingTheLastRequestKeepsTheWriterForTheNextOne() throws Exception {
        startWithRawApi();
        send(acceptFirst(), OK + BROFIST + "\r\n");
        sockets.get(0).close();

        final Socket second = accept();
        readHead(second);
        // Serial 1 names the app's last request, so nothing is resent; the sleep lets the app take
        // the response before the page sends.
        send(second, OK + BROFIST + "X-Telbero-Api-Cserial: 1\r\n\r\n");
        Thread.sleep(300);
        pageSends(mainPage(), "{\"ver\":\"2.0\",\"cmds\":[{\"c\":\"sendDataRequest\",\"p\":{\"serial\":\"1\",\"src\":\"http://127.0.0.1/d\"}}]}");
        assertTrue(text(readChunk(second)).contains("dataRequest"));
    }

    @Test
    public void afterARedirectOfTheStreamTheNextRequestGoesToTheLocation() throws Exception {
        startWithRawApi();
        send(acceptFirst(), OK + BROFIST + "\r\n");
        sockets.get(0).close();

        readHead(accept());
        // A 302 on the reconnected stream sends the app to /moved, and later requests must follow
        // it there.
        send(sockets.get(1), "HTTP/1.1 302 Found\r\nLocation: " + url("/moved") + "\r\n\r\n");
        final Socket moved = accept();
        assertTrue(readHead(moved).startsWith("POST /moved HTTP/1.1"));
        pageSends(mainPage(), "{\"ver\":\"2.0\",\"cmds\":[{\"c\":\"sendDataRequest\",\"p\":{\"serial\":\"1\",\"src\":\"http://127.0.0.1/d\"}}]}");
        assertTrue(text(readChunk(moved)).contains("dataRequest"));
    }

    @Test
    public void redirectReconnectsToTheLocation() throws Exception {
        startWithRawApi();
        send(acceptFirst(), "HTTP/1.1 302 Found\r\nLocation: " + url("/moved") + "\r\n\r\n");

        final Socket moved = accept();
        assertTrue(readHead(moved).startsWith("POST /moved HTTP/1.1"));
        assertTrue(text(readChunk(moved)).contains("appStart"));
        // Answers the moved request so the connection stays up until closeApi.
        send(moved, OK + "\r\n");
    }

    @Test
    public void aFailedReconnectToTheLocationConnectsToTheApiAgain() throws Exception {
        startWithRawApi();
        // Binding and closing gives a port with nothing listening, so the connect to the location
        // fails and the app must return to /api.
        final ServerSocket closed = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        closed.close();
        send(acceptFirst(), "HTTP/1.1 302 Found\r\nLocation: http://127.0.0.1:" + closed.getLocalPort() + "/moved\r\n\r\n");
        assertTrue(readHead(accept()).startsWith("POST /api HTTP/1.1"));
    }

    @Test
    public void cookieAndConnectionIdAreSentBackAndCookieSyncedToWebViews() throws Exception {
        startWithRawApi();
        // Both the connection id and the cookie from the first response must come back on the next
        // request, whose head is checked in lower case; the cookie must also be in the WebView
        // cookie store for the API URL.
        send(acceptFirst(), OK + BROFIST + "X-Telbero-Api-Cid: c7\r\nSet-Cookie: sid=abc; Path=/\r\n\r\n");
        sockets.get(0).close();

        final String head = readHead(accept());
        assertTrue(head, head.contains("cookie: sid=abc") && head.contains("x-telbero-api-cid: c7"));
        assertTrue(String.valueOf(CookieManager.getInstance().getCookie(url("/api"))).contains("sid=abc"));
    }

    @Test
    public void withoutBrofistTheBodyEndsAfterOneRequest() throws Exception {
        startWithRawApi();
        send(acceptFirst(), OK + BROFIST + "\r\n");
        sockets.get(0).close();

        final Socket second = accept();
        readHead(second);
        // No brofist header here: the app flags a forced close, writes the next request, then ends
        // the body with a zero chunk, which readChunk returns as null.
        send(second, OK + "\r\n");
        await(() -> AppSession.connectionState.forceCloseConnection);
        pageSends(mainPage(), "{\"ver\":\"2.0\",\"cmds\":[{\"c\":\"sendDataRequest\",\"p\":{\"serial\":\"1\",\"src\":\"http://127.0.0.1/d\"}}]}");
        assertTrue(text(readChunk(second)).contains("dataRequest"));
        assertNull(readChunk(second));
    }

    @Test
    public void failedConnectShowsErrorDialogWhoseRetryReconnects() throws Exception {
        // The port of a closed socket, so the app's first connect fails.
        final ServerSocket closed = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        port = closed.getLocalPort();
        closed.close();
        startApp();

        // the 20 s java.util.Timer cannot be driven by the test clock: its task is run here instead
        final java.lang.reflect.Field field = ConnectionManager.class.getDeclaredField("errorTimerTask");
        field.setAccessible(true);
        await(() -> {
            try {
                return field.get(ConnectionManager.getInstance()) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        final TimerTask task = (TimerTask) field.get(ConnectionManager.getInstance());
        task.cancel();
        task.run();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.connectionLostMessage), shadowOf(dialog).getMessage().toString());

        // the retry connects at once, not with the automatic retry 5 s after the failure
        api = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        // The 2 s accept timeout fails the test if the app waits for its automatic retry instead
        // of connecting on the click.
        api.setSoTimeout(2000);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Socket retried = accept();
        readHead(retried);
        assertTrue(text(readChunk(retried)).contains("appStart"));
    }

    // --- the server's side ---

    private void startWithRawApi() throws Exception {
        // Port 0 picks a free port; the 10 s accept timeout turns a missing connection into an
        // error instead of a hang.
        api = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        api.setSoTimeout(10000);
        port = api.getLocalPort();
        startApp();
    }

    private void startApp() {
        // The URL is stored and DebugConfig reloaded before the activity is built, because setup()
        // starts the app, which connects at once.
        AppSession.preferences.putString("sg_sp_app_config_api_url", url("/api"));
        DebugConfig.load(AppSession.preferences);
        controller = Robolectric.buildActivity(SGMainActivity.class);
        activity = controller.setup().get();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + port + path;
    }

    private Socket accept() throws IOException {
        final Socket socket = api.accept();
        // A read timeout so a missing chunk fails the test instead of blocking.
        socket.setSoTimeout(10000);
        sockets.add(socket);
        return socket;
    }

    /** The first connection: head, appStart, and the zero chunk that ends it before any answer. */
    private Socket acceptFirst() throws IOException {
        final Socket socket = accept();
        readHead(socket);
        assertTrue(text(readChunk(socket)).contains("appStart"));
        // Null means the app closed the first request body with a zero chunk before any answer.
        assertNull(readChunk(socket));
        return socket;
    }

    private SGWebView mainPage() {
        // The top page of the first tab in the map's iteration order.
        return ((SGNavigationStackController) activity.navigationStackController).tabs.values().iterator().next().pages.peek().webView;
    }

    private static String readHead(Socket socket) throws IOException {
        final StringBuilder head = new StringBuilder();
        // Each byte is taken as one char, so only an ASCII head reads correctly; the loop stops at
        // the blank line and leaves the body unread.
        while (head.indexOf("\r\n\r\n") < 0) {
            head.append((char) read(socket.getInputStream()));
        }
        return head.toString();
    }

    /** Reads a chunk leniently (keep-alives "{}" skipped); null for the zero chunk. */
    private static byte[] readChunk(Socket socket) throws IOException {
        final InputStream in = socket.getInputStream();
        while (true) {
            final StringBuilder line = new StringBuilder();
            // The size line is read up to '\n'; trim drops its '\r', and the empty line left by
            // the previous chunk's trailing CRLF is skipped.
            for (int c = read(in); c != '\n'; c = read(in)) {
                line.append((char) c);
            }
            if (line.toString().trim().isEmpty()) {
                continue;
            }
            // The size is hex: "1a" gives 26 bytes.
            final byte[] data = new byte[Integer.parseInt(line.toString().trim(), 16)];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) read(in);
            }
            if (data.length == 0) {
                return null;
            }
            // Plain "{}" keep-alives are skipped, and so are gzip ones, because text() inflates
            // them first.
            if (!text(data).equals("{}")) {
                return data;
            }
        }
    }

    private static int read(InputStream in) throws IOException {
        final int c = in.read();
        // End of stream becomes an exception, so the readers' loops end instead of spinning on -1.
        if (c == -1) {
            throw new IOException("connection closed");
        }
        return c;
    }

    private static String text(byte[] data) throws IOException {
        // 0x1f 0x8b are the gzip magic bytes; other data is decoded as plain UTF-8.
        if (data.length > 1 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
            final ByteArrayOutputStream inflated = new ByteArrayOutputStream();
            final GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            for (int c = in.read(); c != -1; c = in.read()) {
                inflated.write(c);
            }
            return inflated.toString("UTF-8");
        }
        return new String(data, UTF_8);
    }

    private static void send(Socket socket, Object... parts) throws IOException {
        for (Object part : parts) {
            // Parts are either byte arrays or Strings; any other type throws ClassCastException.
            socket.getOutputStream().write(part instanceof byte[] ? (byte[]) part : ((String) part).getBytes(UTF_8));
        }
        socket.getOutputStream().flush();
    }

    private static byte[] chunk(Object data) throws IOException {
        final byte[] bytes = data instanceof byte[] ? (byte[]) data : ((String) data).getBytes(UTF_8);
        final ByteArrayOutputStream chunk = new ByteArrayOutputStream();
        // The length line is hex, e.g. 26 bytes give "1a\r\n", and the data is followed by CRLF.
        chunk.write((Integer.toHexString(bytes.length) + "\r\n").getBytes(UTF_8));
        chunk.write(bytes);
        chunk.write("\r\n".getBytes(UTF_8));
        return chunk.toByteArray();
    }

    private static byte[] gzip(String text) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(text.getBytes(UTF_8));
        // close writes the gzip trailer; without it the bytes would not inflate.
        gzip.close();
        return bytes.toByteArray();
    }

    private static String setVariable(String name, String value) {
        // name and value are inserted without JSON escaping.
        return "{\"ver\":\"2.0\",\"cmds\":[{\"c\":\"setVariable\",\"p\":{\"name\":\"" + name + "\",\"value\":\"" + value + "\"}}]}";
    }
}
