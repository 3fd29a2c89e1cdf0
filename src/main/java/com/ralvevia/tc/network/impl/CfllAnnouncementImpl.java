/*
 * Sends the caller's parameters as form pairs in a POST to fb_checkActivityisOpen.shtml under the
 * preferred base URL, and returns the reply body. The spare base URL is tried only when the
 * preferred one is unset or its reply is null or empty. Returns null without any request when
 * there are no parameters. Returns an empty string when neither URL is configured.
 */
package com.ralvevia.tc.network.impl;

import com.ralvevia.core.http.CfllHttpUtil;
import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.tc.network.CfllAnnouncement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CfllAnnouncementImpl implements CfllAnnouncement {

	@Override
	public String checkAnnouncementIsOpen(Map<String, String> params,
			String preUrl, String spaUrl) {
		List<NameValuePair> nameValuePairs = makeParams(params);
		String result = null;
		// makeParams never returns null, so in practice this exit is taken when the map is null or
		// empty, and no request is made.
		if (null == nameValuePairs || nameValuePairs.isEmpty()) {
			return null;
		}

		// The result is set to empty here. If neither URL is configured, the caller then gets ""
		// rather than the null reserved for missing parameters.
		result = "";

		if (!StringUtils.isEmpty(preUrl)) {
			// A base given as "host/api" becomes "host/api/fb_checkActivityisOpen.shtml". Without
			// the slash, the file name would be glued onto the last path segment.
			if (!preUrl.endsWith("/")) {
				preUrl += "/";
			}
			preUrl += "fb_checkActivityisOpen.shtml";
			CfllLogUtil.logI("checkAnnouncementIsOpen preUrl:  " + preUrl);

			result = CfllHttpUtil.cfllPostRequest(preUrl, nameValuePairs);

		} else {
			CfllLogUtil.logE("没有配置首选地址！");
		}

		// StringUtils.isEmpty is true for both null and "". The fallback therefore runs when the
		// preferred post returned nothing, and also when no preferred URL was configured and
		// result is still "".
		if (StringUtils.isEmpty(result)) {
			if (!StringUtils.isEmpty(spaUrl)) {
				if (!spaUrl.endsWith("/")) {
					spaUrl += "/";
				}
				spaUrl += "fb_checkActivityisOpen.shtml";
				CfllLogUtil.logI("checkAnnouncementIsOpen spaUrl:  " + spaUrl);
				result = CfllHttpUtil.cfllPostRequest(spaUrl, nameValuePairs);
			} else {
				CfllLogUtil.logE("没有配置备用地址！");
			}
		}

		return result;
	}

	/**
	 * Copies each map entry into a BasicNameValuePair, in the map's own iteration order. Null
	 * values are passed through as they are. A null or empty map yields an empty list, never null.
	 */
	private List<NameValuePair> makeParams(Map<String, String> params) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		if (null == params || params.isEmpty()) {
			return nameValuePairs;
		}

		for (Map.Entry<String, String> entry : params.entrySet()) {
			nameValuePairs
					.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}

		return nameValuePairs;
	}

}
