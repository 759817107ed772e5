/*
 * Closes a connection's socket on a new thread after turning off reconnect through the callbacks;
 * a null socket is skipped and a failed close is ignored.
 */
package com.telbero.android.lib.core.chunked.writer;

import java.io.IOException;

final class CloseTask implements Runnable {

    final HttpConnection connection;


    CloseTask(HttpConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        if (connection.socket != null) {
            try {
                connection.callbacks.disableReconnect(false);
                connection.socket.close();
            } catch (IOException ex) {
            }
        }
    }

}
