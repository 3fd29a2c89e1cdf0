package com.ralvevia.core.tools;

import org.json.JSONObject;

public class CfllJSONUtil {

    /** A platform answer is usable when it carries a non-empty "code". */
    public static boolean cfllVerificationRequest(JSONObject json) {
        return json != null && CfllStringUtil.isNotEmpty(json.optString("code", ""));
    }
}
