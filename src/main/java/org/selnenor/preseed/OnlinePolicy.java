package org.selnenor.preseed;

import java.net.URI;

/** Accepts only HTTPS manifest and resource addresses on the expected hosts. */
public final class OnlinePolicy {
    /**
     * Rejects user info, query and fragment. Manifests need the set host:port and one of three
     * paths, and resources need one of two hosts. Parse errors give false.
     */
    public static boolean allowed(String value, boolean manifest) {
        try {
            URI uri = new URI(value);
            if (!"https".equals(uri.getScheme()) || uri.getUserInfo() != null ||
                uri.getQuery() != null || uri.getFragment() != null) return false;
            if (manifest) return manifestAddress().equals(uri.getHost() + ":" + uri.getPort()) &&
                    uri.getPath().matches("/android/(32|64|64-v2)/manifest\\.json");
            if ("download.resources.example".equals(uri.getHost()))
                return (uri.getPort() == -1 || uri.getPort() == 443) && uri.getPath().matches("/resources/[a-f0-9]{64}\\.png");
            return "account.cdn.example".equals(uri.getHost()) &&
                    (uri.getPort() == -1 || uri.getPort() == 443) &&
                    uri.getPath().startsWith("/account/llzb-ios-resources/") && !uri.getPath().contains("..");
        } catch (Exception missing) { return false; }
    }

    /**
     * The manifest host:port, read from the app's string resource "preseedManifestAddress";
     * 203.0.113.10:18443 when the setting or the app is absent.
     */
    static String manifestAddress() {
        try {
            android.content.Context app = (android.content.Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            int id = app.getResources().getIdentifier("preseedManifestAddress", "string", app.getPackageName());
            if (id != 0) return app.getString(id);
        } catch (Exception unset) { }
        return "203.0.113.10:18443";
    }

    /** Accepts a public HTTPS host on the default port whose path ends with the resource name. */
    public static boolean routed(String url, String resource) {
        try {
            URI uri = new URI(url); String host = uri.getHost();
            return "https".equals(uri.getScheme()) && uri.getUserInfo() == null && uri.getFragment() == null &&
                    (uri.getPort() == -1 || uri.getPort() == 443) && host != null &&
                    host.matches("(?i)[a-z0-9.-]+\\.[a-z]{2,63}") && !host.endsWith(".local") &&
                    !host.endsWith(".localhost") && !host.endsWith(".internal") && uri.getPath().endsWith("/" + resource);
        } catch (Exception missing) { return false; }
    }

    public static boolean accept(long received, long expected) {
        // 9007199254740991 is 2^53 − 1. The received count must be positive and at least expected.
        return received > 0 && received <= 9007199254740991L && received >= expected;
    }
}
