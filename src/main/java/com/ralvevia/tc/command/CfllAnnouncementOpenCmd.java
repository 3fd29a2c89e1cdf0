/*
 * Asks the server whether the announcement is open. The constructor keeps the Context. It reads
 * the game code, the app key and an activity code from the string resource cfllAnnouncementCode,
 * and signs app key, timestamp, game code and activity code with CfllStringUtil.toMd5. execute
 * fills any unset address from the cfllFbPreferredUrl or cfllFbSpareUrl resource and passes params
 * and both URLs to CfllAnnouncementImpl.checkAnnouncementIsOpen. getResponse exposes what that
 * call returns.
 */
package com.ralvevia.tc.command;

import android.content.Context;

import com.ralvevia.core.res.CfllResConfiguration;
import com.ralvevia.core.task.command.abstracts.CfllCommand;
import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.core.tools.CfllResourceUtil;
import com.ralvevia.core.tools.CfllStringUtil;
import com.ralvevia.tc.constant.ParamsConstant;
import com.ralvevia.tc.network.CfllAnnouncement;
import com.ralvevia.tc.network.impl.CfllAnnouncementImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 检测公告是否开启
 * 
 *
 */
public class CfllAnnouncementOpenCmd extends CfllCommand implements ParamsConstant {

	private static final long serialVersionUID = 1L;
	private Map<String, String> params;
	private String result;
	/**
	 * Kept because execute reads the default addresses from resources after construction.
	 */
	private Context con;
	private String preferedUrl;//首选地址
	private String spareUrl;//备用地址
	
	public CfllAnnouncementOpenCmd(Context con) {
		this.con = con;
		String mgameCode = CfllResConfiguration.getGameCode(con);
		String mappKey = CfllResConfiguration.getAppKey(con);
		String mtimestamp = System.currentTimeMillis()+"";
		String mactivityCode = con.getResources().getString(
            CfllResourceUtil.findStringIdByName(con, "cfllAnnouncementCode"));
		// The timestamp hashed here is the same one sent under "timestamp", so the receiver can
		// recompute the signature.
		String msignature = CfllStringUtil.toMd5(mappKey + mtimestamp + mgameCode + mactivityCode, false);

		params = new HashMap<String, String>();
		params.put("signature", msignature);
		params.put("timestamp", mtimestamp);
		params.put("gameCode", mgameCode);
		params.put("activityCode", mactivityCode);
		
		CfllLogUtil.logI("CfllAnnouncementOpenCmd params:"+params.toString());
	}
	
	@Override
	public void execute() throws Exception {
		if(null==params|| params.isEmpty()){
			return;
		}
		CfllAnnouncement cfllFBImpl = new CfllAnnouncementImpl();
		// Addresses are used as given, with no path appended. Because both have resource defaults,
		// there is no early return for empty addresses.
		if(CfllStringUtil.isEmpty(getPreferedUrl())){
			preferedUrl = con.getResources().getString(
					CfllResourceUtil.findStringIdByName(con, "cfllFbPreferredUrl"));
		}
		if(CfllStringUtil.isEmpty(getSpareUrl())){
			spareUrl = con.getResources().getString(
					CfllResourceUtil.findStringIdByName(con, "cfllFbSpareUrl"));
		}
		CfllLogUtil.logI("CfllAnnouncementOpenCmd  preurl:" + preferedUrl + "CfllAnnouncementOpenCmd   sraUrl:" + spareUrl);
		// result is null until this line runs, so getResponse before execute returns null.
		result = cfllFBImpl.checkAnnouncementIsOpen(params, preferedUrl, spareUrl);
	}

	/**
	 * result
	 */
	@Override
	public String getResponse() {
		return result;
	}

	/**
	 * 得到首选地址
	 * preferedUrl
	 */
	public String getPreferedUrl() {
		return preferedUrl;
	}

	/**
	 * 设置首选地址
	 * preferedUrl
	 */
	public void setPreferedUrl(String preferedUrl) {
		this.preferedUrl = preferedUrl;
	}

	/**
	 * 得到备用地址
	 * spareUrl
	 */
	public String getSpareUrl() {
		return spareUrl;
	}

	/**
	 * 设置备用地址
	 * spareUrl
	 */
	public void setSpareUrl(String spareUrl) {
		this.spareUrl = spareUrl;
	}

}
