package com.ralvevia.tc.network;

import java.util.Map;

/**
 * Asks the activity server whether an important announcement is open, using a preferred and a
 * fallback address.
 */
public interface CfllAnnouncement {

	/**
	 * 活动服务器 判断是否有重要公告
	 * Tries preUrl first and falls back to spaUrl; returns null when params are empty.
	 */
	public String checkAnnouncementIsOpen(Map<String, String> params,
			String preUrl, String spaUrl) ;
	
}
