/*
 * Works out where to send install statistics and then posts them through the inherited
 * executePost. Both methods pick preferred and spare base URLs from three sources in turn:
 * region-specific config keys when a region is stored, then URLs carried in httpParams, then
 * default resource URLs. A later source is tried only while the preferred URL is still empty. The
 * chosen bases get an endpoint suffix and are written to the inherited preferredUrl/spareUrl
 * fields before the post. A stored region also sets the region and game code on httpParams.
 */
package com.ralvevia.ads.impl;

import com.ralvevia.ads.base.BaseAds;
import com.ralvevia.ads.util.SPUtil;
import com.ralvevia.core.res.CfllResConfiguration;
import com.ralvevia.core.tools.CfllResourceUtil;
import com.ralvevia.core.tools.CfllStringUtil;

/**
 * context, httpParams and the preferredUrl/spareUrl fields come from BaseAds.
 */
public class AdsImpl extends BaseAds{

	/* (non-Javadoc)
	 * @see com.ralvevia.ads.base.AdsInterface#adsStatistics()
	 */
	@Override
	public String adsStatistics() {
		// These locals shadow the fields; only the suffixed final values are written to
		// this.preferredUrl and this.spareUrl.
		String preferredUrl =null;
		String spareUrl = null;
		String countryname =SPUtil.takeRegion(context, ""); //区分国家

		// Example: region "US" looks up "us_cfllAdsPreferredUrl", "us_cfllAdsSpareUrl" and
		// "us_cfllGameCode".
		if(CfllStringUtil.isNotEmpty(countryname)&&context!=null){
			httpParams.setRegion(countryname);
			preferredUrl =CfllResConfiguration.cfllGetConfigUrl(context, countryname.toLowerCase()+"_cfllAdsPreferredUrl");//从配置中获取地址 优先
			spareUrl =CfllResConfiguration.cfllGetConfigUrl(context, countryname.toLowerCase()+"_cfllAdsSpareUrl");
			String  gamecode =CfllResourceUtil.findStringByName(context, countryname.toLowerCase()+"_cfllGameCode");//区分渠道 小写
			httpParams.setGameCode(gamecode);
		}
		// Only an empty preferred URL decides the fallback, and the spare URL is replaced together
		// with it, even when the config source supplied a spare.
		if(CfllStringUtil.isEmpty(preferredUrl)&&httpParams!=null){//如果配置表中没有找到地址，则从活动中获取
			preferredUrl = httpParams.getPreferredUrl();
			spareUrl = httpParams.getSpareUrl();			
		}
		if(CfllStringUtil.isEmpty(preferredUrl)&&context!=null){//如果配置表中没有找到地址，则从资源中获取
			preferredUrl = CfllResConfiguration.getAdsPreferredUrl(context);
			spareUrl = CfllResConfiguration.getAdsSpareUrl(context);
		}//优先地址

		// Example: base "B/" becomes "B/ads_installStatistics.shtml", or "B/s" when the domain
		// site is "s". The domain site takes the place of the endpoint name.
		if(CfllStringUtil.isNotEmpty(preferredUrl)){
			if(CfllStringUtil.isEmpty(httpParams.getDomainSite())){ //判断是否自定义域名
				this.preferredUrl = preferredUrl+ "ads_installStatistics.shtml";
			}else{
				this.preferredUrl = preferredUrl+ httpParams.getDomainSite();
			}
		}
		// The spare URL is suffixed on its own; if it is empty, this.spareUrl keeps whatever value
		// it held before.
		if(CfllStringUtil.isNotEmpty(spareUrl)){  //备用地址
			if(CfllStringUtil.isEmpty(httpParams.getDomainSite())){
				this.spareUrl = spareUrl+ "ads_installStatistics.shtml";
			}else{
				this.spareUrl = spareUrl+ httpParams.getDomainSite();
			}

		}
		
		return executePost();
	}

	/* (non-Javadoc)
	 * @see com.ralvevia.ads.base.AdsInterface#installThirdplatStatistics()
	 */
	@Override
	public String installThirdplatStatistics() {
		String preferredUrl =null;
		String spareUrl = null;
		String countryname =SPUtil.takeRegion(context, ""); //区分国家
		if(CfllStringUtil.isNotEmpty(countryname)&&context!=null){
			httpParams.setRegion(countryname);
			// Same lookup as adsStatistics, but with the Fb key names.
			preferredUrl =CfllResConfiguration.cfllGetConfigUrl(context, countryname.toLowerCase()+"_cfllFbPreferredUrl");//从配置中获取地址 优先
			spareUrl =CfllResConfiguration.cfllGetConfigUrl(context, countryname.toLowerCase()+"_cfllFbSpareUrl");
			String  gamecode =CfllResourceUtil.findStringByName(context, countryname.toLowerCase()+"_cfllGameCode");//区分渠道 小写
			httpParams.setGameCode(gamecode);
		}
		if(CfllStringUtil.isEmpty(preferredUrl)&&httpParams!=null){//如果配置表中没有找到地址，则从活动中获取
			preferredUrl = httpParams.getPreferredUrl();
			spareUrl = httpParams.getSpareUrl();			
		}
		if(CfllStringUtil.isEmpty(preferredUrl)&&context!=null){//如果配置表中没有找到地址，则从资源中获取
			// If a getter throws, the error is only printed. If getFBSpareUrl is the one that
			// fails, the preferred URL fetched just before it is kept.
			try {
				preferredUrl = CfllResConfiguration.getFBPreferredUrl(context);
				spareUrl = CfllResConfiguration.getFBSpareUrl(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}//优先地址
		
		// This path always appends cp_installStatistics.shtml and never consults the domain site.
		if(CfllStringUtil.isNotEmpty(preferredUrl)){
			this.preferredUrl = preferredUrl+ "cp_installStatistics.shtml";
		}
		if(CfllStringUtil.isNotEmpty(spareUrl)){  //备用地址
			this.spareUrl = spareUrl+ "cp_installStatistics.shtml";
		}
		return executePost();
	}

	
	
}
