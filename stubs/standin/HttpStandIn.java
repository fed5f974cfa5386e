// Base of the HTTP stand-in servers (download, probe, HTTP-DNS and config servers): a minimal HTTP/1.1 server on
// 127.0.0.1 that reads each request, refuses a malformed one with 400 as a real server does, hands the others to
// the subclass, answers with "Connection: close" and keeps a log of what it was asked.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class HttpStandIn implements Closeable {

    /** One request: method, path, decoded query parameters and headers (names in lower case). */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();

        Request(String method, String target) {
            this.method = method;
            int mark = target.indexOf('?');
            this.path = mark < 0 ? target : target.substring(0, mark);
            if (mark >= 0) {
                for (String pair : target.substring(mark + 1).split("&")) {
                    int equals = pair.indexOf('=');
                    String name = equals < 0 ? pair : pair.substring(0, equals);
                    String value = equals < 0 ? "" : pair.substring(equals + 1);
                    query.put(decode(name), decode(value));
                }
            }
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }
    }

    /** One answer: status code, extra headers and body. */
    public static final class Response {
        final int code;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;

        public Response(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }

        public Response(int code, String body) {
            this(code, body.getBytes(StandardCharsets.UTF_8));
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private final ServerSocket socket;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    protected HttpStandIn() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::acceptLoop, getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers one well-formed request. */
    protected abstract Response respond(Request request) throws IOException;

    /** The base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    /** Each request seen, as "METHOD target", with " (refused)" after a malformed one. */
    public List<String> requests() {
        return requests;
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            // Connections are served one at a time on this one thread, so a stalled client holds
            // up all others until its 10-second read timeout, unlike servers that handle
            // connections in parallel.
            try (Socket client = socket.accept()) {
                serve(client);
            } catch (IOException e) {
                // a broken connection drops only that request
            }
        }
    }

    private void serve(Socket client) throws IOException {
        client.setSoTimeout(10000);
        InputStream in = client.getInputStream();
        String[] requestLine = readLine(in).split(" ");
        // A request line with fewer than three words is neither logged nor answered: the
        // connection just closes, where an HTTP server would answer 400.
        if (requestLine.length < 3) {
            return;
        }
        Request request = new Request(requestLine[0], requestLine[1]);
        boolean malformed = false;
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                malformed = true;
            } else {
                request.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        String length = request.headers.get("content-length");
        // Only a Content-Length body is skipped; a chunked request body is left unread.
        if (length != null) {
            in.readNBytes(Integer.parseInt(length));
        }
        requests.add(request.method + " " + requestLine[1] + (malformed ? " (refused)" : ""));
        Response response = malformed ? new Response(400, "malformed request") : respond(request);
        OutputStream out = client.getOutputStream();
        // The reason phrase is always "Status", whatever the code.
        StringBuilder head = new StringBuilder("HTTP/1.1 " + response.code + " Status\r\n");
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head.append("Content-Length: ").append(response.body.length).append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!"HEAD".equals(request.method)) {
            out.write(response.body);
        }
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
