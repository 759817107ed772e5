/*
 * Tests of logging and notifications. Log calls are checked by subscribing this test object to the
 * app's event bus around the call and collecting the entries it posts. Network output is checked
 * with a loopback ServerSocket on a free port whose address is written into the preferences the
 * logger reads; one connection is then accepted and read. Every accept and read waits at most 10
 * s, so a missing send fails the test instead of hanging it.
 */
package com.telbero.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.controller.logger.LogEntry;
import com.telbero.android.lib.controller.logger.LogEventWrapper;
import com.telbero.android.lib.controller.logger.ServerErrorLogger;
import com.telbero.android.lib.controller.notification.NotificationCenter;
import com.telbero.android.lib.controller.notification.NotificationListener;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Logging and notifications: callers inside the app, no activity needed. */
public class LoggingTest extends AppTestBase {

    /**
     * Filled by onLog only while this object is registered; JUnit creates a new instance per test,
     * so each test starts with an empty list.
     */
    private final List<LogEntry> posted = new ArrayList<LogEntry>();

    /**
     * Found by EventBus when this object registers; receives each LogEventWrapper posted until it
     * unregisters.
     */
    @Subscribe
    public void onLog(LogEventWrapper log) {
        posted.add(log.entry);
    }

    @Test
    public void entriesArePostedOnTheEventBus() {
        AppSession.eventBus.register(this);
        try {
            AppLogger.error("Tag", "broken", false);
        } finally {
            AppSession.eventBus.unregister(this);
        }
        // anyMatch lets other entries posted during the call be ignored.
        assertTrue(posted.stream().anyMatch(entry -> entry.level == LogEntry.LogLevel.ERROR
                && "Tag".equals(entry.tag) && "broken".equals(entry.message)));
    }

    @Test
    public void errorReportCarriesTheStackTraceOfItsException() {
        AppSession.eventBus.register(this);
        try {
            ServerErrorLogger.logError("Tag", "it failed", new IllegalStateException("disk full"), "details");
        } finally {
            AppSession.eventBus.unregister(this);
        }
        // Expected layout: message, ", ", details, a newline, the exception's toString, then its
        // top stack frame. The exception is created in this test, so that frame lies in the
        // com.telbero package.
        assertTrue(posted.stream().anyMatch(entry -> entry.message.startsWith(
                "it failed, details\njava.lang.IllegalStateException: disk full\n\tat com.telbero")));
    }

    @Test
    public void configuredNsLoggerSendsEntriesToItsHostAndPort() throws Exception {
        // Port 0 picks a free port, backlog 1 is enough for the one connection expected, and
        // binding to loopback keeps the socket local.
        try (ServerSocket viewer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            viewer.setSoTimeout(10000);
            AppSession.preferences.putString("sg_sp_app_config_ns_logger_ip", "127.0.0.1");
            AppSession.preferences.putInt("sg_sp_app_config_ns_logger_port", viewer.getLocalPort());
            // the session is set up again, as at a start with these settings
            AppSession.preferences = null;
            AppSession.ensureInitialized();

            // With a last argument of true, this entry is expected to reach the configured host
            // and port.
            AppLogger.error("Tag", "sent away", true);
            try (Socket socket = viewer.accept()) {
                socket.setSoTimeout(10000);
                final String line = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                        StandardCharsets.UTF_8)).readLine();
                // The first line received must hold the tag and end with the message.
                assertTrue(line, line.contains("Tag") && line.endsWith("sent away"));
            }
        }
    }

    @Test
    public void errorsArePostedToTheErrorUrl() throws Exception {
        try (ServerSocket errorServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            errorServer.setSoTimeout(10000);
            AppSession.preferences.putString("sg_sp_app_config_error_url",
                    "http://127.0.0.1:" + errorServer.getLocalPort() + "/applog/error");

            // A null exception gives a report with only the description and data.
            ServerErrorLogger.logError("Tag", "it failed", null, "details");
            try (Socket socket = errorServer.accept()) {
                socket.setSoTimeout(10000);
                final BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                        StandardCharsets.UTF_8));
                assertEquals("POST /applog/error HTTP/1.1", request.readLine());
                String line;
                // Reads header lines until the blank line that ends them; the form body follows.
                while (!(line = request.readLine()).isEmpty()) {
                }
                // Reads in one call what has arrived of the body, up to 200 characters.
                final char[] body = new char[200];
                final String form = new String(body, 0, request.read(body));
                // The body is form-encoded, so the space in "it failed" arrives as '+'.
                assertTrue(form, form.contains("errorDescription=it+failed") && form.contains("data=details"));
            }
        }
    }

    @Test
    public void notifyCallsEachRegisteredListenerOnce() {
        final NotificationCenter center = new NotificationCenter();
        final List<String> calls = new ArrayList<String>();
        final NotificationListener first = event -> calls.add("first");
        final NotificationListener second = event -> calls.add("second");
        center.register("n", first);
        // The same listener registered twice under one name must still be called only once per
        // notify.
        center.register("n", first);
        center.register("n", second);
        // A listener under another name must not be called when "n" is notified.
        center.register("other", event -> calls.add("other"));

        center.notify("n", null);
        assertEquals(2, calls.size());
        assertTrue(calls.contains("first") && calls.contains("second"));

        // After unregistering, only the second listener remains under "n".
        center.unregister("n", first);
        calls.clear();
        center.notify("n", null);
        assertEquals(1, calls.size());
        assertEquals("second", calls.get(0));
    }
}
