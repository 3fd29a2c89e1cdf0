/* Stand-in for the game's and the platform's servers: one JDK HttpServer on 127.0.0.1 (port 18080,
   the port every server setting in res/values names). Each server keeps its handlers in its own class. */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    private static HttpServer server;

    private StubServer() {}

    /**
     * Starts the server; later calls return the running one. Each Robolectric sandbox loads these
     * classes anew, so a server that another sandbox's classes started is stopped and the port taken over.
     */
    public static synchronized HttpServer start() throws IOException {
        if (server != null) return server;
        Object other = System.getProperties().get(StubServer.class.getName());
        if (other instanceof HttpServer) ((HttpServer) other).stop(0);
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        GameServer.register(s);
        FileServer.register(s);
        PlatformServer.register(s);
        PlatformConfigServer.register(s);
        PayPageServer.register(s);
        AdsServer.register(s);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        server = s;
        System.getProperties().put(StubServer.class.getName(), s);
        return s;
    }

    public static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** Form fields of a POST body, or of the query string when the body is empty. */
    public static Map<String, String> form(HttpExchange ex) throws IOException {
        String text = new String(body(ex), StandardCharsets.UTF_8);
        if (text.isEmpty() && ex.getRequestURI().getRawQuery() != null) text = ex.getRequestURI().getRawQuery();
        return parse(text);
    }

    public static Map<String, String> parse(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** The MD5 of the UTF-8 text as 32 lower-case hex digits, as the platform's signs use. */
    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void send(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, text.startsWith("{") || text.startsWith("[") ? "application/json; charset=utf-8"
                : "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
