/*
 * Fetches the login ways offered for this game package and version. The constructor keeps the
 * Context and sends the game code plus the app's version name. execute gives each unset address
 * its resource default, ensures a trailing slash, and appends "gamePackage_findloginWays.shtml".
 * It then passes params and both URLs to CfllTcUiRequest, whose return getResponse exposes.
 */
package com.ralvevia.tc.command;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralvevia.core.res.CfllResConfiguration;
import com.ralvevia.core.task.command.abstracts.CfllCommand;
import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.core.tools.CfllResourceUtil;
import com.ralvevia.tc.constant.ParamsConstant;
import com.ralvevia.tc.network.CfllTcUiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方登录命令
 * 
 *
 */
public class CfllCheckThirdLoginCmd extends CfllCommand implements ParamsConstant{

	private static final long serialVersionUID = 1L;
	private Map<String, String> params;
	private String result;
	/**
	 * Kept so execute can resolve the default domain resources later.
	 */
	private Context context;
	private String preferedUrl;// 首选地址
	private String spareUrl;// 备用地址
	
	public CfllCheckThirdLoginCmd(Context context) {
		this.context = context;
		String mGameCode = CfllResConfiguration.getGameCode(context);
		params = new HashMap<String, String>();
		params.put("gameCode", mGameCode);
		// The value sent under "versionCode" is the version name string from getVersionName, not
		// the numeric code.
		params.put("versionCode", getVersionName(context));
		CfllLogUtil.logI("CfllCheckThirdLoginCmd params:"+params.toString());
	}

	@Override
	public void execute() throws Exception {
		if(null == params || params.isEmpty()){
			return;
		}
		
		// Empty addresses are replaced by the cfllGamePreferredDomainUrl and
		// cfllGameSpareDomainUrl resources, so unlike the activation commands this never returns
		// early over missing URLs.
		if(TextUtils.isEmpty(preferedUrl)){// 首选地址默认
			preferedUrl = CfllResourceUtil.findStringByName(context, "cfllGamePreferredDomainUrl");
		}
		if(!preferedUrl.endsWith("/")){// 组拼地址
			preferedUrl+="/";
		}
		// The path is added unconditionally in the field itself. A base "h" becomes
		// "h/gamePackage_findloginWays.shtml", and a second execute would append the path again.
		preferedUrl+="gamePackage_findloginWays.shtml";
		
		if(TextUtils.isEmpty(spareUrl)){//备用地址默认
			spareUrl = CfllResourceUtil.findStringByName(context, "cfllGameSpareDomainUrl");
		}
		if(!spareUrl.endsWith("/")){//组拼地址
			spareUrl+="/";
		}
		spareUrl+="gamePackage_findloginWays.shtml";
		
		CfllLogUtil.logI("CHECK_THIRD_LOGIN  preurl:" + preferedUrl + "    CHECK_THIRD_LOGIN sraUrl:" + spareUrl);
		result = CfllTcUiRequest.doCfllTcUiRequest(params, preferedUrl, spareUrl);

	}

	/**
	 * result
	 */
	@Override
	public String getResponse() {
		return result;
	}

	/**
	 * preferedUrl
	 */
	public String getPreferedUrl() {
		return preferedUrl;
	}

	/**
	 * 设置地址1
	 * preferedUrl
	 */
	public void setPreferedUrl(String preferedUrl) {
		this.preferedUrl = preferedUrl;
	}

	/**
	 * spareUrl
	 */
	public String getSpareUrl() {
		return spareUrl;
	}

	/**
	 * 设置地址二
	 * spareUrl
	 */
	public void setSpareUrl(String spareUrl) {
		this.spareUrl = spareUrl;
	}

	/**
	 * 获取手机的应用程序的版本名(应用上的)
	 * @param context
	 * @return
	 */
	private String getVersionName (Context context){
		// "0" is what callers get when the package lookup throws.
		String versionName = "0";
        try{
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 
                PackageManager.GET_CONFIGURATIONS);
            // Concatenating with "" turns a null versionName into the text "null" rather than a
            // null value.
            versionName = pi.versionName+"";
        }catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            CfllLogUtil.logE("NameNotFound:get versionCode failed");
        }
        CfllLogUtil.logI("versionCode:"+versionName);
        return versionName;
	}
}
