/* Stand-in server handlers for area G (ads reports); registered by StubServer. Stands in for the ads
   statistics server: every report posted under /ads/ is recorded (path and form fields) and answered. */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AdsServer {
    /** One report as it arrived: the request path and its form fields. */
    public static final class Report {
        public final String path;
        public final Map<String, String> fields;

        Report(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return path + " " + fields;
        }
    }

    private static final List<Report> REPORTS = new ArrayList<>();

    private AdsServer() {}

    static void register(HttpServer server) {
        server.createContext("/ads/", ex -> {
            Map<String, String> fields = StubServer.form(ex);
            synchronized (REPORTS) {
                REPORTS.add(new Report(ex.getRequestURI().getPath(), fields));
            }
            StubServer.send(ex, 200, "{\"code\":\"1000\",\"message\":\"success\"}");
        });
    }

    /** The reports received so far, oldest first. */
    public static List<Report> reports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }

    public static void clear() {
        synchronized (REPORTS) {
            REPORTS.clear();
        }
    }
}
