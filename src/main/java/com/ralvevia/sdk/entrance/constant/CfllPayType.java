package com.ralvevia.sdk.entrance.constant;

/**
 * 充值的类型: <br>
 * PAY_GOOGLE 		   Google充值. <br>
 * PAY_THIRD_PLATFORM  第三方充值. <br>
 * PAY_TSTROE	TSTORE充值
 * PAY_KAKAO	KAKAO充值
 * PAY_NAVER	NAVER充值
 * PAY_OLLEH	OLLEH充值
 * PAY_UPLUS	UPLUS充值
 * PAY_AMAZON   Amazon充值
 * PAY_VNG		VNG充值
 * PAY_MOLSTORE MOLSTORE充值
 * PAY_FORTUMO	FORTUMO充值
 * PAY_CYPAY	CYPAY充值
 */
public enum CfllPayType
{
	PAY_GOOGLE,
	PAY_THIRD_PLATFORM,
	PAY_TSTROE,
	PAY_KAKAO,
	PAY_NAVER,
	PAY_OLLEH,
	PAY_UPLUS,
	PAY_AMAZON,
	PAY_VNG,
	PAY_MOLSTORE,
	/**
	 * Each provider group is a base value followed by its sub-channels. Every variant is its own
	 * constant, not a flag added to the base.
	 */
	PAY_MOLSTORE_WALLET,
	PAY_MOLSTORE_PIN,
	PAY_CYPAY,
	PAY_FORTUMO,
	PAY_MIMOPAY,
	PAY_MIMOPAY_UPOINT,
	PAY_MIMOPAY_ATM_BCA,
	PAY_MIMOPAY_ATM_BERSAMA,
	PAY_MIMOPAY_XL_AIRTIME,
	PAY_BLUE_MOBILE,
	PAY_BLUE_MOBILE_SMS,
	PAY_BLUE_MOBILE_12CALL,
	PAY_BLUE_MOBILE_TRUEMONEY,
	PAY_EASY_2_PAY;
}
