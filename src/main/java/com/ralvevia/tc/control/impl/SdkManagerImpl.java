package com.ralvevia.tc.control.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralvevia.core.task.CfllCommandCallBack;
import com.ralvevia.core.task.CfllCommandExecute;
import com.ralvevia.core.task.command.abstracts.CfllCommand;
import com.ralvevia.core.tools.CfllLocalUtil;
import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.core.tools.CfllResourceUtil;
import com.ralvevia.platform.login.comm.bean.LoginParameters;
import com.ralvevia.platform.login.comm.execute.CfllBindEmailCmd;
import com.ralvevia.platform.login.comm.execute.CfllChangePasswordCmd;
import com.ralvevia.platform.login.comm.execute.CfllForgetPasswordCmd;
import com.ralvevia.platform.login.comm.execute.CfllLoginCmd;
import com.ralvevia.platform.login.comm.execute.CfllRegisterCmd;
import com.ralvevia.platform.login.comm.execute.CfllThirdPlatLoginOrRegCmd2;
import com.ralvevia.tc.command.CfllCheckThirdLoginCmd;
import com.ralvevia.tc.control.SdkManager;
import com.ralvevia.tc.util.res.drawable.CfllCheckLoginHelper;
import com.ralvevia.tc.util.res.drawable.CfllDynamicHelper;
import com.ralvevia.tc.util.res.drawable.CfllUiHelper;

/**
 * Handles the requests of the login pages: checks the page's values, runs the account Cmd and
 * brings the answer to the user (a toast), to the game (OnCfllLoginListener) and to the pages
 * (a REQUEST_BACK or REQUEST_ACTIVITY_DESTROY response that PageContainer observes).
 * <p>
 * Content values: login [account, password]; register, bind free [account, password, confirm,
 * email]; reset password [account, old, new, confirm]; retrieve [account, email]; third-party
 * login [id]; third-party bind [account, password, confirm, email, id]. The start's checks
 * (REQUEST_ACTIVATION, REQUEST_CHECK_LOGIN_WAYS) answer with a response of their type once done.
 * Request types with no Cmd here are handed on to the pages as a response of that type.
 */
public class SdkManagerImpl extends SdkManager {

	/** 登录成功的返回码 */
	public static final String CODE_SUCCESS = "1000";

	public static final String LOGIN_TYPE_CFLL = "cfll";

