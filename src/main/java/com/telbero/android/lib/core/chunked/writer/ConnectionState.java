package com.telbero.android.lib.core.chunked.writer;

/**
 * the state of the connection to the api that the session shares. It is written on the reader
 * thread and read on the writer thread, hence volatile.
 */
public final class ConnectionState {

    /**
     * true while the api has not answered with the brofist value, so each connection sends one
     * request only and ends its body.
     */
    public volatile boolean forceCloseConnection = true;
}
