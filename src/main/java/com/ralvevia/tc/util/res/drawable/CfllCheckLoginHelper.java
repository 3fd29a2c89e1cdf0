/*
 * Turns a comma-separated list of login methods from a server response into button visibility
 * settings on the ThirdPlatformControl singleton. The mac and fb buttons and their bind buttons
 * are only ever hidden when their token is absent. The google, baha, evatar and yahoo buttons are
 * only ever shown when their token is present. Any button not touched keeps whatever visibility
 * ThirdPlatformControl already held.
 */
package com.ralvevia.tc.util.res.drawable;

import android.text.TextUtils;
import android.view.View;

import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.tc.control.ThirdPlatformControl;

import java.util.Arrays;
import java.util.List;

/**
 * Description : 登录方式判断工具类
 */
public class CfllCheckLoginHelper {

    /**
     * 判断登录方式
     * 
     * @param data
     *            请求返回数据
     */
    public static void checkLoginWays(String data) {
        // TextUtils.isEmpty covers both null and "", and in that case only an error is logged and
        // no visibility changes.
        if (TextUtils.isEmpty(data)) {
            // 请求数据为空进行提示
            CfllLogUtil.logE("check loginways result is null !!");
        } else {
            // Tokens are matched exactly as sent, with no trimming. For example, "mac, fb" yields
            // "mac" and " fb", so " fb" does not match "fb" below. String.split drops trailing
            // empty tokens.
            List<String> loginWays = Arrays.asList(data.split(","));
            CfllLogUtil.logI("login list: " + loginWays.toString());
            // Absence hides both the login button and its bind button. Presence leaves them as
            // they were.
            if (!loginWays.contains("mac")) {
                ThirdPlatformControl.instance().setIsMacBtnVisible(View.GONE);
                ThirdPlatformControl.instance()
                        .setIsBindMacBtnVisible(View.GONE);
            }
            if (!loginWays.contains("fb")) {
                ThirdPlatformControl.instance().setIsFacebookBtnVisible(
                        View.GONE);
                ThirdPlatformControl.instance().setIsBindFacebookBtnVisible(
                        View.GONE);
            }
            // For these tokens only presence matters: a missing token hides nothing.
            if (loginWays.contains("google")) {
                ThirdPlatformControl.instance().setIsGoogleBtnVisible(
                        View.VISIBLE);
                ThirdPlatformControl.instance().setIsBindGoogleBtnVisible(
                        View.VISIBLE);
            }
            if (loginWays.contains("baha")) {
                ThirdPlatformControl.instance().setIsBahaBtnVisible(
                        View.VISIBLE);
                ThirdPlatformControl.instance().setIsBindBahaBtnVisible(
                        View.VISIBLE);
            }
            if (loginWays.contains("evatar")) {
                ThirdPlatformControl.instance().setIsBigPlayerBtnVisible(
                        View.VISIBLE);
                ThirdPlatformControl.instance().setIsBindBahaBtnVisible(
                        View.VISIBLE);
            }
            if (loginWays.contains("yahoo")) {
                ThirdPlatformControl.instance().setIsYahooBtnVisible(
                        View.VISIBLE);
                ThirdPlatformControl.instance().setIsBindYahooBtnVisible(
                        View.VISIBLE);
            }
        }
    }
}