	@Override
	public void sdkRequest(final Context context, Request request) {
		final String[] values = request.getContentValues();
		CfllLogUtil.logI("sdkRequest type: " + request.getRequestType());
		switch (request.getRequestType()) {
		case Request.REQUEST_LOGIN_CFLL:
			if (hasEmpty(context, values, 2)) {
				return;
			}
			execute(context, new CfllLoginCmd(context, values[0], values[1]), new CfllCommandCallBack() {
				@Override
				public void cmdCallBack(CfllCommand cmd) {
					loginResult(context, cmd.getResponse(), LOGIN_TYPE_CFLL, values[0], values[1]);
				}
			});
			break;
		case Request.REQUEST_REGISTER:
			if (hasEmpty(context, values, 4) || mismatch(context, values[1], values[2])) {
				return;
			}
			execute(context, new CfllRegisterCmd(context, values[0], values[1], values[3]), new CfllCommandCallBack() {
				@Override
				public void cmdCallBack(CfllCommand cmd) {
					loginResult(context, cmd.getResponse(), LOGIN_TYPE_CFLL, values[0], values[1]);
				}
			});
			break;
		case Request.REQUEST_RETRIEVE_PASSWORD:
			if (hasEmpty(context, values, 2)) {
				return;
			}
			execute(context, new CfllForgetPasswordCmd(context, values[0], values[1]), backOnSuccess(context));
			break;
		case Request.REQUEST_RESET_PASSWORD:
			if (hasEmpty(context, values, 4) || mismatch(context, values[2], values[3])) {
				return;
			}
			execute(context, new CfllChangePasswordCmd(context, values[0], values[1], values[2]), new CfllCommandCallBack() {
				@Override
				public void cmdCallBack(CfllCommand cmd) {
					if (showResult(context, cmd.getResponse())) {
						// 修改成功后更新保存的密码
						if (values[0].equals(CfllUiHelper.getAccountInfo(context)[0])) {
							CfllUiHelper.saveAccountInfo(context, values[0], values[2]);
						}
						notifyPages(Request.REQUEST_BACK);
					}
				}
			});
			break;
		case Request.REQUEST_BIND_MAC:
			if (hasEmpty(context, values, 4) || mismatch(context, values[1], values[2])) {
				return;
			}
			execute(context, new CfllBindEmailCmd(context, values[0], values[1], values[3]), backOnSuccess(context));
			break;
		case Request.REQUEST_LOGIN_MAC:
			thirdLogin(context, CfllLocalUtil.getLocalAndroidId(context), "mac");
			break;
		case Request.REQUEST_LOGIN_FACEBOOK:
			thirdLogin(context, values[0], "fb");
			break;
		case Request.REQUEST_LOGIN_GOOGLE:
			thirdLogin(context, values[0], "google");
			break;
		case Request.REQUEST_LOGIN_YAHOO:
			thirdLogin(context, values[0], "yahoo");
			break;
		case Request.REQUEST_LOGIN_BAHA:
			thirdLogin(context, values[0], "baha");
			break;
		case Request.REQUEST_LOGIN_BIG_PLAYER:
			thirdLogin(context, values[0], "evatar");
			break;
		case Request.REQUEST_BIND_FACEBOOK:
			thirdBind(context, values, "fb");
			break;
		case Request.REQUEST_BIND_GOOGLE:
			thirdBind(context, values, "google");
			break;
		case Request.REQUEST_BIND_YAHOO:
			thirdBind(context, values, "yahoo");
			break;
		case Request.REQUEST_BIND_BAHA:
			thirdBind(context, values, "baha");
			break;
		case Request.REQUEST_ACTIVATION:
			// 动态地址和激活检查
			CfllDynamicHelper.checkDynamicUrl(context, new CfllCommandCallBack() {
				@Override
				public void cmdCallBack(CfllCommand cmd) {
					notifyPages(Request.REQUEST_ACTIVATION);
				}
			});
			break;
		case Request.REQUEST_CHECK_LOGIN_WAYS:
			// 登录方式, from the game address that the dynamic addresses give
			CfllCheckThirdLoginCmd waysCmd = new CfllCheckThirdLoginCmd(context);
			waysCmd.setPreferedUrl(CfllDynamicHelper.getCfllGamePreferredUrl(context));
			waysCmd.setSpareUrl(CfllDynamicHelper.getCfllGameSpareUrl(context));
			execute(context, waysCmd, new CfllCommandCallBack() {
				@Override
				public void cmdCallBack(CfllCommand cmd) {
					CfllCheckLoginHelper.checkLoginWays(cmd.getResponse());
					notifyPages(Request.REQUEST_CHECK_LOGIN_WAYS);
				}
			});
			break;
		default:
			// REQUEST_BACK, REQUEST_ACTIVITY_DESTROY and the page requests go to the pages.
			sdkNotifyChange();
			break;
		}
	}

	@Override
	public String sdkClauseContent(Context context) {
		return CfllResourceUtil.findStringByName(context, "cfll_clause_content");
	}

	private void thirdLogin(final Context context, final String thirdPlateId, final String thirdPlate) {
		CfllThirdPlatLoginOrRegCmd2 cmd = new CfllThirdPlatLoginOrRegCmd2(context, thirdPlateId,
				CfllUiHelper.getChannel(context), CfllResourceUtil.findStringByName(context, "cfllPartner"),
				"android", thirdPlate, CfllResourceUtil.findStringByName(context, "cfllFbBusinessIds"));
		execute(context, cmd, new CfllCommandCallBack() {
			@Override
			public void cmdCallBack(CfllCommand cmd) {
				loginResult(context, cmd.getResponse(), thirdPlate, null, null);
			}
		});
	}

