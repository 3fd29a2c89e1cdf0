/* Stand-in server handlers for the game login and payment; registered by StubServer.
   Stands in for the test build's game server: JSON POSTs under /game/ (login, pay/catalog, pay/create,
   pay/query) answered from the accounts, roles, zones, products and orders it holds. An order stays
   PAYING until a test or run calls markPaid (the stand-in's only way to pay: billing answers unpaid
   unless the test says otherwise); setOnline(false) makes it drop every request like a lost network. */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GameServer {
    private GameServer() {}

    private static final class Account {
        final String name, password;
        final long id;
        String token;
        long time;

        Account(String name, String password, long id) {
            this.name = name;
            this.password = password;
            this.id = id;
        }
    }

    private static final class Role {
        final long id, zone, owner;
        long diamonds;

        Role(long id, long zone, long owner) {
            this.id = id;
            this.zone = zone;
            this.owner = owner;
        }
    }

    private static final class Product {
        final String id, name;
        final long fen, base, bonus, vip;
        final String[] methods;

        Product(String id, String name, long fen, long base, long bonus, long vip, String... methods) {
            this.id = id;
            this.name = name;
            this.fen = fen;
            this.base = base;
            this.bonus = bonus;
            this.vip = vip;
            this.methods = methods;
        }
    }

    private static final class Order {
        final String no, request, original, product, payType;
        final long owner, role, zone;
        String status = "PAYING";

        Order(String no, String request, String original, String product, String payType, long owner, long role, long zone) {
            this.no = no;
            this.request = request;
            this.original = original;
            this.product = product;
            this.payType = payType;
            this.owner = owner;
            this.role = role;
            this.zone = zone;
        }
    }

    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<Long, Role> roles = new LinkedHashMap<>();
    /** Zone id to whether top-up is open there. */
    private static final Map<Long, Boolean> zones = new LinkedHashMap<>();
    private static final Map<String, Product> products = new LinkedHashMap<>();
    private static final List<Order> orders = new ArrayList<>();
    private static final SecureRandom random = new SecureRandom();
    private static volatile boolean online = true;

    static {
        account(new Account("player1", "secret11", 10001));
        account(new Account("player2", "secret22", 10002));
        zones.put(1L, true);
        zones.put(2L, false);
        role(new Role(1001, 1, 10001));
        role(new Role(1002, 2, 10001));
        role(new Role(2001, 1, 10002));
        role(new Role(2002, 2, 10002));
        product(new Product("d60", "60 diamonds", 600, 60, 6, 6, "wxpay", "alipay"));
        product(new Product("d300", "300 diamonds", 3000, 300, 30, 30, "alipay"));
    }

    private static void account(Account a) { accounts.put(a.name, a); }
    private static void role(Role r) { roles.put(r.id, r); }
    private static void product(Product p) { products.put(p.id, p); }

    static void register(HttpServer server) {
        server.createContext("/game/", ex -> {
            try {
                if (!online) {
                    ex.close();
                    return;
                }
                JSONObject in = new JSONObject(new String(StubServer.body(ex), StandardCharsets.UTF_8));
                String path = ex.getRequestURI().getPath().substring("/game/".length());
                JSONObject out;
                synchronized (GameServer.class) {
                    switch (path) {
                        case "login": out = login(in); break;
                        case "pay/catalog": out = catalog(in); break;
                        case "pay/create": out = create(in); break;
                        case "pay/query": out = query(in); break;
                        default: throw new Refusal(404, "no such call");
                    }
                }
                StubServer.send(ex, 200, out.toString());
            } catch (Refusal r) {
                refuse(ex, r.status, r.getMessage());
            } catch (Exception e) {
                refuse(ex, 400, String.valueOf(e.getMessage()));
            }
        });
    }

    private static void refuse(HttpExchange ex, int status, String message) throws IOException {
        StubServer.send(ex, status, "{\"code\":\"" + status + "\",\"message\":" + JSONObject.quote(message) + "}");
    }

    private static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static JSONObject login(JSONObject in) throws Exception {
        Account a = accounts.get(in.getString("account"));
        if (a == null) throw new Refusal(404, "no such account");
        if (!a.password.equals(in.getString("password"))) throw new Refusal(403, "wrong password");
        // Each login starts a new session; the previous token stops working.
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        a.token = token.toString();
        a.time = System.currentTimeMillis();
        return new JSONObject().put("code", "1000").put("message", "ok").put("userid", a.id)
                .put("sign", a.token).put("timestamp", a.time);
    }

    /** The account of the auth the client sends, or 401 when it is not its current session. */
    private static Account session(JSONObject in) throws Exception {
        JSONObject auth = in.optJSONObject("auth");
        if (auth != null) {
            for (Account a : accounts.values()) {
                if (a.token != null && String.valueOf(a.id).equals(auth.optString("userName"))
                        && a.token.equals(auth.optString("token")) && String.valueOf(a.time).equals(auth.optString("time"))) {
                    return a;
                }
            }
        }
        throw new Refusal(401, "login expired");
    }

    /** Checks the role and zone against the account and the original order's product; returns the product or null. */
    private static Product verify(Account a, JSONObject in) throws Exception {
        Role role = roles.get(in.getLong("role_id"));
        if (role == null || role.owner != a.id || role.zone != in.getLong("zone_id")) throw new Refusal(403, "role not on this account");
        if (!Boolean.TRUE.equals(zones.get(role.zone))) throw new Refusal(503, "top-up closed in this zone");
        // The game's original order names its product before the first '-', e.g. "d60-7".
        String original = in.getString("original_order");
        int dash = original.indexOf('-');
        return dash <= 0 ? null : products.get(original.substring(0, dash));
    }

    private static Order byOriginal(long owner, String original) {
        for (Order o : orders) {
            if (o.owner == owner && o.original.equals(original)) return o;
        }
        return null;
    }

    private static JSONObject catalog(JSONObject in) throws Exception {
        Account a = session(in);
        Product p = verify(a, in);
        Order earlier = byOriginal(a.id, in.getString("original_order"));
        if (earlier != null && "DELIVERED".equals(earlier.status)) throw new Refusal(409, "original order already delivered");
        JSONObject out = new JSONObject();
        if (earlier != null) {
            return out.put("resume_order", new JSONObject().put("order_no", earlier.no).put("status", earlier.status));
        }
        if (p == null) return out.put("available", false);
        return out.put("available", true).put("product_id", p.id).put("name", p.name)
                .put("note", "role " + in.getLong("role_id")).put("amount_fen", p.fen).put("base", p.base)
                .put("bonus", p.bonus).put("vip", p.vip).put("payment_methods", new JSONArray(p.methods));
    }

    private static JSONObject create(JSONObject in) throws Exception {
        Account a = session(in);
        Product p = verify(a, in);
        String request = in.getString("client_request_id"), original = in.getString("original_order");
        String payType = in.getString("pay_type");
        for (Order o : orders) {
            if (o.request.equals(request)) {
                if (o.owner != a.id || !o.original.equals(original)) throw new Refusal(409, "request id used for another order");
                return answer(o);
            }
        }
        if (p == null || !p.id.equals(in.getString("product_id"))) throw new Refusal(409, "product differs from the original order");
        if (!java.util.Arrays.asList(p.methods).contains(payType)) throw new Refusal(409, "payment method not offered");
        if (byOriginal(a.id, original) != null) throw new Refusal(409, "original order already has an order");
        Order o = new Order("LL" + (100000 + orders.size() + 1), request, original, p.id, payType, a.id,
                in.getLong("role_id"), in.getLong("zone_id"));
        orders.add(o);
        return answer(o);
    }

    private static JSONObject query(JSONObject in) throws Exception {
        Account a = session(in);
        for (Order o : orders) {
            if (o.no.equals(in.getString("order_no")) && o.owner == a.id) return answer(o);
        }
        throw new Refusal(403, "no such order on this account");
    }

    private static JSONObject answer(Order o) throws Exception {
        JSONObject out = new JSONObject().put("order_no", o.no).put("status", o.status);
        if ("PAYING".equals(o.status)) {
            out.put("payment", new JSONObject().put("kind", "jump")
                    .put("url", "https://epay.tuour.com/cashier?order_no=" + o.no + "&pay_type=" + o.payType));
        }
        return out;
    }

    /** Stand-in only: the cashier reports the order paid, and the game delivers it to the role. */
    public static synchronized boolean markPaid(String orderNo) {
        for (Order o : orders) {
            if (o.no.equals(orderNo) && "PAYING".equals(o.status)) {
                Product p = products.get(o.product);
                Role r = roles.get(o.role);
                r.diamonds += p.base + p.bonus;
                o.status = "DELIVERED";
                return true;
            }
        }
        return false;
    }

    /** The diamonds the server holds for a role. */
    public static synchronized long diamonds(long roleId) {
        Role r = roles.get(roleId);
        return r == null ? -1 : r.diamonds;
    }

    /** The newest order number the server holds for an account, or null. */
    public static synchronized String lastOrder(String account) {
        Account a = accounts.get(account);
        for (int i = orders.size() - 1; i >= 0 && a != null; i--) {
            if (orders.get(i).owner == a.id) return orders.get(i).no;
        }
        return null;
    }

    /** Stand-in only: false drops every request unanswered, like a lost network. */
    public static void setOnline(boolean value) {
        online = value;
    }
}
