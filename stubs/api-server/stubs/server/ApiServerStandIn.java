/*
 * Stand-in for the app's API server (the backend the app talks to over its streaming connection).
 * It is a test tool, not part of the app: it listens on 127.0.0.1 only, speaks the chunked
 * protocol the connection code expects, prints every
 * request it receives and answers each with the next command collection it was given.
 *
 * Run:   java stubs/api-server/stubs/server/ApiServerStandIn.java <port> <responses file> [seconds to run, default 600]
 *        The file holds one command collection per line, e.g. {"ver":"2.0","cmds":[{"c":"...","p":{}}]}.
 * Tests: new ApiServerStandIn(0, responses).start(); getPort(); getReceived(); stop().
 */
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * A small API server on 127.0.0.1.
 * <p>
 * Per connection: it reads the request head up to the empty line, then the request chunks; with the
 * first chunk it answers with a streaming head ({@code x-telbero-api: brofist}, chunked JSON, a
 * connection id).
 * Each chunk is one request (plain or gzip JSON; keep-alive chunks "{}" are ignored): its text is
 * printed as "received: ..." and recorded, and the next command collection is sent back as one chunk
 * with a "serial" added. When the collections are used up, requests get no answer. A zero chunk ends
 * the client's body: the server ends its own and closes the connection, and the client reconnects.
 * <p>
 * Bounded: at most {@link #maxConnections} connections at a time, heads of at most
 * {@link #maxHeadBytes} bytes, chunks of at most {@link #maxChunkBytes} bytes, and a connection that
 * sends nothing for {@link #idleTimeoutMillis} ms is closed.
 */
public final class ApiServerStandIn {

    static final int maxConnections = 8;
    static final int maxHeadBytes = 64 * 1024;
    static final int maxChunkBytes = 4 * 1024 * 1024;
    static final int idleTimeoutMillis = 120 * 1000;

    private final int requestedPort;
    private final LinkedList<String> responses;
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> heads = Collections.synchronizedList(new ArrayList<String>());
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());

    private ServerSocket serverSocket;
    private Thread acceptThread;
    private volatile boolean running;
    private int serverSerial = 0;
    private int connectionCount = 0;

    /**
     * @param port      the port to listen on, 0 for any free one
     * @param responses the command collections to answer with, one per request, in order
     */
    public ApiServerStandIn(int port, List<String> responses) {
        this.requestedPort = port;
        this.responses = new LinkedList<String>(responses);
    }

    /**
     * starts listening on 127.0.0.1.
     *
     * @return this server
     */
    public ApiServerStandIn start() throws IOException {
        serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        running = true;
        acceptThread = new Thread(this::acceptLoop, "ApiServerStandIn accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        return this;
    }

    /**
     * @return the port the server listens on
     */
    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * @return the url the app should use as its api url
     */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/api";
    }

    /**
     * @return the request bodies received so far, in order (a thread-safe list; iterate it in a
     * block synchronized on it)
     */
    public List<String> getReceived() {
        return received;
    }

    /**
     * @return the request heads received so far, one per connection, in order (thread-safe)
     */
    public List<String> getHeads() {
        return heads;
    }

    /**
     * stops listening and closes every connection.
     */
    public void stop() {
        running = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        synchronized (clients) {
            for (Socket client : clients) {
                try {
                    client.close();
                } catch (IOException ignored) {
                }
            }
            clients.clear();
        }
        if (acceptThread != null) {
            try {
                acceptThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void acceptLoop() {
        while (running) {
            final Socket client;
            try {
                client = serverSocket.accept();
            } catch (IOException e) {
                break;
            }
            if (clients.size() >= maxConnections) {
                log("too many connections, closing the new one");
                closeQuietly(client);
                continue;
            }
            clients.add(client);
            final int number = nextConnectionNumber();
            Thread thread = new Thread(() -> serve(client, number), "ApiServerStandIn connection " + number);
            thread.setDaemon(true);
            thread.start();
        }
    }

    private synchronized int nextConnectionNumber() {
        return ++connectionCount;
    }

    private void serve(Socket client, int number) {
        try {
            client.setSoTimeout(idleTimeoutMillis);
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();

            String head = readHead(in);
            heads.add(head);
            log("connection " + number + ": " + head.substring(0, Math.max(0, head.indexOf('\r'))));

            boolean headSent = false;
            while (running) {
                byte[] payload = readChunk(in);
                if (!headSent) {
                    // The head goes out with the first chunk received, so the client's first
                    // connection always sends one request and ends its body before it learns
                    // that the server streams.
                    String responseHead = "HTTP/1.1 200 OK\r\n"
                            + "Content-Type: application/json\r\n"
                            + "Transfer-Encoding: chunked\r\n"
                            + "X-Telbero-Api: brofist\r\n"
                            + "X-Telbero-Api-Cid: c" + number + "\r\n"
                            + "\r\n";
                    out.write(responseHead.getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    headSent = true;
                }
                if (payload == null) {
                    // zero chunk: the client's body ended; end ours and close
                    out.write("0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    break;
                }
                String text = decode(payload);
                if (text.trim().equals("{}")) {
                    continue; // keep-alive
                }
                String line = text.replace('\r', ' ').replace('\n', ' ');
                received.add(line);
                System.out.println("received: " + line);
                System.out.flush();

                String response = nextResponse();
                if (response != null) {
                    writeChunk(out, response);
                }
            }
        } catch (EOFException | SocketException e) {
            // the client closed the connection
        } catch (IOException e) {
            log("connection " + number + ": " + e);
        } finally {
            clients.remove(client);
            closeQuietly(client);
        }
    }

    /**
     * @return the next command collection with a "serial" added, or null when all are used up
     */
    private synchronized String nextResponse() {
        String response = responses.poll();
        if (response == null) {
            return null;
        }
        response = response.trim();
        if (!response.contains("\"serial\"") && response.startsWith("{")) {
            String rest = response.substring(1).trim();
            response = "{\"serial\":" + (++serverSerial) + (rest.startsWith("}") ? "" : ",") + rest;
        }
        return response;
    }

    /**
     * writes the text as one chunk. The client drops chunks of 2 and 22 bytes as keep-alives, so
     * such a message gets a trailing space.
     */
    private static void writeChunk(OutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length == 2 || bytes.length == 22) {
            bytes = (text + " ").getBytes(StandardCharsets.UTF_8);
        }
        out.write((Integer.toHexString(bytes.length) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /**
     * reads the request head up to and with the empty line.
     */
    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        while (head.indexOf("\r\n\r\n") < 0 && head.indexOf("\n\n") < 0) {
            int read = in.read();
            if (read == -1) {
                throw new EOFException("end of stream in the request head");
            }
            if (head.length() >= maxHeadBytes) {
                throw new IOException("request head too long");
            }
            head.append((char) read);
        }
        return head.toString();
    }

    /**
     * reads one chunk: blank lines before the size line are skipped, the size may carry extensions,
     * and the data must end with a line break.
     *
     * @return the chunk's data, or null for a zero chunk
     */
    private static byte[] readChunk(InputStream in) throws IOException {
        String sizeLine;
        do {
            sizeLine = readLine(in).trim();
        } while (sizeLine.isEmpty());
        int extension = sizeLine.indexOf(';');
        if (extension >= 0) {
            sizeLine = sizeLine.substring(0, extension).trim();
        }
        int size;
        try {
            size = Integer.parseInt(sizeLine, 16);
        } catch (NumberFormatException e) {
            throw new IOException("bad chunk size line: " + sizeLine);
        }
        if (size == 0) {
            return null;
        }
        if (size < 0 || size > maxChunkBytes) {
            throw new IOException("chunk too large: " + size);
        }
        byte[] data = new byte[size];
        int offset = 0;
        while (offset < size) {
            int read = in.read(data, offset, size - offset);
            if (read == -1) {
                throw new EOFException("end of stream in a chunk");
            }
            offset += read;
        }
        if (!readLine(in).trim().isEmpty()) {
            throw new IOException("no line break after the chunk's data");
        }
        return data;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int read;
        while ((read = in.read()) != '\n') {
            if (read == -1) {
                throw new EOFException("end of stream");
            }
            if (line.length() >= maxHeadBytes) {
                throw new IOException("line too long");
            }
            line.append((char) read);
        }
        return line.toString();
    }

    /**
     * @return the text of the chunk, inflated first if it is gzip (magic bytes 1f 8b)
     */
    private static String decode(byte[] payload) throws IOException {
        if (payload.length >= 2 && (payload[0] & 0xff) == 0x1f && (payload[1] & 0xff) == 0x8b) {
            ByteArrayOutputStream inflated = new ByteArrayOutputStream();
            try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(payload))) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = gzip.read(buffer)) != -1) {
                    inflated.write(buffer, 0, read);
                    if (inflated.size() > maxChunkBytes) {
                        throw new IOException("inflated chunk too large");
                    }
                }
            }
            return new String(inflated.toByteArray(), StandardCharsets.UTF_8);
        }
        return new String(payload, StandardCharsets.UTF_8);
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private static void log(String message) {
        System.err.println("[api stand-in] " + message);
    }

    /**
     * {@code <port> <responses file> [seconds to run, default 600]}
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: ApiServerStandIn <port> <responses file> [seconds to run, default 600]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        List<String> responses = new ArrayList<String>();
        for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                responses.add(line.trim());
            }
        }
        long seconds = args.length > 2 ? Long.parseLong(args[2]) : 600;

        ApiServerStandIn server = new ApiServerStandIn(port, responses).start();
        System.out.println(String.format(Locale.ROOT, "listening on %s with %d responses for %d s",
                server.getUrl(), responses.size(), seconds));
        System.out.flush();
        Thread.sleep(seconds * 1000);
        server.stop();
    }
}
