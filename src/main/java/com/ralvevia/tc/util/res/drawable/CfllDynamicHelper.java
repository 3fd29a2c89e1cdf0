/*
 * Reads the server-issued address set held by CfllDynamicUrl and starts the requests that fetch
 * it. The set holds preferred and spare URLs for ads, Facebook, game, login and pay, plus
 * platform, question, terms, privacy and notice URLs. Each getter reads whatever CfllDynamicUrl
 * currently holds and falls back to an empty string. checkDynamicUrl requests the URL bean. When
 * that bean's qxdl switch is on and the stored activation code is 0, it chains an activation check
 * and saves the outcome through CfllUiHelper before calling the caller's callback. It also starts
 * a separate notice-config request, whose result getNoticeUrl later reads.
 */
package com.ralvevia.tc.util.res.drawable;

import android.content.Context;

import com.ralvevia.core.beans.GameNoticeConfigBean;
import com.ralvevia.core.beans.UrlBean;
import com.ralvevia.core.res.CfllResConfiguration;
import com.ralvevia.core.task.CfllCommandCallBack;
import com.ralvevia.core.task.CfllCommandExecute;
import com.ralvevia.core.task.command.abstracts.CfllCommand;
import com.ralvevia.core.task.command.impl.CfllDynamicUrlCmd;
import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.core.tools.CfllResourceUtil;
import com.ralvevia.core.tools.CfllStringUtil;
import com.ralvevia.core.url.CfllDynamicUrl;
import com.ralvevia.tc.command.CfllCheckActivationCmd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 动态地址获取判断工具类
 */
public class CfllDynamicHelper {
    /**
     * The single place the URL bean is read. Each getter calls it afresh rather than this class
     * keeping a copy.
     */
    private static UrlBean getUrlBean(Context con) {
        return CfllDynamicUrl.getUrlBean(con);
    }

    /** 获取应用动态地址 */
    public static String getCfllAdsPreferredUrl(Context con) {
        String preUrl = "";
        UrlBean uBean = getUrlBean(con);
        // A null bean or a field that isEmpty reports as blank leaves the preset "" in place.
        // Otherwise the field is returned and logged.
        if (uBean != null && !CfllStringUtil.isEmpty(uBean.getCfllAdsPreferredUrl())) {
            preUrl = uBean.getCfllAdsPreferredUrl();
            CfllLogUtil.logD("AdsPreferredUrl : "+uBean.getCfllAdsPreferredUrl());
        }
        return preUrl;
    }

    /**
     * Same pattern as the preferred getter, for the spare address of the same service: "" when the
     * bean or the field is missing.
     */
    public static String getCfllAdsSpareUrl(Context con) {
        String url = "";
        UrlBean uBean = getUrlBean(con);
        if (uBean != null && !CfllStringUtil.isEmpty(uBean.getCfllAdsSpareUrl())) {
            url = uBean.getCfllAdsSpareUrl();
            CfllLogUtil.logD("getCfllAdsSpareUrl : "+uBean.getCfllAdsSpareUrl());
        }
        return url;
    }

    public static String getCfllFbPreferredUrl(Context con) {
        String preUrl = "";
        UrlBean uBean = getUrlBean(con);
        if (uBean != null && !CfllStringUtil.isEmpty(uBean.getCfllFbPreferredUrl())) {
            preUrl = uBean.getCfllFbPreferredUrl();
            CfllLogUtil.logD("getCfllFbPreferredUrl : "+uBean.getCfllFbPreferredUrl());
        }
        return preUrl;
    }

    public static String getCfllFbSpareUrl(Context con) {
        String url = "";
        UrlBean uBean = getUrlBean(con);
        if (uBean != null && !CfllStringUtil.isEmpty(uBean.getCfllFbSpareUrl())) {
            url = uBean.getCfllFbSpareUrl();
            CfllLogUtil.logD("getCfllFbSpareUrl : "+uBean.getCfllFbSpareUrl());
        }
        return url;
    }

    public static String getCfllGamePreferredUrl(Context con) {
        String preUrl = "";
        UrlBean uBean = getUrlBean(con);
        if (uBean != null && !CfllStringUtil.isEmpty(uBean.getCfllGamePreferredUrl())) {
            preUrl = uBean.getCfllGamePreferredUrl();
            CfllLogUtil.logD("getCfllGamePreferredUrl : "+uBean.getCfllGamePreferredUrl());
        }
        return preUrl;
    }

    public static String getCfllGameSpareUrl(Context con) {
        String url = "";
        UrlBean uBean = getUrlBean(con);
        if (uBean != null && !CfllStringUtil.isEmpty(uBean.getCfllGameSpareUrl())) {
            url = uBean.getCfllGameSpareUrl();
            CfllLogUtil.logD("getCfllGameSpareUrl : "+uBean.getCfllGameSpareUrl());
        }
        return url;
    }

