/*
 * Holds the localized language codes a game can pass to the SDK as plain String constants. Each is
 * written as language_REGION with an underscore, such as "en_US". The class has no methods and no
 * state.
 */
package com.ralvevia.sdk.entrance.constant;

public class CfllLanguage
{
	/************************ 游戏可见的语言版本. *******************************/

	public static final String CFLL_LOCALIZED_LANGUAGE_ZH_CH = "zh_CH";

	public static final String CFLL_LOCALIZED_LANGUAGE_ZH_HK = "zh_HK";

	public static final String CFLL_LOCALIZED_LANGUAGE_EN_US = "en_US";
	
	/**
	 * Pairs English with the ID region rather than giving that region a language code of its own.
	 */
	public static final String CFLL_LOCALIZED_LANGUAGE_EN_ID = "en_ID";
	
	public static final String CFLL_LOCALIZED_LANGUAGE_KO_KR = "ko_KR";

	public static final String CFLL_LOCALIZED_LANGUAGE_JA_JP = "ja_JP";

	public static final String CFLL_LOCALIZED_LANGUAGE_TH_TH = "th_TH";

	public static final String CFLL_LOCALIZED_LANGUAGE_VI_VN = "vi_VN";

    public static final String CFLL_LOCALIZED_LANGUAGE_RU_RU = "ru_RU";
    
    public static final String CFLL_LOCALIZED_LANGUAGE_PT_PT = "pt_PT";
    
	//阿拉伯语	  	ar_AE
    public static final String CFLL_LOCALIZED_LANGUAGE_AR_AE = "ar_AE";
}