	/**
	 * 第三方账号绑定: as the free-account bind, the third-party id's user gets the account, password
	 * and email, so that both ways log in to that user.
	 */
	private void thirdBind(final Context context, final String[] values, final String thirdPlate) {
		if (hasEmpty(context, values, 5) || mismatch(context, values[1], values[2])) {
			return;
		}
		execute(context, new CfllBindEmailCmd(context, values[0], values[1], values[3]).setThirdPlate(thirdPlate,
				values[4]), backOnSuccess(context));
	}

	/**
	 * The server's answer of a login or register: the game's listener gets it; on success the
	 * account is kept and the pages close, otherwise the message is shown.
	 */
	private void loginResult(Context context, String response, String loginType, String userName,
			String password) {
		LoginParameters parameters = CfllUiHelper.StrToLoginParameters(response);
		if (parameters == null) {
			toast(context, CfllResourceUtil.findStringByName(context, "cfll_tip_network_error"));
			return;
		}
		if (CODE_SUCCESS.equals(parameters.getCode())) {
			if (userName != null) {
				CfllUiHelper.saveAccountInfo(context, userName, password);
			}
			CfllUiHelper.saveUserName(context, userName != null ? userName : parameters.getUserId() + "");
			CfllUiHelper.saveLoginType(context, loginType);
			CfllUiHelper.saveLoginSign(context, parameters.getSign());
			CfllUiHelper.saveLoginTimeStamp(context, parameters.getTimestamp() + "");
		} else {
			toast(context, parameters.getMessage());
		}
		if (getCfllLoginListener() != null) {
			getCfllLoginListener().onFinishLoginProcess(parameters);
		}
		if (CODE_SUCCESS.equals(parameters.getCode())) {
			notifyPages(Request.REQUEST_ACTIVITY_DESTROY);
		}
	}

	/** Shows the server's message; true when it answered code 1000. */
	private boolean showResult(Context context, String response) {
		LoginParameters parameters = CfllUiHelper.StrToLoginParameters(response);
		if (parameters == null) {
			toast(context, CfllResourceUtil.findStringByName(context, "cfll_tip_network_error"));
			return false;
		}
		toast(context, parameters.getMessage());
		return CODE_SUCCESS.equals(parameters.getCode());
	}

	private CfllCommandCallBack backOnSuccess(final Context context) {
		return new CfllCommandCallBack() {
			@Override
			public void cmdCallBack(CfllCommand cmd) {
				if (showResult(context, cmd.getResponse())) {
					notifyPages(Request.REQUEST_BACK);
				}
			}
		};
	}

	private void notifyPages(int type) {
		new Request().setRequestType(type);
		sdkNotifyChange();
	}

	private void execute(Context context, CfllCommand cmd, CfllCommandCallBack callBack) {
		cmd.setCallback(callBack);
		CfllCommandExecute.getInstance().asynExecute(context, cmd);
	}

	/** An empty (or missing) field is refused before any request. */
	private boolean hasEmpty(Context context, String[] values, int count) {
		for (int i = 0; i < count; i++) {
			if (values == null || values.length <= i || TextUtils.isEmpty(values[i])
					|| TextUtils.isEmpty(values[i].trim())) {
				toast(context, CfllResourceUtil.findStringByName(context, "cfll_tip_input_empty"));
				return true;
			}
		}
		return false;
	}

	private boolean mismatch(Context context, String password, String confirm) {
		if (!password.equals(confirm)) {
			toast(context, CfllResourceUtil.findStringByName(context, "cfll_tip_password_mismatch"));
			return true;
		}
		return false;
	}

	private void toast(Context context, String text) {
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
