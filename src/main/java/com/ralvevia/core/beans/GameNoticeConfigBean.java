package com.ralvevia.core.beans;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 游戏公告配置模型: where a game's notice page is, as the notice config answers it.
 */
public class GameNoticeConfigBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gameUrl;

	public GameNoticeConfigBean(JSONObject json) {
		gameUrl = json.optString("gameUrl", "");
	}

	public String getGameUrl() {
		return gameUrl;
	}
}
