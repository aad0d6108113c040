/*
 * Sends one HTTP/1.1 POST over a raw socket and returns the body of the answer. post retries
 * postOnce up to the given number of attempts. postOnce binds the socket to the request's Network
 * when one is set, resolves the host on that same network, wraps the socket in TLS for https with
 * a hostname check, and writes the header block and body. readResponse reads the status line and
 * headers, then reads the body by chunked encoding, by Content-Length, or until the stream ends.
 * Each attempt opens and closes its own socket; nothing is pooled between calls.
 */
package cn.com.chinatelecom.account.api.net;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 认证请求的 HTTP 客户端。The socket is bound to the request's network when it has one (the
 * cellular network that requestAuthBoth asked for), so the request leaves over that network.
 */
public final class AuthHttpClient {
    /**
     * Maximum length of one status or header line, in characters, so a server that never sends a
     * newline cannot grow the buffer without limit.
     */
    private static final int MAX_LINE = 8192;

    /**
     * The context is not used.
     */
    public AuthHttpClient(Context context) {
    }

    /**
     * POSTs the body and returns the answer's body. A status other than 200, or a failure of
     * every attempt, throws the last IOException.
     */
    public String post(String url, String body, int attempts, HttpRequest request) throws IOException {
        // The URL is parsed once, outside the loop, so a malformed URL throws
        // MalformedURLException before any attempt.
        URL target = new URL(url);
        IOException failure = null;
        // At least one attempt is made even when attempts is 0 or negative; with attempts 3 there
        // are up to three tries, and the first success returns.
        for (int i = 0; i < Math.max(1, attempts); i++) {
            try {
                return postOnce(target, body, request);
            } catch (IOException e) {
                failure = e;
            }
        }
        // failure is not null here, because the loop ran at least once and every pass that did not
        // return set it.
        throw failure;
    }

