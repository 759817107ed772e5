/*
 * Keeps one process-wide connection state: the current HttpConnection, the stack of requests
 * waiting to be written, a history of sent requests, the client and server serials, and the error
 * timer. sendRequest creates a connection on demand, pushes onto the stack and notifies threads
 * waiting on the stack's monitor. Connections report back through the callback methods.
 * onConnected and onConnectionError ignore ids other than HttpConnection.connectionCount, so a
 * stale connection cannot cancel the timer or start a reconnect. A failed connect starts a
 * 20-second timer that disables reconnect and shows an error dialog, unless a successful connect
 * or requestReconnect cancels it first.
 */
package com.telbero.android.lib.core.chunked.writer;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.core.http.SerialRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * manages the connection to the api, the stack of requests to send and the client and server
 * serials.
 */
public class ConnectionManager implements ConnectionCallbacks {
    /**
     * volatile so the double-checked lookup in getInstance never sees a partly built instance from
     * another thread.
     */
    private static volatile ConnectionManager instance;

    String logTag = getClass().getSimpleName();
    protected Timer errorTimer;

    protected TimerTask errorTimerTask;
    protected String connectionId;
    /**
     * Starts true, as after reset; it becomes false only when setForceCloseConnection(false) is
     * called after the headers report streaming support.
     */
    protected boolean forceCloseConnection = true;
    protected boolean gzipEncoded = false;
    /**
     * Lets ensureConnection replace a failed connection. disableReconnect,
     * setForceCloseConnection(true) and ErrorTimerTask clear it. requestReconnect and
     * setForceCloseConnection(false) set it again.
     */
    protected boolean shouldReconnect = true;
    protected int clientSerial = 0;
    protected int serverSerial = 0;
    /**
     * The connection reads this stack through getRequestStack, and its monitor is the one waited
     * on and notified whenever requests are added or the connection changes.
     */
    protected Stack<SerialRequest> requestStack = new Stack<SerialRequest>();
    /**
     * History of every request passed to sendRequest, used by resendFromSerial to queue requests
     * again; sendRequest trims it once it passes 70 entries.
     */
    protected List<SerialRequest> sentRequests = new ArrayList<SerialRequest>();

    /**
     * Null until the first sendRequest, and again after reset; ensureConnection replaces it after
     * an error from the current connection.
     */
    private HttpConnection connection = null;

    private ConnectionManager() {

    }

    /**
     * lazily creates the {@link ConnectionManager} singleton.
     *
     * @return the singleton instance
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * used to reset the current connection manager and to close the current connection.
     */
    public final void reset() {
        // Stack and history are cleared without notifying the stack's monitor, so waiting threads
        // are not woken here.
        connectionId = "";
        clientSerial = 0;
        serverSerial = 0;
        requestStack.clear();
        sentRequests.clear();
        // Both the session flag and the field are set, because isForceCloseConnection reads the
        // session copy.
        forceCloseConnection = AppSession.connectionState.forceCloseConnection = true;
        gzipEncoded = false;

        if (connection != null) {
            // The field is cleared before closing, so the next sendRequest builds a fresh
            // connection. The close runs on its own thread through CloseTask, so the caller does
            // not wait on the socket.
            final HttpConnection current = connection;
            connection = null;
            new Thread(new CloseTask(current)).start();
        }
    }

    /**
     * sends a request by adding it to the stack. if there is no connection the
     * {@link HttpConnection} will be initialized.
     *
     * @param serialRequest the new request to send.
     */
    public final synchronized void sendRequest(SerialRequest serialRequest) {
        if (connection == null) {
            connection = new HttpConnection(this);
        }

        sentRequests.add(serialRequest);

        // Example: the 71st add makes the size 71, and subList(20, 71) keeps the 51 newest
        // entries, dropping the 20 oldest. The inner lock is already held by this synchronized
        // method, so re-entering it does not block.
        if (sentRequests.size() > 70) {
            synchronized (this) {
                if (sentRequests.size() > 70) {
                    sentRequests = new ArrayList<SerialRequest>(sentRequests.subList(20, sentRequests.size()));
                }
            }
        }

        AppLogger.verbose(logTag, "Send data to server: " + serialRequest.toString());
        AppLogger.verbose(logTag, "Stack size: " + requestStack.size());

        // notifyAll must be called while holding the stack's monitor, or it throws
        // IllegalMonitorStateException; the push itself happens before the lock.
        requestStack.push(serialRequest);
        synchronized (requestStack) {
            requestStack.notifyAll();
        }
    }

    @Override
    public final void onConnected(int handlerId) {
        // Only the newest connection's success cancels the error timer; an older connection
        // reaching this point changes nothing.
        if (handlerId == HttpConnection.connectionCount) {
            cancelErrorTimer();
        }
    }

    @Override
    public final synchronized void onConnectionError(int connectionCount, Throwable error) {
        error.printStackTrace();
        // Errors from connections that are no longer current are only printed, so they never start
        // an extra connection.
        if (connectionCount == HttpConnection.connectionCount) {
            AppLogger.error(logTag, "Error. set to null.", false);
            ensureConnection();
        }
    }

    /**
     * drops the current connection and creates a new one unless reconnecting is disabled and the
     * stack is empty.
     */
    private void ensureConnection() {
        // Clearing the field and waking waiters first lets threads blocked on the stack notice the
        // change before a new connection is made.
        connection = null;
        synchronized (requestStack) {
            requestStack.notifyAll();
        }

        // With requests still queued, a new connection is created even when reconnect is disabled;
        // only a disabled flag together with an empty stack stops it.
        if (!shouldReconnect && requestStack.empty()) {
            AppLogger.debug(logTag, "Cannot try to connect. shouldTryToReconnect set as : " + shouldReconnect);
            AppLogger.debug(logTag, "Cannot try to connect. forceCloseConnection set as : " + forceCloseConnection);
            AppLogger.debug(logTag, "Cannot try to connect. stack is empty : " + requestStack.empty());
        } else {
            connection = new HttpConnection(this);
        }
    }

