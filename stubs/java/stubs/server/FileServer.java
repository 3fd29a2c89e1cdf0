/* Stand-in server handlers for the speech file storage; registered by StubServer.
   Stands in for the speech file server that com.util.http.FileTransfer talks to and for the voice
   service behind com.talkray.arcvoice.ArcVoice. Both keep their files in one store:
   POST /speech/upload?name=N (body = file)            -> 200, text: the stored file's URL
   POST /arcvoice/register (form appid, pwd, region, user) -> 200, text: a token; 401 without appid or pwd
   POST /arcvoice/upload?token=T&name=N (body = file)  -> 200, text: the stored file's URL; 401 for an unknown token
   GET  /speech/files/<n>/<name>                        -> the stored bytes; 404 when nothing is stored there */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class FileServer {
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger NEXT = new AtomicInteger();

    private FileServer() {}

    static void register(HttpServer server) {
        server.createContext("/speech/upload", ex -> {
            if (!"POST".equals(ex.getRequestMethod())) { StubServer.send(ex, 405, ""); return; }
            StubServer.send(ex, 200, store(ex));
        });
        server.createContext("/speech/files/", ex -> {
            byte[] data = "GET".equals(ex.getRequestMethod()) ? FILES.get(ex.getRequestURI().getRawPath()) : null;
            if (data == null) StubServer.send(ex, 404, "no such file");
            else StubServer.send(ex, 200, "application/octet-stream", data);
        });
        server.createContext("/arcvoice/register", ex -> {
            Map<String, String> form = StubServer.form(ex);
            if (form.getOrDefault("appid", "").isEmpty() || form.getOrDefault("pwd", "").isEmpty()) {
                StubServer.send(ex, 401, "appid and pwd are required");
                return;
            }
            String token = UUID.randomUUID().toString();
            TOKENS.add(token);
            StubServer.send(ex, 200, token);
        });
        server.createContext("/arcvoice/upload", ex -> {
            String token = StubServer.parse(ex.getRequestURI().getRawQuery() == null ? ""
                    : ex.getRequestURI().getRawQuery()).getOrDefault("token", "");
            if (!TOKENS.contains(token)) { StubServer.body(ex); StubServer.send(ex, 401, "not registered"); return; }
            StubServer.send(ex, 200, store(ex));
        });
    }

    /** Keeps the request body under a new path and answers its URL. */
    private static String store(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String name = StubServer.parse(query == null ? "" : query).getOrDefault("name", "");
        String path = "/speech/files/" + NEXT.incrementAndGet() + "/"
                + URLEncoder.encode(name.isEmpty() ? "file" : name, StandardCharsets.UTF_8).replace("+", "%20");
        FILES.put(path, StubServer.body(ex));
        return "http://" + ex.getRequestHeaders().getFirst("Host") + path;
    }
}
