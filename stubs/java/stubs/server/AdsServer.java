/* Stand-in server handlers for the ads reports; registered by StubServer. Stands in for the ads
   statistics server: every report posted under /ads/ is recorded (path and form fields) and accepted
   (code 1000), or refused (code 1001) while a run or test says so. */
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
    private static volatile boolean refusing;

    private AdsServer() {}

    static void register(HttpServer server) {
        server.createContext("/ads/", ex -> {
            Map<String, String> fields = StubServer.form(ex);
            synchronized (REPORTS) {
                REPORTS.add(new Report(ex.getRequestURI().getPath(), fields));
            }
            StubServer.send(ex, 200, refusing ? "{\"code\":\"1001\",\"message\":\"refused\"}"
                    : "{\"code\":\"1000\",\"message\":\"success\"}");
        });
    }

    /** The reports received so far, oldest first. */
    public static List<Report> reports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }

    /** Refuses the reports that come while on. */
    public static void setRefusing(boolean on) {
        refusing = on;
    }

    public static void clear() {
        synchronized (REPORTS) {
            REPORTS.clear();
        }
    }
}
