package com.telbero.android.lib.core.net.http.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * makes the tls sockets to the api with the platform's default {@link SSLSocketFactory}.
 */
public final class SslSocketFactory {

    private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

    /**
     * @param address the address of the api
     * @param port    the port of the api
     * @return a connected {@link javax.net.ssl.SSLSocket}
     */
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return factory.createSocket(address, port);
    }
}