    // Not network.openConnection(url): under Robolectric its lookup calls InetAddress.getAllByNameOnNet, missing on the JVM.
    private String postOnce(URL url, String body, HttpRequest request) throws IOException {
        String protocol = url.getProtocol();
        boolean https = "https".equalsIgnoreCase(protocol);
        // Only http and https are handled; any other scheme fails as malformed.
        if (!https && !"http".equalsIgnoreCase(protocol)) throw new MalformedURLException(url.toString());
        String hostName = url.getHost();
        // Example: an https URL without a port has getPort -1, so the default port 443 is used.
        int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();

        // The socket is created unconnected so that it can be bound to the network before connect.
        Socket socket = new Socket();
        try {
            InetAddress address;
            if (request.network != null) {
                // Binding has to happen before connect; after that, all of this socket's traffic
                // uses that network.
                request.network.bindSocket(socket);
                // An address literal needs no lookup; a name is looked up on the same network.
                address = isAddressLiteral(hostName) ? InetAddress.getByName(hostName) : request.network.getByName(hostName);
            } else {
                // With no network set, the default network and resolver are used.
                address = InetAddress.getByName(hostName);
            }
            // A connectTimeout of 0 means Socket.connect waits without limit.
            socket.connect(new InetSocketAddress(address, port), request.connectTimeout);
            // The read timeout covers every blocking read below, including reads through the TLS
            // layer; 0 means wait forever.
            socket.setSoTimeout(request.readTimeout);
            Socket stream = socket;
            if (https) {
                // Layers TLS over the already connected, network-bound socket; autoClose true ties
                // the plain socket's life to the TLS one.
                SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(socket, hostName, port, true);
                ssl.startHandshake();
                // A layered SSLSocket does not check the hostname itself, so the default
                // HttpsURLConnection verifier is applied to the session after the handshake.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, ssl.getSession())) {
                    throw new SSLPeerUnverifiedException(hostName);
                }
                stream = ssl;
            }

            byte[] payload = body.getBytes(StandardCharsets.UTF_8);
            // getFile keeps the query string; an empty path is sent as /.
            String path = url.getFile().isEmpty() ? "/" : url.getFile();
            // Example: with pinHost true and host set, that host is sent; otherwise a URL with
            // port 8443 sends name:8443 and one without a port sends only the name.
            String hostHeader = request.pinHost && request.host != null ? request.host
                : hostName + (url.getPort() != -1 ? ":" + url.getPort() : "");
            StringBuilder head = new StringBuilder()
                .append("POST ").append(path).append(" HTTP/1.1\r\n")
                .append("Host: ").append(hostHeader).append("\r\n")
                .append("Content-Type: ").append(request.config.contentType).append("\r\n")
                .append("Content-Length: ").append(payload.length).append("\r\n")
                .append("User-Agent: ").append(request.config.userAgent).append("\r\n");
            // The trace and carrier headers are sent only when they are set.
            if (request.traceId != null) head.append("X-Trace-Id: ").append(request.traceId).append("\r\n");
            if (request.carrierType != null) head.append("X-Carrier-Type: ").append(request.carrierType).append("\r\n");
            // Connection: close makes the server end the stream after the answer, which the
            // read-until-end body mode relies on.
            head.append("Connection: close\r\n\r\n");
            OutputStream out = stream.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(payload);
            out.flush();
            // For https this reads from the TLS stream, so the answer arrives already decrypted.
            return readResponse(new BufferedInputStream(stream.getInputStream()));
        } finally {
            // Closing the plain socket on every path also shuts down the TLS layer over it.
            socket.close();
        }
    }

    private static boolean isAddressLiteral(String host) {
        // A colon marks an IPv6 literal and only digits and dots mark an IPv4 literal; such hosts
        // skip the lookup on the network.
        return host.indexOf(':') >= 0 || host.matches("[0-9.]+");
    }

    private static String readResponse(InputStream in) throws IOException {
        String status = readLine(in);
        // Splits into at most three parts so a reason phrase with spaces stays whole: HTTP/1.1 404
        // Not Found gives parts[1] = 404.
        String[] parts = status.split(" ", 3);
        if (parts.length < 2 || !parts[0].startsWith("HTTP/")) throw new IOException("bad status line: " + status);
        // Any status other than 200, even another 2xx, fails this attempt and lets post retry.
        if (!"200".equals(parts[1])) throw new IOException("HTTP " + parts[1]);
        long length = -1;
        boolean chunked = false;
        // Headers end at the first empty line; lines without a colon are skipped.
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (name.equalsIgnoreCase("Content-Length")) length = Long.parseLong(value);
            // When both headers appear, chunked takes precedence, because it is checked first
            // below.
            if (name.equalsIgnoreCase("Transfer-Encoding")) chunked = value.toLowerCase().contains("chunked");
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (chunked) {
            // Each chunk is followed by a CRLF that readLine consumes; a size of 0 ends the loop.
            for (long size = chunkSize(in); size > 0; size = chunkSize(in)) {
                copy(in, body, size);
                readLine(in);
            }
        } else if (length >= 0) {
            copy(in, body, length);
        } else {
            // With neither header, the body is read until the server closes the stream.
            copy(in, body, Long.MAX_VALUE);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    private static long chunkSize(InputStream in) throws IOException {
        String line = readLine(in);
        int semicolon = line.indexOf(';');
        // The size is hex, and any extension after a semicolon is dropped: 1a;x=y gives 26.
        return Long.parseLong((semicolon < 0 ? line : line.substring(0, semicolon)).trim(), 16);
    }

    /** Copies up to {@code count} bytes; Long.MAX_VALUE copies to the end of the stream. */
    private static void copy(InputStream in, OutputStream out, long count) throws IOException {
        byte[] buffer = new byte[4096];
        while (count > 0) {
            // Reads at most the buffer size or the remaining count, so a fixed-length body never
            // reads past its end.
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (n < 0) {
                // End of stream is normal only in read-until-end mode; a fixed length that is cut
                // short throws.
                if (count == Long.MAX_VALUE) return;
                throw new IOException("answer cut short");
            }
            out.write(buffer, 0, n);
            // Long.MAX_VALUE is kept as a marker and not counted down.
            if (count != Long.MAX_VALUE) count -= n;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        // Reads byte by byte so no body bytes are pulled from the stream early; each byte becomes
        // one char, so bytes above 127 come out as Latin-1 code points.
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("answer cut short");
            if (line.length() >= MAX_LINE) throw new IOException("header line too long");
            // CR is dropped, so both CRLF and a bare LF end a line.
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }
}