    public static String getCfllLoginPreferredUrl(Context con) {
        String preUrl = "";
        UrlBean uBean = getUrlBean(con);
        if (uBean != null && !CfllStringUtil.isEmpty(uBean.getCfllLoginPreferredUrl())) {
            preUrl = uBean.getCfllLoginPreferredUrl();
            CfllLogUtil.logD("getCfllLoginPreferredUrl : "+uBean.getCfllLoginPreferredUrl());
        }
        return preUrl;
    }

    public static String getCfllLoginSpareUrl(Context con) {
        String url = "";
        UrlBean uBean = getUrlBean(con);
        if (uBean != null && !CfllStringUtil.isEmpty(uBean.getCfllLoginSpareUrl())) {
            url = uBean.getCfllLoginSpareUrl();
            CfllLogUtil.logD("getCfllLoginSpareUrl : "+uBean.getCfllLoginSpareUrl());
        }
        return url;
    }

    public static String getCfllPayPreferredUrl(Context con) {
        String preUrl = "";
        UrlBean uBean = getUrlBean(con);
        if (uBean != null && !CfllStringUtil.isEmpty(uBean.getCfllPayPreferredUrl())) {
            preUrl = uBean.getCfllPayPreferredUrl();
            CfllLogUtil.logD("getCfllPayPreferredUrl : "+uBean.getCfllPayPreferredUrl());
        }
        return preUrl;
    }

    public static String getCfllPaySpareUrl(Context con) {
        String url = "";
        UrlBean uBean = getUrlBean(con);
        if (uBean != null && !CfllStringUtil.isEmpty(uBean.getCfllPaySpareUrl())) {
            url = uBean.getCfllPaySpareUrl();
            CfllLogUtil.logD("getCfllPaySpareUrl : "+uBean.getCfllPaySpareUrl());
        }
        return url;
    }

    public static String getCfllPlatformPreferredUrl(Context con) {
        String preUrl = "";
        UrlBean uBean = getUrlBean(con);
        if (uBean != null && !CfllStringUtil.isEmpty(uBean.getCfllPlatformPreferredUrl())) {
            preUrl = uBean.getCfllPlatformPreferredUrl();
            CfllLogUtil.logD("getCfllPlatformPreferredUrl : "+uBean.getCfllPlatformPreferredUrl());
        }
        return preUrl;
    }

    public static String getCfllQuestionPreferredUrl(Context con) {
        String preUrl = "";
        UrlBean uBean = getUrlBean(con);
        if (uBean != null && !CfllStringUtil.isEmpty(uBean.getCfllQuestionPreferredUrl())) {
            preUrl = uBean.getCfllQuestionPreferredUrl();
            CfllLogUtil.logD("getCfllQuestionPreferredUrl : "+uBean.getCfllQuestionPreferredUrl());
        }
        return preUrl;
    }
    /**
     * 平台底部问题宝地址
     * @param con
     * @return
     */
    public static String getCfllPlatFormQuestionPreferredUrl(Context con) {
    	// Unlike the bean getters, this reads one keyed entry through getDynamicUrl with "" as the
    	// default, and logs the result even when it is empty.
    	String url = CfllDynamicUrl.getDynamicUrl(con, "PlatFormQuestionPreferredUrl", "");
    	CfllLogUtil.logD("getCfllPlatFormQuestionPreferredUrl--> "+url);
	    return url;
    }

    public static String getCfllUsetermsUrl(Context con) {
        // Keyed lookup like the one above, under "useterms".
        String usetermsUrl = CfllDynamicUrl.getDynamicUrl(con, "useterms", "");
        CfllLogUtil.logD("getCfllUsetermsUrl--> "+usetermsUrl);
        return usetermsUrl;
    }

    public static String getCfllPrivacypolicyUrl(Context con) {
        String privacypolicyUrl = CfllDynamicUrl.getDynamicUrl(con, "privacypolicy", "");
        CfllLogUtil.logD("getCfllPrivacypolicyUrl-->"+privacypolicyUrl);
        return privacypolicyUrl;
    }

