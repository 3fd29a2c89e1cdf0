/*
 * Opens the customer service UI for a given service bean, either as its own activity or as a
 * full-screen translucent dialog attached to the given context.
 */
package com.ralvevia.tc.entrance;

import android.content.Context;
import android.content.Intent;

import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.tc.bean.CfllCustomerServiceBean;
import com.ralvevia.tc.service.CfllCustomerService;
import com.ralvevia.tc.widget.CfllServiceDialog;

public class CfllUIFunction {
	
	/**
	 * Defaults to the activity form.
	 */
	public static void startCustomerService(Context context, CfllCustomerServiceBean customerService) {
		startCustomerService(context, customerService, true);
	}
	
	
	/**
	 * A null bean or a null context is logged and the call returns without showing anything.
	 */
	public static void startCustomerService(Context context, CfllCustomerServiceBean customerService, boolean isShowCustomerServiceByActivity) {
		if (null == customerService) {
			CfllLogUtil.logE("CfllCustomerServiceBean is null");
			return ;
		}
		
		if (null == context) {
			CfllLogUtil.logE("Activity which CustomerServiceDialog attached is null");
			return ;
		}
		
		if (isShowCustomerServiceByActivity) {
			Intent intent = new Intent(context, CfllCustomerService.class);
			// The bean travels under the key "CfllCustomerServiceBean", so the receiving activity
			// must read it with that key.
			intent.putExtra("CfllCustomerServiceBean", customerService);
			context.startActivity(intent);
		} else {
			CfllServiceDialog dialog = new CfllServiceDialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, customerService);
			dialog.show();
		}
	}
}
