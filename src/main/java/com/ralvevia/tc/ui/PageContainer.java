/*
 * Hosts the SDK's login screens as a stack of page views in one activity, showing only the last.
 * Buttons on the pages turn clicks into SdkManager requests, and update() reacts to the Response's
 * status by going back, closing, swapping in the activation page or rebuilding the login page. On
 * creation the first page depends on the stored activation state, then a chain of checks starts:
 * activation, then login ways, then an optional announcement. Third-party sign-ins call each
 * provider's manager and send the returned id as a login or bind request. Google instead works
 * through onActivityResult.
 */
package com.ralvevia.tc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.evatar.login.EvatarLogin;
import com.facebook.login.LoginManager;
import com.ralvevia.core.task.CfllCommandCallBack;
import com.ralvevia.core.task.CfllCommandExecute;
import com.ralvevia.core.task.command.abstracts.CfllCommand;
import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.core.tools.CfllResourceUtil;
import com.ralvevia.tc.bean.CfllAnnouncementResult;
import com.ralvevia.tc.command.CfllActivationCmd;
import com.ralvevia.tc.command.CfllAnnouncementOpenCmd;
import com.ralvevia.tc.control.SdkManager;
import com.ralvevia.tc.control.ThirdPlatformControl;
import com.ralvevia.tc.control.impl.SdkManagerImpl;
import com.ralvevia.tc.google.GoogleSignIn;
import com.ralvevia.tc.ui.view.AccountManagerView;
import com.ralvevia.tc.ui.view.ActivationCodeView;
import com.ralvevia.tc.ui.view.AnnouncementView;
import com.ralvevia.tc.ui.view.BigPlayerView;
import com.ralvevia.tc.ui.view.BindBahaView;
import com.ralvevia.tc.ui.view.BindFacebookView;
import com.ralvevia.tc.ui.view.BindFreeView;
import com.ralvevia.tc.ui.view.BindGoogleView;
import com.ralvevia.tc.ui.view.BindYahooView;
import com.ralvevia.tc.ui.view.ClauseView;
import com.ralvevia.tc.ui.view.LoginView;
import com.ralvevia.tc.ui.view.RegisterView;
import com.ralvevia.tc.ui.view.ResetPasswordView;
import com.ralvevia.tc.ui.view.RetrievePasswordView;
import com.ralvevia.tc.ui.view.base.BaseFrameLayout;
import com.ralvevia.tc.ui.view.base.BaseInputView;
import com.ralvevia.tc.util.res.drawable.CfllDynamicHelper;
import com.ralvevia.tc.util.res.drawable.CfllUiHelper;
import com.ralvevia.tc.util.res.drawable.UiJsonHelper;
import com.yahoo.login.YahooLoginManager;

import org.json.JSONObject;
import org.selnenor.test.LegacyBrowserGuard;

import tw.com.gamer.login.BahaLoginManager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

/**
 * 平台登录页面容器: started by CfllSDK.cfllLogin, it shows one page at a time and keeps the pages
 * before it. A page's buttons send SdkManager.Requests to getSdkManager(); the manager's
 * Response (REQUEST_BACK, REQUEST_ACTIVITY_DESTROY, ...) comes back to update().
 */
public class PageContainer extends Activity implements Observer {

