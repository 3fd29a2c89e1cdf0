/*
 * Decides whether a link must be blocked. The disabled scheme is always blocked and non-web links
 * never are. Web links are blocked unless they match an allowlist of store pages, the checkout
 * cashier page, listed domains with their subdomains, and exact support hosts and paths.
 */
package org.selnenor.test;

import java.net.URI;
import java.util.Locale;

public final class LegacyLinks {
    /**
     * The dot prefix makes "xcflltw.com" fail to match "cflltw.com" while "a.cflltw.com" matches.
     */
    private static boolean hostIs(String h, String d) {
        return h.equals(d) || h.endsWith("."+d);
    }
    public static boolean blocked(String raw) {
        if(raw == null) return false;
        try {
            URI u = new URI(raw);
            String h = u.getHost(), p = u.getPath(), s = u.getScheme();
            // This runs before the host test because a link like llzb-disabled:x is opaque and has
            // no host.
            if("llzb-disabled".equalsIgnoreCase(s)) return true;
            if(h == null || s == null || (!s.equalsIgnoreCase("http") && !s.equalsIgnoreCase("https"))) return false;
            h = h.toLowerCase(Locale.US);
            if(p == null) p = "";
            // Only the store link checks ignore a trailing slash; the other checks use the path as given
            String trimmed = p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            if((h.equals("itunes.apple.com") || h.equals("apps.apple.com")) && trimmed.contains("/app/") && trimmed.endsWith("/id989080154")) return false;
            if(h.equals("appsto.re") && trimmed.equals("/cn/APc96.i")) return false;
            // With the second argument false, only the first cashier host can return 1; the other
            // payment links are not exempted here.
            if(PaymentPolicy.url(raw, false) == 1) return false; // the checkout's cashier page
            if(hostIs(h, "cflltw.com") || hostIs(h, "ralvevia.com") || hostIs(h, "cfllfun.com")) return false;
            String[] support = {"6l.qq.com", "kf.qq.com", "chong.qq.com", "xiaoqu.qq.com", "gamecenter.qq.com", "bbs.g.qq.com", "forum.gamer.com.tw"};
            for(String each : support) if(h.equals(each)) return false;
            if(h.equals("game.qq.com") && p.equals("/contract.shtml")) return false;
            if(h.equals("game.weixin.qq.com") && p.startsWith("/cgi-bin/h5/static/")) return false;
            if(h.equals("apps.game.qq.com") && p.startsWith("/php/tgclub/")) return false;
            return true;
        } catch(Exception ignored) {}
        return false;
    }
}