    @Override
    public final void setForceCloseConnection(boolean shouldClose) {
        this.forceCloseConnection = shouldClose;

        // A missing brofist header makes shouldClose true, which also turns reconnecting off.
        this.shouldReconnect = !shouldClose;
        AppSession.connectionState.forceCloseConnection = shouldClose;
    }

    @Override
    public final boolean isForceCloseConnection() {
        // Returns the session copy, not the field; setForceCloseConnection and reset write both so
        // they stay equal.
        return AppSession.connectionState.forceCloseConnection;
    }

    @Override
    public final Stack<SerialRequest> getRequestStack() {
        return this.requestStack;
    }

    @Override
    public final void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    @Override
    public final String getConnectionId() {
        return this.connectionId;
    }

    @Override
    public final void setGzipEncoded(boolean gzipEncoded) {
        this.gzipEncoded = gzipEncoded;
    }

    @Override
    public final boolean isGzipEncoded() {
        return this.gzipEncoded;
    }

    @Override
    public final synchronized void resendFromSerial(int serial) {
        // Example: the history holds serials 3, 4, 5 and 6, and the server reports 4. The loop
        // pushes 6, then 5, so 5 ends on top and is taken first.
        this.clientSerial = serial;

        int sentCount = this.sentRequests.size();
        AppLogger.verbose(logTag, "Refactor list. client serial : " + this.clientSerial);
        for (int i = sentCount - 1; i >= 0; i--) {
            SerialRequest request = this.sentRequests.get(i);
            if (this.clientSerial < request.serial) {
                AppLogger.verbose(logTag, "push request again to stack: " + request.toString());
                this.requestStack.push(request);
            }
        }

        // update client serial
        if (!this.requestStack.empty()) {
            // get(0) is the bottom of the stack. In the example above, with an empty stack
            // beforehand, that is 6, the newest re-queued serial.
            this.clientSerial = this.requestStack.get(0).serial;
            synchronized (this.requestStack) {
                this.requestStack.notifyAll();
            }
        }
    }

    @Override
    public final void incrementClientSerial() {
        this.clientSerial++;
    }

    @Override
    public final int getClientSerial() {
        return this.clientSerial;
    }

    @Override
    public final int getServerSerial() {
        return serverSerial;
    }

    @Override
    public final void dispatchResponse(final Map<String, Object> response) {
        if (response != null) {
            try {
                Object value = response.get("serial");
                if (value != null) {
                    // Parsed numbers arrive as Double, so 12.0 becomes 12. A value of any other
                    // type throws ClassCastException, which is only logged, and the commands below
                    // still run.
                    serverSerial = ((Double) value).intValue();
                    AppLogger.info(logTag, "Server serial : " + serverSerial);
                } else {
                    AppLogger.info(logTag, "Serial value is null.");
                }
            } catch (Exception e) {
                AppLogger.warning(logTag, "Problem at casting server serial to int." + response.get("serial"));
            }

            // perform the received commands on the ui thread
            if (AppSession.getActivity() != null) {
                // Commands are performed on the UI thread. Without an activity, the response only
                // updates the server serial.
                AppSession.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SGCommandHandler.getInstance().performCommandsFromCommandCollection(response, null);
                    }
                });
            }
        }
    }

    @Override
    public final void pushRequest(SerialRequest request) {
        // Index 0 is the bottom of a Stack, so a request put back here is taken only after every
        // request already queued.
        this.requestStack.add(0, request);
        synchronized (this.requestStack) {
            this.requestStack.notifyAll();
        }
    }

    @Override
    public final void disableReconnect(boolean shouldCauseException) {
        // The parameter is not read; every call only disables reconnecting.
        this.shouldReconnect = false;
    }

    @Override
    public final void startErrorTimer() {
        scheduleErrorDialog();
    }

    @Override
    public final void requestReconnect() {
        shouldReconnect = true;
        cancelErrorTimer();
        ensureConnection();
    }

    private synchronized void scheduleErrorDialog() {
        // Only one timer is pending at a time; further calls do nothing until cancelErrorTimer
        // clears errorTimer.
        if (errorTimer == null) {
            // initializeErrorDialogTimer
            AppLogger.verbose(logTag, "initializeErrorDialogTimer");
            errorTimer = new Timer();
            // initializeErrorDialogTimerTask
            AppLogger.verbose(logTag, "initializeErrorDialogTimerTask");
            errorTimerTask = new ErrorTimerTask(this);
            // Fires once, 20 000 ms after the first failed connect, unless a successful connect or
            // requestReconnect cancels it first.
            errorTimer.schedule(errorTimerTask, 20 * 1000);
        }
    }

    private void cancelErrorTimer() {
        // resetErrorDialogTimerTask
        AppLogger.verbose(logTag, "resetErrorDialogTimerTask");
        // The task and the timer are always set and cleared together, so checking the task alone
        // is enough to know the timer exists.
        if (errorTimerTask != null) {
            AppLogger.verbose(logTag, "Cancelling timer: " + errorTimerTask);
            errorTimerTask.cancel();
            errorTimerTask = null;
            // Clearing both lets the next failure schedule a new timer; the old one's thread ends.
            errorTimer.cancel();
            errorTimer = null;
        }
    }

}