	private SdkManager mSdkManager;
	/**
	 * The status this activity observes; update() reads it rather than the data passed to it.
	 */
	private SdkManager.Response mResponse;
	/** 页面栈，最后一个是当前页面 */
	private final LinkedList<View> mPages = new LinkedList<View>();
	/** The sign-in of the last Google login or bind; it gets the activity's results and destroy. */
	private GoogleSignIn mGoogleSignIn;
	/** The login ways the first page was built with. */
	private String mLoginWays;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the first setContentView in showPage, since Android rejects window
		// features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSdkManager = new SdkManagerImpl();
		mResponse = new SdkManager.Response();
		// Observing starts before any request is sent, so the first answer is not missed.
		mResponse.addObserver(this);
		// 未激活的设备先显示激活页面
		if (CfllUiHelper.getActivationCode(this) == CfllUiHelper.YURE_UNVERIFIED) {
			showActivationCodeView();
		} else {
			showLoginView();
		}
		// Runs after the first page is on the stack, so update() can test the current page type
		// when the activation answer arrives.
		startUpChecks();
	}

	public SdkManager getSdkManager() {
		return mSdkManager;
	}

	@Override
	public void update(Observable observable, Object data) {
		// The status decides the action. The observable and data arguments are not read.
		switch (mResponse.getStatus()) {
		case SdkManager.Request.REQUEST_BACK:
			back();
			break;
		case SdkManager.Request.REQUEST_ACTIVITY_DESTROY:
			finish();
			break;
		case SdkManager.Request.REQUEST_ACTIVATION:
			// 检查发现设备未激活: the activation page stands in place of the pages
			if (CfllUiHelper.getActivationCode(this) == CfllUiHelper.YURE_UNVERIFIED
					&& !(getCurrentPage() instanceof ActivationCodeView)) {
				// Clearing first makes the activation page the only page, so back() closes the
				// container instead of returning to a login page.
				mPages.clear();
				showActivationCodeView();
			}
			// Sent whatever the activation outcome, which moves the start-up chain on to the
			// login-ways step.
			request(SdkManager.Request.REQUEST_CHECK_LOGIN_WAYS, null);
			break;
		case SdkManager.Request.REQUEST_CHECK_LOGIN_WAYS:
			// 登录方式改变了登录页面的按钮时重建登录页面
			if (!mLoginWays.equals(loginWays()) && mPages.size() == 1 && getCurrentPage() instanceof LoginView) {
				mPages.clear();
				showLoginView();
			}
			// The announcement is checked only when the starting intent carries isShowAnnouncement
			// as true. A missing extra counts as false.
			if (getIntent().getBooleanExtra("isShowAnnouncement", false)) {
				checkAnnouncement();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Goes through the SdkManager like the pages' back buttons, rather than calling back()
		// directly. back() runs from update() on a REQUEST_BACK status.
		request(SdkManager.Request.REQUEST_BACK, null);
	}

	@Override
	protected void onDestroy() {
		mResponse.deleteObserver(this);
		if (mGoogleSignIn != null) {
			// Forwards the destroy to the latest Google sign-in, if one was started.
			mGoogleSignIn.handleActivityDestroy(this);
		}
		super.onDestroy();
	}

	/** The current page. */
	public View getCurrentPage() {
		// Returns null when the stack is empty.
		return mPages.peekLast();
	}

	/** Shows the page above the present ones; its back button returns to the page before. */
	public void showPage(View page) {
		// Only BaseFrameLayout pages that have a back image get this listener. Other pages rely on
		// the system back key.
		if (page instanceof BaseFrameLayout && ((BaseFrameLayout) page).getBackIV() != null) {
			((BaseFrameLayout) page).getBackIV().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					request(SdkManager.Request.REQUEST_BACK, null);
				}
			});
		}
		// setContentView replaces the whole screen. Earlier page views stay in the list, so going
		// back redisplays the same instances with whatever they held.
		mPages.add(page);
		setContentView(page);
	}

	/** Back to the page before; on the first page the container closes. */
	public void back() {
		// An empty or single-page stack closes the activity, as there is nothing to return to.
		if (mPages.size() <= 1) {
			finish();
			return;
		}
		mPages.removeLast();
		setContentView(mPages.getLast());
	}

	/** Sends a request of the given type with these values to the SdkManager. */
	public void request(int type, String[] values) {
		mSdkManager.sdkRequest(this, new SdkManager.Request().setRequestType(type).setContentValues(values));
	}

	public void showLoginView() {
		final LoginView loginView = new LoginView(this);
		showPage(loginView);
		// Set after showPage so the back listener is attached even when the image ends up hidden.
		loginView.getBackIV().setVisibility(ThirdPlatformControl.instance().getIsBackIVVisible());
		// 显示上次登录的账号
		String[] accountInfo = CfllUiHelper.getAccountInfo(this);
		// When accountInfo[0] is empty, the inputs stay blank and nothing is prefilled.
		if (!TextUtils.isEmpty(accountInfo[0])) {
			loginView.getInputLayoutView().setContentValues(accountInfo);
		}
		loginView.getLoginBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are read when the button is clicked, not when the page is built.
				request(SdkManager.Request.REQUEST_LOGIN_CFLL, loginView.getInputLayoutView().getContentValues());
			}
		});
		loginView.getRegisterIV().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRegisterView();
			}
		});
		loginView.getRetriveIV().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRetrievePasswordView();
			}
		});
		loginView.getSetIV().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAccountManagerView();
			}
		});
		// The free-login button may be absent, so its listener is set only when it exists.
		if (loginView.getFreeBtn() != null) {
			loginView.getFreeBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					request(SdkManager.Request.REQUEST_LOGIN_MAC, null);
				}
			});
		}
		setThirdLoginClicks(loginView);
	}

	public void showRegisterView() {
		final RegisterView registerView = new RegisterView(this);
		showPage(registerView);
		registerView.getProtorlIV().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The register page is handed over so the clause page can tick its agree box.
				showClauseView(registerView);
			}
		});
		registerView.getRegisterBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 未同意条款不能注册
				if (!registerView.getCheckCB().isChecked()) {
					Toast.makeText(PageContainer.this,
							CfllResourceUtil.findStringByName(PageContainer.this, "cfll_tip_agree_clause"),
							Toast.LENGTH_SHORT).show();
					// Returning here sends no register request.
					return;
				}
				request(SdkManager.Request.REQUEST_REGISTER, registerView.getInputLayoutView().getContentValues());
			}
		});
	}

	/** 条款页面: confirm ticks the register page's agree box, both buttons go back to it. */
	public void showClauseView(final RegisterView registerView) {
		ClauseView clauseView = new ClauseView(this);
		clauseView.getClauseContentView().setText(mSdkManager.sdkClauseContent(this));
		showPage(clauseView);
		clauseView.getSureBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ticking before going back means the register page shows the box checked when it
				// returns.
				registerView.getCheckCB().setChecked(true);
				request(SdkManager.Request.REQUEST_BACK, null);
			}
		});
		clauseView.getCannelBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request(SdkManager.Request.REQUEST_BACK, null);
			}
		});
	}

	public void showRetrievePasswordView() {
		final RetrievePasswordView retrieveView = new RetrievePasswordView(this);
		showPage(retrieveView);
		sendOnClick(retrieveView.getRetrieveBtn(), SdkManager.Request.REQUEST_RETRIEVE_PASSWORD,
				retrieveView.getInputLayoutView());
	}

	public void showAccountManagerView() {
		AccountManagerView managerView = new AccountManagerView(this);
		showPage(managerView);
		managerView.getResetPasswordBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showResetPasswordView();
			}
		});
		managerView.getFreeBindBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBindFreeView();
			}
		});
		// Also sets the free-bind button's visibility, after its listener was attached above.
		setBindClicks(managerView);
	}

	public void showResetPasswordView() {
		ResetPasswordView resetView = new ResetPasswordView(this);
		showPage(resetView);
		sendOnClick(resetView.getResetPasswordBtn(), SdkManager.Request.REQUEST_RESET_PASSWORD,
				resetView.getInputLayoutView());
	}

	public void showBindFreeView() {
		BindFreeView bindView = new BindFreeView(this);
		showPage(bindView);
		sendOnClick(bindView.getBindBtn(), SdkManager.Request.REQUEST_BIND_MAC, bindView.getInputLayoutView());
	}

	/** The button sends a request of this type with the input's values. */
	private void sendOnClick(View button, final int type, final BaseInputView input) {
		// The input's values are read at click time, so later typing is included.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request(type, input.getContentValues());
			}
		});
	}

	// ---- 登录方式、公告、激活和第三方登录/绑定 ----

	/**
	 * 启动检查: the dynamic addresses and the activation check (REQUEST_ACTIVATION), then the
	 * login ways (REQUEST_CHECK_LOGIN_WAYS), then, when the game asked for it, the announcement;
	 * update() meets each answer.
	 */
	private void startUpChecks() {
		// Captured before the first request, as the baseline that the login-ways step compares
		// against.
		mLoginWays = loginWays();
		request(SdkManager.Request.REQUEST_ACTIVATION, null);
	}

	private static String loginWays() {
		ThirdPlatformControl c = ThirdPlatformControl.instance();
		// Concatenates the six visibility values with no separator into one comparison key. For
		// example, values 0, 8, 8, 8, 0, 8 give "088808".
		return "" + c.getIsMacBtnVisible() + c.getIsFacebookBtnVisible() + c.getIsYahooBtnVisible()
				+ c.getIsBahaBtnVisible() + c.getIsGoogleBtnVisible() + c.getIsBigPlayerBtnVisible();
	}

	/** 公告: an open announcement ("T") is shown above the present page. */
	private void checkAnnouncement() {
		CfllAnnouncementOpenCmd noticeCmd = new CfllAnnouncementOpenCmd(this);
		noticeCmd.setPreferedUrl(CfllDynamicHelper.getCfllFbPreferredUrl(this));
		noticeCmd.setSpareUrl(CfllDynamicHelper.getCfllFbSpareUrl(this));
		noticeCmd.setCallback(new CfllCommandCallBack() {
			@Override
			public void cmdCallBack(CfllCommand cmd) {
				CfllAnnouncementResult result = UiJsonHelper.JSON2PARAMS(cmd.getResponse());
				// Nothing is shown when parsing fails, the flag is not "T", or the activity is
				// already finishing.
				if (result != null && "T".equals(result.getIsHaveAnnouncement()) && !isFinishing()) {
					showAnnouncementView(result.getAnnouncementUrl());
				}
			}
		});
		// Runs asynchronously. The callback may arrive after other pages were opened, and the
		// announcement then goes on top of them.
		CfllCommandExecute.getInstance().asynExecute(this, noticeCmd);
	}

	/** 公告页面: its confirm button goes on to the page below. */
	public void showAnnouncementView(String url) {
		AnnouncementView announcementView = new AnnouncementView(this, url);
		showPage(announcementView);
		announcementView.getSureBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back removes the announcement and reveals whatever page was below it.
				request(SdkManager.Request.REQUEST_BACK, null);
			}
		});
	}

	/**
	 * 激活页面: shown instead of the login page while this device is not activated; a code the
	 * server accepts (1000) is saved as YURE_VERIFIED and the login page follows.
	 */
	public void showActivationCodeView() {
		final ActivationCodeView activationView = new ActivationCodeView(this);
		showPage(activationView);
		activationView.getJihuo().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CfllActivationCmd cmd = new CfllActivationCmd(PageContainer.this,
						activationView.getActivationEditText().getText().toString().trim());
				cmd.setPreferedUrl(CfllDynamicHelper.getCfllLoginPreferredUrl(PageContainer.this));
				cmd.setSpareUrl(CfllDynamicHelper.getCfllLoginSpareUrl(PageContainer.this));
				cmd.setCallback(new CfllCommandCallBack() {
					@Override
					public void cmdCallBack(CfllCommand cmd) {
						JSONObject json = null;
						try {
							json = new JSONObject(cmd.getResponse());
						} catch (Exception e) {
							// A response that is not JSON is logged raw, and json stays null.
							CfllLogUtil.logE("activation answer: " + cmd.getResponse());
						}
						if (json == null) {
							// A null json is treated as a network failure.
							toast(CfllResourceUtil.findStringByName(PageContainer.this, "cfll_tip_network_error"));
						} else if ("1000".equals(json.optString("code"))) {
							CfllUiHelper.saveActivationCode(PageContainer.this, CfllUiHelper.YURE_VERIFIED);
							// After success the login page replaces the whole stack, including the
							// activation page.
							mPages.clear();
							showLoginView();
						} else {
							// An empty message shows nothing, because toast skips empty text.
							toast(json.optString("message"));
						}
					}
				});
				CfllCommandExecute.getInstance().asynExecute(PageContainer.this, cmd);
			}
		});
	}

	/** 大玩家登录页面: the big-player account's id logs in. */
	public void showBigPlayerView() {
		final BigPlayerView bigPlayerView = new BigPlayerView(this);
		showPage(bigPlayerView);
		bigPlayerView.getLoginBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] values = bigPlayerView.getInputLayoutView().getContentValues();
				// The first field is tested after trimming and the second as typed, so a password
				// of spaces passes.
				if (TextUtils.isEmpty(values[0].trim()) || TextUtils.isEmpty(values[1])) {
					toast(CfllResourceUtil.findStringByName(PageContainer.this, "cfll_tip_input_empty"));
					return;
				}
				EvatarLogin.getInstance().logIn(values[0].trim(), values[1], new EvatarLogin.Callback() {
					@Override
					public void onSuccess(String userId) {
						// Only the id returned by EvatarLogin is sent, not the typed credentials.
						request(SdkManager.Request.REQUEST_LOGIN_BIG_PLAYER, new String[] { userId });
					}

					@Override
					public void onFailure(String message) {
						toast(message);
					}
				});
			}
		});
	}

	/** The login page's third-party buttons (those the login ways show). */
	private void setThirdLoginClicks(LoginView loginView) {
		// Buttons the login page lacks are skipped inside onClickSignIn. A null bindInput marks
		// these as logins.
		onClickSignIn(loginView.getFacebookBtn(), "fb", SdkManager.Request.REQUEST_LOGIN_FACEBOOK, null);
		onClickSignIn(loginView.getGoogleBtn(), "google", SdkManager.Request.REQUEST_LOGIN_GOOGLE, null);
		onClickSignIn(loginView.getYahooBtn(), "yahoo", SdkManager.Request.REQUEST_LOGIN_YAHOO, null);
		onClickSignIn(loginView.getBahaBtn(), "baha", SdkManager.Request.REQUEST_LOGIN_BAHA, null);
		if (loginView.getBigPlayerBtn() != null) {
			loginView.getBigPlayerBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showBigPlayerView();
				}
			});
		}
	}

	/** The account manager's bind buttons, shown as the login ways allow, each open its bind page. */
	private void setBindClicks(AccountManagerView managerView) {
		ThirdPlatformControl control = ThirdPlatformControl.instance();
		// Visibility comes from ThirdPlatformControl. Listeners are still set on hidden buttons.
		managerView.getFreeBindBtn().setVisibility(control.getIsBindMacBtnVisible());
		onClickBindPage(managerView.getFacebookBindBtn(), control.getIsBindFacebookBtnVisible(), "fb");
		onClickBindPage(managerView.getGoogleBindBtn(), control.getIsBindGoogleBtnVisible(), "google");
		onClickBindPage(managerView.getYahooBindBtn(), control.getIsBindYahooBtnVisible(), "yahoo");
		onClickBindPage(managerView.getBahaBindBtn(), control.getIsBindBahaBtnVisible(), "baha");
	}

	private void onClickBindPage(View button, int visibility, final String platform) {
		// The listener is attached whatever the visibility.
		button.setVisibility(visibility);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBindView(platform);
			}
		});
	}

	/**
	 * 第三方绑定页面 of platform ("fb", "google", "yahoo", "baha"): its bind button signs in with that
	 * third party and binds the id to the account, password and email given on the page.
	 */
	public void showBindView(String platform) {
		// Any platform string other than "fb", "google" or "yahoo" falls through to the Baha bind
		// page.
		if ("fb".equals(platform)) {
			BindFacebookView view = new BindFacebookView(this);
			showPage(view);
			onClickSignIn(view.getBindBtn(), platform, SdkManager.Request.REQUEST_BIND_FACEBOOK, view.getInputLayoutView());
		} else if ("google".equals(platform)) {
			BindGoogleView view = new BindGoogleView(this);
			showPage(view);
			onClickSignIn(view.getBindBtn(), platform, SdkManager.Request.REQUEST_BIND_GOOGLE, view.getInputLayoutView());
		} else if ("yahoo".equals(platform)) {
			BindYahooView view = new BindYahooView(this);
			showPage(view);
			onClickSignIn(view.getBindBtn(), platform, SdkManager.Request.REQUEST_BIND_YAHOO, view.getInputLayoutView());
		} else {
			BindBahaView view = new BindBahaView(this);
			showPage(view);
			onClickSignIn(view.getBindBtn(), platform, SdkManager.Request.REQUEST_BIND_BAHA, view.getInputLayoutView());
		}
	}

	private void onClickSignIn(View button, final String platform, final int type, final BaseInputView bindInput) {
		// A button the page does not have leaves nothing to wire.
		if (button == null) {
			return;
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Bind values are read at click time. A null input yields null, which later means
				// a login.
				thirdSignIn(platform, type, bindInput == null ? null : bindInput.getContentValues());
			}
		});
	}

	/**
	 * Signs in with the third party and sends its id as a request of type: a login [id], or after
	 * a bind page's four values a bind [account, password, confirm, email, id].
	 */
	private void thirdSignIn(String platform, final int type, final String[] bindValues) {
		if ("google".equals(platform)) {
			// A new sign-in replaces any earlier one, and only the latest gets results and
			// destroy. The Google path does not call sendThirdId here; it hands the bind values to
			// GoogleSignIn, and type is not passed on.
			mGoogleSignIn = new GoogleSignIn(this);
			if (bindValues == null) {
				mGoogleSignIn.startSignIn();
			} else {
				mGoogleSignIn.bindSignIn(bindValues);
			}
		} else if ("fb".equals(platform)) {
			LoginManager.getInstance().logIn(this, new LoginManager.Callback() {
				@Override
				public void onSuccess(String userId) {
					sendThirdId(type, bindValues, userId);
				}

				@Override
				public void onCancel() {
					// A cancel only logs, and no request is sent.
					CfllLogUtil.logI("facebook sign-in cancelled");
				}
			});
		} else if ("yahoo".equals(platform)) {
			YahooLoginManager.getInstance().logIn(this, new YahooLoginManager.Callback() {
				@Override
				public void onSuccess(String userId) {
					sendThirdId(type, bindValues, userId);
				}

				@Override
				public void onCancel() {
					CfllLogUtil.logI("yahoo sign-in cancelled");
				}
			});
		} else {
			BahaLoginManager.getInstance().logIn(this, new BahaLoginManager.Callback() {
				@Override
				public void onSuccess(String userId) {
					sendThirdId(type, bindValues, userId);
				}

				@Override
				public void onCancel() {
					CfllLogUtil.logI("baha sign-in cancelled");
				}
			});
		}
	}

	private void sendThirdId(int type, String[] bindValues, String id) {
		if (bindValues == null) {
			request(type, new String[] { id });
		} else {
			// copyOf pads with null up to five slots. Four bind values ["a","p","p","e"] become
			// ["a","p","p","e",null], and the id then fills index 4.
			String[] values = Arrays.copyOf(bindValues, 5);
			values[4] = id;
			request(type, values);
		}
	}

	private void toast(String text) {
		// Null or empty text shows no toast.
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mGoogleSignIn != null) {
			// Results go to the latest Google sign-in only. Other request codes are passed to it
			// as well.
			mGoogleSignIn.handleActivityResult(this, requestCode, resultCode, data);
		}
	}

	/** A blocked link (the activation page's "require" link) is met as the game activity meets it. */
	@Override
	public void startActivity(Intent intent) {
		// When the guard reports the intent as blocked, nothing is started and the call simply
		// returns.
		if (LegacyBrowserGuard.blocked(this, intent)) {
			return;
		}
		super.startActivity(intent);
	}
}
