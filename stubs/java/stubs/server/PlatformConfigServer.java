/* Stand-in server handlers for the platform's login ways, dynamic urls, notice config, announcement
   and activation; registered by StubServer. Answers come from the settings and state below, which a
   run or test may change through the public static methods. */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class PlatformConfigServer {
    /** The app key the platform shares with the game (the app's cfllAppKey setting). */
    static final String APP_KEY = "llyt-local-app-key";
    /** Base paths, each with its spare address: the login base is the one PlatformServer's account pages use. */
    static final String GAME = "/platform/game/", DYNAMIC = "/dynamic/", FB = "/fb/", LOGIN = "/platform/",
            LOGIN_SPARE = "/platform-spare/";

    private static String loginWays;
    private static final Map<String, String> urls = new LinkedHashMap<>();
    private static boolean qxdlSwitch;
    private static String noticeUrl;
    /** activity code -> url of the open announcement */
    private static final Map<String, String> announcements = new HashMap<>();
    /** activation code -> device (equipmentCode) it activated, "" while unused */
    private static final Map<String, String> activationCodes = new HashMap<>();
    /** activated devices (equipmentCode) */
    private static final Map<String, String> activated = new HashMap<>();
    /** page, and whole path -> requests answered */
    private static final Map<String, Integer> asked = new HashMap<>();

    static {
        reset();
    }

    private PlatformConfigServer() {}

    /** Back to the settings a fresh server starts with. */
    public static synchronized void reset() {
        loginWays = "mac,fb,google,yahoo,baha,evatar";
        urls.clear();
        urls.put("cfllLoginPreferredUrl", StubServer.BASE + LOGIN);
        urls.put("cfllLoginSpareUrl", StubServer.BASE + LOGIN_SPARE);
        urls.put("cfllGamePreferredUrl", StubServer.BASE + GAME);
        urls.put("cfllGameSpareUrl", StubServer.BASE + GAME + "spare/");
        urls.put("cfllFbPreferredUrl", StubServer.BASE + FB);
        urls.put("cfllFbSpareUrl", StubServer.BASE + FB + "spare/");
        // The web pay page (PayPageServer) is found only through these.
        urls.put("cfllPayPreferredUrl", StubServer.BASE + PayPageServer.PAY);
        urls.put("cfllPaySpareUrl", StubServer.BASE + PayPageServer.PAY_SPARE);
        qxdlSwitch = false;
        noticeUrl = StubServer.BASE + "/notice/index.html";
        announcements.clear();
        activationCodes.clear();
        activationCodes.put("LLYT-0001", "");
        activationCodes.put("LLYT-0002", "");
        activated.clear();
    }

    /** The login ways the game's package allows, comma separated, as the server sends them. */
    public static synchronized void setLoginWays(String ways) {
        loginWays = ways;
    }

    /** One address of the dynamic url config (e.g. "cfllPayPreferredUrl"); null removes it. */
    public static synchronized void setDynamicUrl(String key, String url) {
        if (url == null) urls.remove(key);
        else urls.put(key, url);
    }

    /** The forced-activation switch of the dynamic url config. */
    public static synchronized void setQxdlSwitch(boolean on) {
        qxdlSwitch = on;
    }

    /** Opens (url) or closes (null) the announcement of an activity code. */
    public static synchronized void setAnnouncement(String activityCode, String url) {
        if (url == null) announcements.remove(activityCode);
        else announcements.put(activityCode, url);
    }

    public static synchronized boolean isActivated(String equipmentCode) {
        return activated.containsKey(equipmentCode);
    }

    /** How many requests for this page (e.g. "fb_checkActivityisOpen.shtml") or path were answered. */
    public static synchronized int asked(String page) {
        return asked.getOrDefault(page, 0);
    }

    private static synchronized void count(String page) {
        asked.merge(page, 1, Integer::sum);
    }

    static void register(HttpServer server) {
        both(server, GAME, GAME + "spare/", "gamePackage_findloginWays.shtml", ex -> StubServer.send(ex, 200, loginWays()));
        both(server, DYNAMIC, DYNAMIC + "spare/", "dynamic_findUrlConfig.shtml", ex -> StubServer.send(ex, 200, urlConfig(StubServer.form(ex))));
        both(server, DYNAMIC, DYNAMIC + "spare/", "dynamic_findNoticeConfig.shtml", ex -> StubServer.send(ex, 200, noticeConfig(StubServer.form(ex))));
        both(server, FB, FB + "spare/", "fb_checkActivityisOpen.shtml", ex -> StubServer.send(ex, 200, announcement(StubServer.form(ex))));
        both(server, LOGIN, LOGIN_SPARE, "standard_checkIsBound.shtml", ex -> StubServer.send(ex, 200, checkActivation(StubServer.form(ex))));
        both(server, LOGIN, LOGIN_SPARE, "standard_preheatUsers.shtml", ex -> StubServer.send(ex, 200, activate(StubServer.form(ex))));
        server.createContext("/notice/", ex -> StubServer.send(ex, 200, "text/html; charset=utf-8",
                ("<html><body><h2>Notice</h2><p>" + ex.getRequestURI().getPath() + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8)));
    }

    private static void both(HttpServer server, String base, String spare, String page, HttpHandler handler) {
        HttpHandler counted = ex -> {
            handler.handle(ex);
            count(page);
            count(ex.getRequestURI().getPath());
        };
        server.createContext(base + page, counted);
        server.createContext(spare + page, counted);
    }

    private static synchronized String loginWays() {
        return loginWays;
    }

    private static synchronized String urlConfig(Map<String, String> form) {
        if (empty(form.get("gameCode"))) return result("1001", "gameCode is empty").toString();
        JSONObject json = result("1000", "ok");
        for (Map.Entry<String, String> e : urls.entrySet()) put(json, e.getKey(), e.getValue());
        put(json, "qxdlSwitch", qxdlSwitch ? "1" : "0");
        return json.toString();
    }

    private static synchronized String noticeConfig(Map<String, String> form) {
        if (empty(form.get("gameCode"))) return result("1001", "gameCode is empty").toString();
        JSONObject json = result("1000", "ok");
        put(json, "gameUrl", noticeUrl);
        return json.toString();
    }

    private static synchronized String announcement(Map<String, String> form) {
        String activityCode = form.get("activityCode");
        if (!signed(form, "signature", form.get("timestamp"), form.get("gameCode"), activityCode)) {
            return result("1003", "signature error").toString();
        }
        String url = announcements.get(activityCode);
        if (url == null) return result("1002", "no announcement is open").toString();
        JSONObject json = result("1000", "ok");
        put(json, "activityUrl", url);
        return json.toString();
    }

    private static synchronized String checkActivation(Map<String, String> form) {
        String device = form.get("equipmentCode");
        if (empty(device)) return result("1001", "equipmentCode is empty").toString();
        return activated.containsKey(device) ? result("1000", "activated").toString()
                : result("1002", "this device is not activated").toString();
    }

    private static synchronized String activate(Map<String, String> form) {
        String device = form.get("equipmentCode"), code = form.get("activaTion");
        if (!signed(form, "signature", form.get("timestamp"), device, code, form.get("activityCode"), form.get("gameCode"))) {
            return result("1003", "signature error").toString();
        }
        if (!(form.get("gameCode") + "whitelist").equals(form.get("activityCode"))) {
            return result("1004", "unknown activity").toString();
        }
        String usedBy = code == null ? null : activationCodes.get(code);
        if (usedBy == null) return result("1002", "activation code is invalid").toString();
        if (!usedBy.isEmpty() && !usedBy.equals(device)) return result("1005", "activation code is already used").toString();
        activationCodes.put(code, device);
        activated.put(device, code);
        return result("1000", "activated").toString();
    }

    /** True when form[field] is md5(APP_KEY + parts...) in lower case. */
    private static boolean signed(Map<String, String> form, String field, String... parts) {
        StringBuilder text = new StringBuilder(APP_KEY);
        for (String p : parts) text.append(p);
        return StubServer.md5(text.toString()).equals(form.get(field));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject result(String code, String message) {
        JSONObject json = new JSONObject();
        put(json, "code", code);
        put(json, "message", message);
        return json;
    }

    private static void put(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
