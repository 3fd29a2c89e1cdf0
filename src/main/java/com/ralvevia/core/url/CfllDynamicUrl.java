package com.ralvevia.core.url;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevia.core.beans.GameNoticeConfigBean;
import com.ralvevia.core.beans.UrlBean;
import com.ralvevia.core.db.CfllDatabase;
import com.ralvevia.core.task.CfllCommandCallBack;
import com.ralvevia.core.task.CfllCommandExecute;
import com.ralvevia.core.task.command.abstracts.CfllCommand;
import com.ralvevia.core.task.command.impl.CfllDynamicUrlCmd;
import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.tc.network.CfllTcUiRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态地址: fetches the game's platform addresses and notice config and keeps the last good
 * answers in "Cfll.db", so the getters work on later runs too.
 */
public class CfllDynamicUrl {

	private static final String DB = "Cfll.db";
	private static final String DYNAMIC_URL_KEY = "CFLL_DYNAMIC_URL";
	private static final String GAME_NOTICE_KEY = "CFLL_GAME_NOTICE_CONFIG";
	private static final String NOTICE_CONFIG_PATH = "dynamic_findNoticeConfig.shtml";

	/**
	 * Asks for the addresses off the main thread; a good answer is kept before callBack runs.
	 */
	public static void initDynamicUrl(final Context context, String gameCode, String preUrl,
			String spaUrl, final CfllCommandCallBack callBack) {
		CfllDynamicUrlCmd cmd = new CfllDynamicUrlCmd(gameCode, preUrl, spaUrl);
		cmd.setCallback(new CfllCommandCallBack() {

			@Override
			public void cmdCallBack(CfllCommand cmd) {
				if (((CfllDynamicUrlCmd) cmd).getResult() != null) {
					CfllDatabase.saveSimpleInfo(context, DB, DYNAMIC_URL_KEY, cmd.getResponse());
				}
				if (callBack != null) {
					callBack.cmdCallBack(cmd);
				}
			}
		});
		CfllCommandExecute.getInstance().asynExecute(context, cmd);
	}

	/** The kept addresses, or null before the first good answer. */
	public static UrlBean getUrlBean(Context context) {
		return CfllDynamicUrlCmd.parse(CfllDatabase.getSimpleString(context, DB, DYNAMIC_URL_KEY));
	}

	/** The kept address named key, or defaultValue when there is none. */
	public static String getDynamicUrl(Context context, String key, String defaultValue) {
		String json = CfllDatabase.getSimpleString(context, DB, DYNAMIC_URL_KEY);
		if (!TextUtils.isEmpty(json)) {
			try {
				String url = new JSONObject(json).optString(key, "");
				if (!TextUtils.isEmpty(url)) {
					return url;
				}
			} catch (JSONException e) {
				CfllLogUtil.logE("kept dynamic url config is not json");
			}
		}
		return defaultValue;
	}

	/**
	 * Asks for the game's notice config off the main thread; a good answer is kept before callBack
	 * runs.
	 */
	public static void initGameNoticeConfig(final CfllCommandCallBack callBack, final Context context,
			String gameCode, String preUrl, String spaUrl) {
		NoticeConfigCmd cmd = new NoticeConfigCmd(gameCode, preUrl, spaUrl);
		cmd.setCallback(new CfllCommandCallBack() {

			@Override
			public void cmdCallBack(CfllCommand cmd) {
				if (parseNotice(cmd.getResponse()) != null) {
					CfllDatabase.saveSimpleInfo(context, DB, GAME_NOTICE_KEY, cmd.getResponse());
				}
				if (callBack != null) {
					callBack.cmdCallBack(cmd);
				}
			}
		});
		CfllCommandExecute.getInstance().asynExecute(context, cmd);
	}

	/** The kept notice config, or null before the first good answer. */
	public static GameNoticeConfigBean getGameNoticeConfigBean(Context context) {
		return parseNotice(CfllDatabase.getSimpleString(context, DB, GAME_NOTICE_KEY));
	}

	private static GameNoticeConfigBean parseNotice(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			if ("1000".equals(jsonObject.optString("code"))) {
				return new GameNoticeConfigBean(jsonObject);
			}
		} catch (JSONException e) {
			CfllLogUtil.logE("notice config is not json: " + json);
		}
		return null;
	}

	/** 公告配置获取 */
	private static class NoticeConfigCmd extends CfllCommand {

		private static final long serialVersionUID = 1L;
		private final Map<String, String> params = new HashMap<String, String>();
		private final String preferedUrl;
		private final String spareUrl;
		private String result;

		NoticeConfigCmd(String gameCode, String preferedUrl, String spareUrl) {
			params.put("gameCode", gameCode);
			this.preferedUrl = path(preferedUrl);
			this.spareUrl = path(spareUrl);
		}

		private static String path(String base) {
			if (TextUtils.isEmpty(base)) {
				return "";
			}
			return (base.endsWith("/") ? base : base + "/") + NOTICE_CONFIG_PATH;
		}

		@Override
		public void execute() throws Exception {
			result = CfllTcUiRequest.doCfllTcUiRequest(params, preferedUrl, spareUrl);
		}

		@Override
		public String getResponse() {
			return result;
		}
	}
}
