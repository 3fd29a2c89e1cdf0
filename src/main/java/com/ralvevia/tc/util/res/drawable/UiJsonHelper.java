/*
 * Converts an announcement response JSON into a CfllAnnouncementResult. It copies code and message
 * and sets the announcement flag from the code.
 */
package com.ralvevia.tc.util.res.drawable;

import android.util.Log;

import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.tc.bean.CfllAnnouncementResult;

import org.json.JSONException;
import org.json.JSONObject;

public class UiJsonHelper {
    /**
     * 将JSON转CfllAnnouncementResult
     * @param jsonString
     * @return resJson
     */
    public static CfllAnnouncementResult JSON2PARAMS(String jsonString) {
        CfllAnnouncementResult resJson = null;
        // Null or "" input returns null. JSON that fails to parse also returns null, because
        // resJson is assigned only after parsing succeeds.
        if (jsonString!=null&&!"".equals(jsonString)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonString);
                CfllLogUtil.logI("jaon---" + jsonObject.toString());
                resJson = new CfllAnnouncementResult();
                resJson.setCode(jsonObject.optString("code", ""));
                resJson.setMessage(jsonObject.optString("message", ""));
                // Only code "1000" sets "T" and copies activityUrl. Any other code, a missing one
                // included, gives "F" and leaves the URL unset; for example, {"code":"2001"}
                // yields "F".
                if (jsonObject.optString("code").equals("1000")) {
                    resJson.setIsHaveAnnouncement("T");
                    resJson.setAnnouncementUrl(jsonObject.optString("activityUrl"));
                    CfllLogUtil.logI("code:" + resJson.getCode() + "  message:" + resJson.getMessage());   
                }else {
                    resJson.setIsHaveAnnouncement("F");
                }
                
            } catch (JSONException e) {
                Log.i("cfll","jsonObject exception");
                e.printStackTrace();
            }
        }
        return resJson;

    }
}
