/*
 * Validates payment inputs: method codes and their localized labels, catalog numbers, numeric ids,
 * control-free text, and which redirect URLs may be opened and as what kind of target. url returns
 * integer codes that LegacyLinks and cashierOrigin compare against 1, and it relies on wechatQuery
 * for the shape of the weixin pay query. delivered and message map order status strings to
 * localized text.
 */
package org.selnenor.test;

import java.net.URI;
import java.util.HashSet;
import java.util.Locale;

final class PaymentPolicy {
    static String methodName(String method) {
        return "wxpay".equals(method) ? LLLocalizedMessages.translate("微信")
            : "alipay".equals(method) ? LLLocalizedMessages.translate("支付宝") : null;
    }

    /**
     * A null list falls back to the selected method alone. Otherwise one or two known codes
     * without repeats are required, so {"alipay","alipay"} throws at i=1. A null selected gives
     * {null}, which throws because methodName(null) is null.
     */
    static String[] methods(String[] raw, String selected) throws Exception {
        if(raw == null) raw = new String[]{selected};
        if(raw.length < 1 || raw.length > 2) throw new Exception("payment methods");
        for(int i = 0; i < raw.length; i++)
            if(methodName(raw[i]) == null || (i > 0 && raw[i].equals(raw[0]))) throw new Exception("payment method");
        return raw;
    }

    /**
     * These bounds keep quantity and the group values castable to int. Recharge must be positive
     * and at most 100000000, while groupon and groupLimit may be zero.
     */
    static boolean catalog(long recharge, long quantity, long groupon, long groupLimit) {
        return recharge > 0 && recharge <= 100000000L
            && quantity > 0 && quantity <= Integer.MAX_VALUE
            && groupon >= 0 && groupon <= Integer.MAX_VALUE
            && groupLimit >= 0 && groupLimit <= Integer.MAX_VALUE;
    }

    static long id(String raw) {
        // Nineteen digits can still exceed Long.MAX_VALUE, as 9999999999999999999 does; parseLong
        // then throws and the result is 0, so 0 means invalid or absent.
        try { return raw != null && raw.matches("[0-9]{1,19}") ? Math.max(0, Long.parseLong(raw)) : 0; }
        catch(Exception ignored) { return 0; }
    }

    static boolean text(String raw, int max) {
        if(raw == null || raw.length() < 1 || raw.length() > max) return false;
        for(int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            // Rejects ASCII control characters and DEL; every other character is accepted.
            if(c < 32 || c == 127) return false;
        }
        return true;
    }

    // 0 = not allowed, 1 = cashier page, 2 = Alipay app link, 3 = WeChat app link
    static int url(String raw, boolean includeWechatScheme) {
        try {
            if(!text(raw, 8192)) return 0;
            URI u = new URI(raw);
            // Links carrying user info or a fragment are refused outright.
            if(u.getRawUserInfo() != null || u.getRawFragment() != null) return 0;
            String s = u.getScheme(), h = u.getHost(), p = u.getPath();
            if(h == null) return 0;
            // A scheme-relative link such as //host/p has a host but no scheme; the
            // NullPointerException here is caught and gives 0.
            s = s.toLowerCase(Locale.US); h = h.toLowerCase(Locale.US);
            // Only the default port or an explicit 443 is accepted.
            if(s.equals("https") && h.equals("epay.tuour.com") && (u.getPort() == -1 || u.getPort() == 443)) return 1;
            if(includeWechatScheme && s.equals("https") && (u.getPort() == -1 || u.getPort() == 443)) {
                if(h.equals("pay.ss12389.com") && (p.equals("/process/next") || p.equals("/payApi/WeixinH5/pay") || p.equals("/payApi/WeixinH5/callback"))) return 1;
                if(h.equals("wx.tenpay.com") && p.equals("/cgi-bin/mmpayweb-bin/checkmweb")) return 1;
            }
            if(includeWechatScheme && s.equals("weixin") && h.equals("wap") && p.equals("/pay") && u.getPort() == -1 && wechatQuery(u.getRawQuery())) return 3;
            if(includeWechatScheme && (s.equals("alipays") || s.equals("alipay")) && h.equals("platformapi") && u.getPort() == -1 && (p.equals("/startapp") || p.equals("/startApp"))) return 2;
            return 0;
        } catch(Exception ignored) { return 0; }
    }

    static boolean cashierOrigin(String raw) { return url(raw, true) == 1; }

    /**
     * Accepts three parameters, or four with a leading prepayid whose equals sign may be
     * percent-encoded. The rest must be package, noncestr and sign, once each, with non-empty
     * values. Splitting with limit -1 keeps a trailing empty part, so "a=1&" fails the equals
     * check.
     */
    private static boolean wechatQuery(String raw) {
        if(raw == null) return false;
        String[] p = raw.split("&", -1);
        int start;
        if(p.length == 4) {
            String id = null;
            // 11 and 9 are the lengths of the encoded and plain prefixes.
            if(p[0].startsWith("prepayid%3D") || p[0].startsWith("prepayid%3d")) id = p[0].substring(11);
            else if(p[0].startsWith("prepayid=")) id = p[0].substring(9);
            if(id == null || !id.matches("[A-Za-z0-9]{1,128}")) return false;
            start = 1;
        } else if(p.length == 3) start = 0; else return false;
        HashSet<String> names = new HashSet<String>();
        for(int i = start; i < p.length; i++) {
            int j = p[i].indexOf('=');
            if(j <= 0 || j == p[i].length() - 1) return false;
            String k = p[i].substring(0, j);
            if((!k.equals("package") && !k.equals("noncestr") && !k.equals("sign")) || !names.add(k)) return false;
        }
        return names.size() == 3;
    }

    static boolean delivered(String status) { return "DELIVERED".equals(status); }

    /**
     * Any unlisted status, including null, gets the fallback message.
     */
    static String message(String status) {
        if(delivered(status)) return LLLocalizedMessages.translate("服务器已确认游戏到账");
        if("DELIVERING".equals(status)) return LLLocalizedMessages.translate("付款已确认，游戏发货处理中");
        if("DELIVERY_UNKNOWN".equals(status)) return LLLocalizedMessages.translate("付款已确认，到账结果待核实");
        if("PAID_PENDING".equals(status)) return LLLocalizedMessages.translate("付款已确认，等待游戏到账");
        if("PAYING".equals(status)) return LLLocalizedMessages.translate("订单等待付款");
        return LLLocalizedMessages.translate("订单待确认，请查询，勿重复付款");
    }
}
