package com.telbero.android.lib.core.chunked.writer;

import com.telbero.android.lib.core.http.SerialRequest;

import java.util.Map;
import java.util.Stack;

/**
 * used to interact with the {@link ConnectionManager}
 * May be used to handle other managers and java classes with same interface to update their status
 */
public interface ConnectionCallbacks {

    /**
     * triggered when a socket connection to the api is established.
     *
     * @param connectionCount the current connection as an id
     */
    void onConnected(int connectionCount);

    /**
     * triggered when an error occurred in the {@link HttpConnection}
     *
     * @param connectionCount the current connection as an integer id
     * @param throwable       the thrown error
     */
    void onConnectionError(int connectionCount, Throwable throwable);

    /**
     * sets whether the connection should be closed. true if the api did not answer with
     * <pre>X-TELBERO-API: brofist</pre>
     *
     * @param shouldClose true if brofist was not received
     */
    void setForceCloseConnection(boolean shouldClose);

    /**
     * getter for the
     * {@link #setForceCloseConnection(boolean)} set boolean
     *
     * @return the set boolean
     */
    boolean isForceCloseConnection();

    /**
     * getter for the commands to send to the merchant api.
     *
     * @return a {@link java.util.Stack} of {@link com.telbero.android.lib.core.http.SerialRequest}
     */
    Stack<SerialRequest> getRequestStack();

    /**
     * receives the connection id sent by the api in the response headers.
     *
     * @param connectionId the received connection id
     */
    void setConnectionId(String connectionId);

    /**
     * getter for the value set by {@link #setConnectionId(String)}.
     *
     * @return the current value
     */
    String getConnectionId();

    /**
     * receives whether the api sends gzip encoded content.
     *
     * @param gzipEncoded true if the content is gzip encoded
     */
    void setGzipEncoded(boolean gzipEncoded);

    /**
     * getter for the
     * {@link #setGzipEncoded(boolean)} value
     *
     * @return the set flag
     */
    boolean isGzipEncoded();

    /**
     * resends the
     * {@link HttpConnection}'s requests from a given serial.
     *
     * @param fromSerial the client serial received from the api
     */
    void resendFromSerial(int fromSerial);

    /**
     * increases the client serial by one.
     */
    void incrementClientSerial();

    /**
     * getter of the current client serial.
     *
     * @return the current client serial
     */
    int getClientSerial();

    /**
     * getter for the current serverSerial.
     *
     * @return the current server serial
     */
    int getServerSerial();

    /**
     * handles a response received from the api: reads its server serial and performs its commands.
     *
     * @param responseObject the parsed response
     */
    void dispatchResponse(Map<String, Object> responseObject);

    /**
     * inserts the given request at the bottom of the {@link #getRequestStack()}.
     *
     * @param request the request to send again
     */
    void pushRequest(SerialRequest request);

    /**
     * disables further reconnect attempts.
     *
     * @param force not evaluated
     */
    void disableReconnect(boolean force);

    /**
     * starts the timer that shows the error dialog when no connection could be established.
     */
    void startErrorTimer();

    /**
     * enables reconnecting, cancels the error timer and tries to establish a connection to the api
     * again.
     */
    void requestReconnect();
}
