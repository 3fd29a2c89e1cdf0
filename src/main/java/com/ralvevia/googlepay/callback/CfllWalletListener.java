package com.ralvevia.googlepay.callback;

/**
 * The game's pay callback. CfllSDKImpl.cfllPay adds it through CfllWalletService when the pay
 * entity carries one; the pay page tells every added listener how a Google Play purchase ended.
 */
public interface CfllWalletListener
{
	/** The purchase went through and the pay server credited the order. */
	String CODE_SUCCESS = "1000";
	/** The player left Google Play without paying. */
	String CODE_CANCEL = "1001";
	/** Google Play or the pay server refused the purchase. */
	String CODE_FAIL = "1002";

	/**
	 * @param code one of the codes above
	 * @param message the Google order id on success, the reason otherwise
	 */
	void onCfllWalletFinish(String code, String message);
}
