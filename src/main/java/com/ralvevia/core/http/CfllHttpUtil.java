/*
 * Sends a URL-encoded form POST with HttpURLConnection and returns the response body as text. The
 * caller gets no status code or exception: a non-2xx status, a timeout, a bad url or an encoding
 * error all come back as "", and each is logged.
 */
package com.ralvevia.core.http;

import com.ralvevia.core.tools.CfllLogUtil;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class CfllHttpUtil {
    /**
     * In milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    /** Posts the pairs as a form to url; the answer's text, or "" when the request fails or is refused. */
    public static String cfllPostRequest(String url, List<NameValuePair> pairs) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            // Null pairs send an empty body.
            if (pairs != null) {
                for (NameValuePair pair : pairs) {
                    // The ampersand goes only between pairs, so the pairs a=1 and b=2 give
                    // a=1&b=2.
                    if (form.length() > 0) form.append('&');
                    // Names and values are percent-encoded as UTF-8. A null value is sent as an
                    // empty one, so the pair ("k", null) becomes k=.
                    form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                }
            }
            byte[] body = form.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Integer division keeps only the hundreds digit, so statuses 200 to 299 pass, while
            // 302 or 404 gives "".
            if (conn.getResponseCode() / 100 != 2) {
                CfllLogUtil.logE("cfllPostRequest " + url + " -> " + conn.getResponseCode());
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the body in 4 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) text.write(buf, 0, n);
            in.close();
            return text.toString("UTF-8");
        } catch (Exception e) {
            CfllLogUtil.logE("cfllPostRequest " + url + " : " + e);
            return "";
        } finally {
            // Runs on every path, including the early returns, so the connection is always
            // disconnected.
            if (conn != null) conn.disconnect();
        }
    }
}
