/*
 * Payment web screen built on a Google web activity base class. Its hooks turn the launching
 * intent's extras into Google and web order beans and choose payment URLs by distribution channel.
 * Each hook reads getIntent().getExtras(), so the activity expects to be started with an extras
 * bundle. Two ASUS and two FETNET channel names get fixed pay URLs and a pay source. Any other
 * channel takes its URLs from CfllDynamicHelper.
 */
package com.ralvevia.tc.google;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.googlepay.BaseGoogleWebActivity;
import com.ralvevia.googlepay.bean.GoogleOrderBean;
import com.ralvevia.googlepay.bean.WebOrderBean;
import com.ralvevia.sdk.entrance.constant.CfllChannelType;
import com.ralvevia.tc.identification.ChannelType;
import com.ralvevia.tc.util.CfllHelper;
import com.ralvevia.tc.util.res.drawable.CfllDynamicHelper;

public class CfllWebGoogleActivity extends BaseGoogleWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CfllLogUtil.logE("setBuiltInZoomControls(false);");
		// Zoom is turned off only when the base class supplies a web view; otherwise the step is
		// skipped.
		WebView webView = getWebView();
		if(webView != null) {
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setSupportZoom(false);
		}
	}

	@Override
	protected GoogleOrderBean initGoogleOrderBean() {
		CfllLogUtil.logI("initGoogleOrderBean");
		
		Bundle b = getIntent().getExtras();
		
		// A missing extra yields null, which is passed into the bean unchanged.
		String userId = b.getString("userId");
		String creditId = b.getString("creditId");
		String serverCode = b.getString("serverCode");
		
		String cfllLevel = b.getString("cfllLevel");
		String cfllRole = b.getString("cfllRole");
		
		String remark = b.getString("remark");
		String roleId = b.getString("roleId");
		
		CfllLogUtil.logI("userId:" + userId + "  creditId:" + creditId + "  serverCode:" + serverCode 
				+ "  cfllLevel:" + cfllLevel + "  cfllRole:" + cfllRole + "  remark:" + remark
				);
		
		GoogleOrderBean googleOrderBean = new GoogleOrderBean();
		googleOrderBean.setUserId(userId);
		googleOrderBean.setCreditId(creditId);
		googleOrderBean.setServerCode(serverCode);
		googleOrderBean.setCfllLevel(cfllLevel);
		googleOrderBean.setCfllRole(cfllRole);
		googleOrderBean.setRemark(remark);
		googleOrderBean.setRoleId(roleId);
		
		CfllLogUtil.logI("googleOrderBean初始化完成");
		return googleOrderBean;
	}

	@Override
	protected WebOrderBean initWebOrderBean() {
		CfllLogUtil.logI("initWebOrderBean");
		Bundle b = getIntent().getExtras();
		
		String userId = b.getString("userId");
		String creditId = b.getString("creditId");
		String serverCode = b.getString("serverCode");
		String roleId = b.getString("roleId");
		
		String cfllLevel = b.getString("cfllLevel");
		String cfllRole = b.getString("cfllRole");
		
		String remark = b.getString("remark");
		String levelType = b.getString("levelType");
		
		CfllLogUtil.logI("userId:" + userId + "  roleId:" + roleId + "  serverCode:" + serverCode 
				+ "  cfllLevel:" + cfllLevel + "  cfllRole:" + cfllRole + "  remark:" + remark
				);
		
		WebOrderBean webOrderBean = new WebOrderBean();
		webOrderBean.setUserId(userId);
		webOrderBean.setCreditId(creditId);
		webOrderBean.setServerCode(serverCode);
		webOrderBean.setRoleId(roleId);
		webOrderBean.setCfllLevel(cfllLevel);
		webOrderBean.setCfllRole(cfllRole);
		webOrderBean.setRemark(remark);
		// levelType is set only when non-empty, so an absent or empty extra leaves the bean's own
		// value in place.
		if (!TextUtils.isEmpty(levelType)) {
			webOrderBean.setLevelType(levelType);
		}
		String cardData = b.getString("cardData");
		webOrderBean.setCardData(cardData);
		
		CfllLogUtil.logI("initWebOrderBean初始化完成");
		
		// The ChannelType and CfllChannelType spellings of ASUS map to the same pay source and
		// type, and likewise for FETNET. Any other channel leaves payFrom and payType unset.
		String type = CfllHelper.getChannel(this);
		if(type.equals(ChannelType.CFLL_EFD_ASUS.toString()) || type.equals(CfllChannelType.CHANNEL_EFD_ASUS.toString())){
			webOrderBean.setPayFrom("evatar");
			webOrderBean.setPayType("asus");
		}else if(type.equals(ChannelType.CFLL_EFD_FETNET.toString()) || type.equals(CfllChannelType.CHANNEL_EFD_FETNET.toString())){
			webOrderBean.setPayFrom("evatar");
			webOrderBean.setPayType("fetnet");
		}
		return webOrderBean;
	}

	@Override
	protected String cardData() {
		// Turns a missing or empty cardData extra into "", so callers never receive null from this
		// hook.
		String cardData = getIntent().getExtras().getString("cardData");
		if(TextUtils.isEmpty(cardData)) {
			cardData = "";
		}
		return cardData;
	}
	
	
	@Override
	protected void initPay() {
		String type = CfllHelper.getChannel(this);
		// The same four channel names as in initWebOrderBean select fixed preferred and spare URLs
		// plus a domain site path. Other channels read both URLs from CfllDynamicHelper and do not
		// set the domain site here.
		if(type.equals(ChannelType.CFLL_EFD_ASUS.toString()) || type.equals(ChannelType.CFLL_EFD_FETNET.toString()) 
				|| type.equals(CfllChannelType.CHANNEL_EFD_ASUS.toString()) || type.equals(CfllChannelType.CHANNEL_EFD_FETNET.toString())){
			setPayPreferredUrl("https://pay.payment-host.example/");
			setPaySpareUrl("https://pay.payment-host.example/");
			setCfllDomainSite("cfll/pay.do?");
		}else{
			setPayPreferredUrl(CfllDynamicHelper.getCfllPayPreferredUrl(this));
			setPaySpareUrl(CfllDynamicHelper.getCfllPaySpareUrl(this));
		}
	
	}
}
