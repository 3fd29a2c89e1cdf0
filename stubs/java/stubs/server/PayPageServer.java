/* Stand-in server handlers for the pay page and the customer service page; registered by StubServer.
   /pay/ (and its spare /pay/spare/) serves the web pay page of an order and checks the Google Play
   purchases the app sends, crediting each order once; /service/ serves the customer service page.
   Credited orders are kept (credited()) so a run can see them. */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayPageServer {
    public static final String PAY = "/pay/", PAY_SPARE = "/pay/spare/", SERVICE = "/service/";

    private static final List<String> CREDITED = new ArrayList<>();
    private static final Set<String> TOKENS = new HashSet<>();

    private PayPageServer() {}

    /** Orders credited after a Google Play purchase, each as "creditId userId roleId serverCode cardData orderId". */
    public static synchronized List<String> credited() {
        return new ArrayList<>(CREDITED);
    }

    static void register(HttpServer server) {
        server.createContext(PAY, PayPageServer::pay);
        server.createContext(SERVICE, PayPageServer::service);
    }

    private static void pay(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = StubServer.form(ex);
        if (path.endsWith("/pay_gamePay.shtml")) {
            StubServer.send(ex, 200, payPage(form, path.startsWith(PAY_SPARE)));
        } else if (path.endsWith("/pay_googleVerify.shtml")) {
            StubServer.send(ex, 200, verify(form));
        } else {
            StubServer.send(ex, 404, "not found");
        }
    }

    private static String payPage(Map<String, String> form, boolean spare) {
        StringBuilder page = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>")
                .append("<h2>Top up").append(spare ? " (spare)" : "").append("</h2>")
                .append("<p>Role ").append(html(form.get("cfllRole"))).append(" (").append(html(form.get("roleId")))
                .append("), level ").append(html(form.get("cfllLevel"))).append(", server ").append(html(form.get("serverCode")))
                .append("</p><p>Order ").append(html(form.get("creditId"))).append(", product ").append(html(form.get("cardData")))
                .append("</p><p>levelType ").append(html(form.get("levelType")));
        if (!empty(form.get("payFrom"))) {
            page.append(", via ").append(html(form.get("payFrom"))).append("/").append(html(form.get("payType")));
        }
        page.append("</p><button onclick=\"CFLL_JS_ANDROID_PAY.googlePay()\">Google Play</button>")
                .append("<button onclick=\"CFLL_JS_ANDROID_PAY.close()\">Close</button></body></html>");
        return page.toString();
    }

    /** Credits the order when the purchase is for its product and user and its token is new. */
    private static synchronized String verify(Map<String, String> form) {
        JSONObject purchase;
        try {
            purchase = new JSONObject(form.getOrDefault("purchaseData", ""));
        } catch (JSONException e) {
            return answer("1002", "purchaseData is not json");
        }
        if (empty(form.get("creditId")) || empty(form.get("userId"))) return answer("1002", "order is incomplete");
        if (!purchase.optString("productId").equals(form.get("cardData"))) return answer("1002", "product does not match the order");
        if (!purchase.optString("obfuscatedAccountId").equals(form.get("userId"))) return answer("1002", "purchase is not this user's");
        if (!TOKENS.add(purchase.optString("purchaseToken"))) return answer("1002", "purchase already used");
        CREDITED.add(form.get("creditId") + " " + form.get("userId") + " " + form.get("roleId") + " " + form.get("serverCode")
                + " " + form.get("cardData") + " " + purchase.optString("orderId"));
        return answer("1000", "credited");
    }

    private static void service(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().endsWith("/cs_gameService.shtml")) {
            StubServer.send(ex, 404, "not found");
            return;
        }
        Map<String, String> form = StubServer.form(ex);
        StubServer.send(ex, 200, "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<h2>Customer service</h2><p>Player " + html(form.get("uid")) + ", role " + html(form.get("roleName"))
                + " (" + html(form.get("roleid")) + "), server " + html(form.get("serverCode")) + ", VIP " + html(form.get("viplvl"))
                + "</p><p id=\"info\"></p><textarea placeholder=\"Your question\"></textarea>"
                + "<button onclick=\"CFLL_JS_ANDROID_SERVICE.close()\">Close</button>"
                + "<script>var i=window.CFLL_JS_ANDROID_SERVICE&&CFLL_JS_ANDROID_SERVICE.gameInfo();"
                + "document.getElementById('info').textContent=i?'Signed in ('+JSON.parse(i).loginType+')':'Not signed in';</script>"
                + "</body></html>");
    }

    private static String answer(String code, String message) {
        return "{\"code\":\"" + code + "\",\"message\":\"" + message + "\"}";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
