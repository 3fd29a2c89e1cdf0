/*
 * Turns a map of form fields into name-value pairs and posts them with CfllHttpUtil, trying a
 * second address when the first gives an empty answer.
 */
package com.ralvevia.tc.network;

import com.ralvevia.core.http.CfllHttpUtil;
import com.ralvevia.core.tools.CfllStringUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CfllTcUiRequest {

    /** Posts params to the preferred address, then to the spare one when the first answer is empty. */
    public static String doCfllTcUiRequest(Map<String, String> params, String preferredUrl, String spareUrl) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // A null map posts no fields rather than failing.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        // With no preferred address no post is made and the result starts empty, which sends
        // control straight to the spare address.
        String result = CfllStringUtil.isEmpty(preferredUrl) ? "" : CfllHttpUtil.cfllPostRequest(preferredUrl, pairs);
        // The spare is used only when the first result is empty and a spare exists; otherwise the
        // first result, empty or not, is returned as is.
        if (CfllStringUtil.isEmpty(result) && CfllStringUtil.isNotEmpty(spareUrl)) {
            result = CfllHttpUtil.cfllPostRequest(spareUrl, pairs);
        }
        return result;
    }
}