    /**
     * 检测动态地址
     * 
     * @param context
     * @param checked runs on the main thread once the addresses, and the activation check that
     *        they call for, have come back; may be null
     */
    public static void checkDynamicUrl(final Context context, final CfllCommandCallBack checked) {

        // The game code and the two resource strings "cfllDynamicPreUrl" and "cfllDynamicSpaUrl"
        // are passed as the preferred and spare addresses for fetching the bean.
        CfllDynamicUrl.initDynamicUrl(context,
                CfllResConfiguration.getGameCode(context),
                CfllResourceUtil.findStringByName(context, "cfllDynamicPreUrl"),
                CfllResourceUtil.findStringByName(context, "cfllDynamicSpaUrl"),
                new CfllCommandCallBack() {

                    @Override
                    public void cmdCallBack(CfllCommand cmd) {
                        // The callback assumes its command is a CfllDynamicUrlCmd; a command of
                        // any other type would throw ClassCastException on this cast.
                        UrlBean uBeanp = ((CfllDynamicUrlCmd) cmd).getResult();
                        if (uBeanp != null) {
                            CfllLogUtil.logI("urlbean : " + uBeanp.toString());
                            // The cases are as follows. With the switch on and stored code 0, the
                            // activation check runs. With the switch on and code 1 or 2, nothing
                            // is saved and control falls through. With the switch off, the code is
                            // reset to YURE_UNKNOW (0), so turning the switch on later triggers a
                            // fresh check.
                            if (uBeanp.isQxdlSwitch() && CfllUiHelper.getActivationCode(context) == 0) {
                                CfllCheckActivationCmd checkCmd = new CfllCheckActivationCmd(
                                        context);
                                // The check uses the login addresses from the bean just received,
                                // not the values the getters would read.
                                checkCmd.setPreferedUrl(uBeanp
                                        .getCfllLoginPreferredUrl());
                                checkCmd.setSpareUrl(uBeanp
                                        .getCfllLoginSpareUrl());
                                checkCmd.setCallback(new CfllCommandCallBack() {

                                    @Override
                                    public void cmdCallBack(CfllCommand cmd) {
                                        // A null command, an empty response or unparsable JSON
                                        // saves nothing, leaving the stored code at 0. The next
                                        // checkDynamicUrl with the switch on then checks again.
                                        if (cmd != null) {
                                            String yure = cmd.getResponse();
                                            if (!CfllStringUtil.isEmpty(yure)) {
                                                CfllLogUtil.logI("yure : "+yure);
                                                JSONObject jsonObject;
                                                try {
                                                    jsonObject = new JSONObject(
                                                            yure);
                                                    String yureCode = jsonObject.optString("code", "");
                                                    CfllLogUtil.logW("CfllCheckActivationCmd code : "+yureCode);
                                                    // Only code "1000" counts as verified. Any other
                                                    // code, including a missing one that optString turns
                                                    // into "", saves YURE_UNVERIFIED.
                                                    if (yureCode.equals("1000")) {
                                                        CfllUiHelper.saveActivationCode(context, CfllUiHelper.YURE_VERIFIED);
                                                    }else {
                                                        CfllUiHelper.saveActivationCode(context, CfllUiHelper.YURE_UNVERIFIED);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        // On this path checked receives the activation command,
                                        // not the dynamic-URL command. It is called even when cmd
                                        // is null or parsing failed.
                                        if (checked != null) {
                                            checked.cmdCallBack(cmd);
                                        }
                                    }

                                });
                                // The check runs asynchronously through the shared executor, so
                                // this callback returns before the activation result arrives.
                                CfllCommandExecute.getInstance()
                                        .asynExecute(context, checkCmd);
                                // Returning here keeps checked from also firing below, so on this
                                // path it fires only once, from the activation callback.
                                return;
                            }else if (!uBeanp.isQxdlSwitch()) {
                                CfllUiHelper.saveActivationCode(context, CfllUiHelper.YURE_UNKNOW);
                            }
                        } else {
                            CfllLogUtil.logW("urlbean is null in response");
                        }
                        // This is reached for a null bean, a switch that is off, or a code already
                        // decided. checked then receives the CfllDynamicUrlCmd itself.
                        if (checked != null) {
                            checked.cmdCallBack(cmd);
                        }
                    }
                });
        // 获取公告地址
        CfllDynamicUrl.initGameNoticeConfig(new CfllCommandCallBack() {

            // The notice-config callback ignores its command. This request is issued right after
            // the initDynamicUrl call rather than from its callback, so it does not wait for the
            // address result.
            @Override
            public void cmdCallBack(CfllCommand cmd) {
            }
        }, context,
                CfllResConfiguration.getGameCode(context),
                CfllResourceUtil.findStringByName(context, "cfllDynamicPreUrl"),
                CfllResourceUtil.findStringByName(context, "cfllDynamicSpaUrl"));
    }

    /** 获取公告地址 */
    private static GameNoticeConfigBean getGameNoticeConfigBean(Context context) {
        // Returns whatever notice config CfllDynamicUrl currently holds.
        return CfllDynamicUrl
                .getGameNoticeConfigBean(context);
    }

    public static String getNoticeUrl(Context context) {
        String noticeUrl = "";
        GameNoticeConfigBean gameBean = getGameNoticeConfigBean(context);
        // Without a notice config the preset "" is returned. With one, getGameUrl is returned as
        // is, with no emptiness check.
        if (gameBean != null) {
            noticeUrl = gameBean.getGameUrl();
        }
        CfllLogUtil.logI("cfll noticeUrl--> "+noticeUrl);
        return noticeUrl;
    }

}
