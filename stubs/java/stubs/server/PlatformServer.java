/* Stand-in for the platform's account server: register, login with the hashed password,
   change and forget password, third-party login-or-register, free-account and third-party binds
   (the user gets an account), all computed from the accounts it holds in memory; registered by
   StubServer. The same handlers answer under the preferred (/platform/) and the spare
   (/platform-spare/) address. Mails it "sends" are kept for reading. */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlatformServer {
    private static final String SECRET = UUID.randomUUID().toString();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class User {
        final long id;
        String account, passwordHash, email;
        User(long id) { this.id = id; }
    }

    private static long nextId = 10001;
    private static final Map<String, User> BY_ACCOUNT = new HashMap<>();
    private static final Map<String, User> BY_THIRD = new HashMap<>();
    private static final List<String[]> MAILS = new ArrayList<>();

    private PlatformServer() {}

    static void register(HttpServer server) {
        server.createContext("/platform/", PlatformServer::handle);
        server.createContext("/platform-spare/", PlatformServer::handle);
    }

    /** The text of the last mail sent to this address, or null. */
    public static synchronized String lastMail(String email) {
        for (int i = MAILS.size() - 1; i >= 0; i--) {
            if (MAILS.get(i)[0].equalsIgnoreCase(email)) return MAILS.get(i)[1];
        }
        return null;
    }

    private static void handle(HttpExchange ex) throws java.io.IOException {
        Map<String, String> f = StubServer.form(ex);
        String path = ex.getRequestURI().getPath();
        String page = path.substring(path.lastIndexOf('/') + 1);
        JSONObject answer;
        synchronized (PlatformServer.class) {
            try {
                answer = answer(page, f);
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
        }
        if (answer == null) StubServer.send(ex, 404, "text/plain", new byte[0]);
        else StubServer.send(ex, 200, answer.toString());
    }

    private static JSONObject answer(String page, Map<String, String> f) throws Exception {
        String account = f.getOrDefault("userName", "").trim();
        String password = f.getOrDefault("password", "");
        String email = f.getOrDefault("email", "").trim();
        switch (page) {
            case "user_login.shtml": {
                User u = BY_ACCOUNT.get(account.toLowerCase());
                if (u == null || password.isEmpty() || !password.equals(u.passwordHash))
                    return result("1101", "Wrong account or password");
                return login(u);
            }
            case "user_register.shtml": {
                if (account.isEmpty() || password.isEmpty() || email.isEmpty())
                    return result("1103", "Account, password and email are required");
                if (BY_ACCOUNT.containsKey(account.toLowerCase()))
                    return result("1102", "The account " + account + " already exists");
                User u = new User(nextId++);
                setAccount(u, account, password, email);
                return login(u);
            }
            case "user_changePassword.shtml": {
                User u = BY_ACCOUNT.get(account.toLowerCase());
                String newPassword = f.getOrDefault("newPassword", "");
                if (u == null || password.isEmpty() || !password.equals(u.passwordHash))
                    return result("1105", "The account or the old password is wrong");
                if (newPassword.isEmpty()) return result("1103", "The new password is required");
                u.passwordHash = newPassword;
                return result("1000", "Password changed");
            }
            case "user_forgetPassword.shtml": {
                User u = BY_ACCOUNT.get(account.toLowerCase());
                if (u == null || !u.email.equalsIgnoreCase(email))
                    return result("1104", "The account and the email do not match");
                String fresh = new BigInteger(40, RANDOM).toString(36);
                u.passwordHash = StubServer.md5(fresh);
                MAILS.add(new String[]{u.email, "Account " + u.account + ": your new password is " + fresh});
                return result("1000", "A new password has been sent to " + u.email);
            }
            case "user_thirdPlatLoginOrReg.shtml": {
                String plate = f.getOrDefault("thirdPlate", ""), id = f.getOrDefault("thirdPlateId", "");
                if (plate.isEmpty() || id.isEmpty()) return result("1103", "The third-party id is required");
                User u = BY_THIRD.get(plate + ":" + id);
                if (u == null) {
                    u = new User(nextId++);
                    BY_THIRD.put(plate + ":" + id, u);
                }
                return login(u);
            }
            case "user_bindEmail.shtml": {
                // the third-party id's user (made as its first login makes it), else this device's free user
                String plate = f.getOrDefault("thirdPlate", ""), id = f.getOrDefault("thirdPlateId", "");
                User u = plate.isEmpty() || id.isEmpty() ? BY_THIRD.get("mac:" + f.getOrDefault("equipmentCode", ""))
                        : BY_THIRD.computeIfAbsent(plate + ":" + id, k -> new User(nextId++));
                if (u == null) return result("1107", "This device has no free account");
                if (u.account != null) return result("1106", "This user is already bound to " + u.account);
                if (account.isEmpty() || password.isEmpty() || email.isEmpty())
                    return result("1103", "Account, password and email are required");
                if (BY_ACCOUNT.containsKey(account.toLowerCase()))
                    return result("1102", "The account " + account + " already exists");
                setAccount(u, account, password, email);
                return result("1000", "Now bound to " + account);
            }
            default:
                return null;
        }
    }

    private static void setAccount(User u, String account, String passwordHash, String email) {
        u.account = account;
        u.passwordHash = passwordHash;
        u.email = email;
        BY_ACCOUNT.put(account.toLowerCase(), u);
    }

    private static JSONObject login(User u) throws Exception {
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject o = result("1000", "Login succeeded");
        o.put("userid", String.valueOf(u.id));
        o.put("timestamp", timestamp);
        o.put("sign", StubServer.md5(u.id + timestamp + SECRET));
        return o;
    }

    private static JSONObject result(String code, String message) throws Exception {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("message", message);
        return o;
    }
}
