/*
 * Shows a welcome toast with the account name and a VIP-level icon once the host activity exists,
 * then sends the user on through a notice dialog or straight to the real-name check. The check
 * either swaps in RealNameFrag, or reports online time and then pops back or finishes the activity
 * and reports login success. State is shared through GameSDK.account and the sdk fields isFirstIn,
 * noturl, is_show, info and userInfo. The back key is swallowed while this screen is shown.
 */
package zty.sdk.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import zty.sdk.activity.LoginActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.http.CardInfo;
import zty.sdk.listener.CallbackListener;
import zty.sdk.listener.OnlineTimeListener;
import zty.sdk.listener.RealNameListener;
import zty.sdk.model.OnlineTime;
import zty.sdk.model.UserInfo;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.Helper;
import zty.sdk.utils.StringUtil;
import zty.sdk.utils.TipsDialog;
import zty.sdk.utils.Util_G;

/**
 * 欢迎登陆视图页面
 */
public class WelcomeLoginFrag extends BaseFragment implements LoginActivity.LKeyListener {
	/**
	 * Assigned in showToast before either icon method runs, because both methods write into it.
	 */
	private ImageView imageView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The whole welcome flow starts here, so it runs once each time the activity is created.
		showToast();
	}

	/**
	 * An empty message skips the dialog and goes straight to the real-name check. Otherwise the
	 * check waits until the dialog's callback fires.
	 */
	public void showNotice(String message) {
		if (!StringUtil.isEmpty(message)) {
			Util_G.debug("activity" + activity);
			DialogUtil.showNoticeDialog(activity, message, "示例账号中心", new DialogUtil.DialogCallBack() {
				@Override
				public void callBack() {
					isRealName();
				}
			});
		} else
			isRealName();
	}

	private void showToast() {
		LayoutInflater inflater = getLayoutInflater(null);
		// The inflated view is not added to the screen; it becomes the toast's custom view below.
		View tv = inflater.inflate(Helper.getLayoutId(activity, "welcome_login"),
				findViewById(Helper.getResId(activity, "welcome_login_start")));

		imageView = tv.findViewById(Helper.getResId(activity, "imageView1"));
		// 根据 isauto 选择会员等级图标样式
		if (GameSDK.account.getIsauto() == 0) {
			zsvip_level();
		}
		if (GameSDK.account.getIsauto() == 1) {
			fzsvip_levle();
		}

		TextView txt_admin = tv.findViewById(Helper.getResId(activity, "txt_admin"));
		// A non-empty updated username wins; otherwise the original usn is shown.
		if (GameSDK.account.getUpdate_username() != null && !GameSDK.account.getUpdate_username().equals(""))
			txt_admin.setText(GameSDK.account.getUpdate_username());
		else
			txt_admin.setText(GameSDK.account.getUsn());
		
		// Returning here also skips the notice and the real-name check, so nothing further happens
		// for a finishing activity.
		if (activity.isFinishing()) {
			return;
		}
		Toast toast = new Toast(getContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(tv);
		toast.show();
		// On first entry noturl is shown and then cleared. If this runs again while isFirstIn is
		// still true, showNotice gets "" and goes straight to isRealName.
		if (sdk.isFirstIn) {
			showNotice(sdk.noturl);
			sdk.noturl = "";
		} else
			isRealName();
	}

	private void isRealName() {
		// Branches on the sdk.isRealName flag once the lookup succeeds; a failed lookup simply
		// pops this fragment.
		sdk.isRealName(null, activity, new RealNameListener() {
			@Override
			public void RealNameSuccess(CardInfo cardInfo) {
				if (sdk.isRealName) {
					// This fragment is popped before RealNameFrag is pushed, so the back stack
					// holds only the new page.
					popBackStack();
					sdk.is_show = true;
					RealNameFrag frag = new RealNameFrag();
					frag.successCallback = new CallbackListener() {
						@Override
						public void callback(Object result) {
							// The callback's result is the RealNameFrag itself, so LoginUitlFrag
							// is started from that fragment rather than from this one.
							RealNameFrag frag = (RealNameFrag) result;
							sdk.info.setType(1);
							frag.startFragment(new LoginUitlFrag());
						}
					};
					startFragment(frag);
				} else {
					// "0" is passed as the time value. The reply's loginOverTime then decides
					// whether to stay in the SDK or finish.
					GameSDK.reportOnlineTime(activity, "0", new OnlineTimeListener() {
						@Override
						public void OnlineTimeSuccess(OnlineTime onlineTime) {
							// 非实名认证及通知
							if (onlineTime.getLoginOverTime().equals("0")) {
								popBackStack();
								// With no message, the fragment is popped and no dialog appears.
								if (StringUtil.isEmpty(onlineTime.getMessage()))
									return;
								new TipsDialog(activity, onlineTime.getMessage(), Helper.getResStyle(activity, "dialog"),
										true, new TipsDialog.OnCloseListener() {
											@Override
											public void onClick(Dialog dialog, boolean confirm) {
												// Only a confirming click closes the dialog; any
												// other click leaves it open.
												if (confirm)
													dialog.dismiss();
											}
										}).show();
							} else {
								// For any loginOverTime other than "0", the activity finishes
								// first. The game is then notified with the timestamp, account,
								// user id and sign kept in sdk.userInfo.
								activity.finish();
								UserInfo userInfo = sdk.userInfo;
								sdk.notifyLoginSuccess(userInfo.getTimestamp(), userInfo.getLoginAccount(),
										userInfo.getUserId(), userInfo.getSign());
							}
						}

						@Override
						public void OnlineTimeFailure(int errCode, String msg) {
							// The server's message is shown as a toast and the user is returned to
							// the previous page.
							sdk.makeToast(msg);
							popBackStack();
						}
					});
				}
			}

			@Override
			public void RealNameFailure(int errCode, String msg) {
				popBackStack();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is consumed, so it does nothing. Repeats (repeatCount above 0)
		// and every other key return false and pass on.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Matches the level string against "0" to "12" and shows the fzsvip drawable of the same
	 * number; the text "null" is treated as level 0. For example, "7" shows fzsvip_7. Each check
	 * runs in turn, but the literals are distinct, so at most one matches. Any other value leaves
	 * the image unchanged.
	 */
	private void fzsvip_levle() {
		if (GameSDK.account.getVip_level().equals("0") || GameSDK.account.getVip_level().equals("null")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_0")));
		}
		if (GameSDK.account.getVip_level().equals("1")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_1")));
		}

		if (GameSDK.account.getVip_level().equals("2")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_2")));
		}

		if (GameSDK.account.getVip_level().equals("3")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_3")));
		}

		if (GameSDK.account.getVip_level().equals("4")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_4")));
		}
		if (GameSDK.account.getVip_level().equals("5")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_5")));
		}
		if (GameSDK.account.getVip_level().equals("6")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_6")));
		}

		if (GameSDK.account.getVip_level().equals("7")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_7")));
		}

		if (GameSDK.account.getVip_level().equals("8")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_8")));
		}

		if (GameSDK.account.getVip_level().equals("9")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_9")));
		}
		if (GameSDK.account.getVip_level().equals("10")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_10")));
		}
		if (GameSDK.account.getVip_level().equals("11")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_11")));
		}
		if (GameSDK.account.getVip_level().equals("12")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_12")));
		}

	}

	/**
	 * Same mapping as fzsvip_levle, but it uses the zsvip drawables; for example, "12" shows
	 * zsvip_12 and "null" shows zsvip_0.
	 */
	private void zsvip_level() {
		if (GameSDK.account.getVip_level().equals("0") || GameSDK.account.getVip_level().equals("null")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_0")));
		}
		if (GameSDK.account.getVip_level().equals("1")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_1")));
		}

		if (GameSDK.account.getVip_level().equals("2")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_2")));
		}

		if (GameSDK.account.getVip_level().equals("3")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_3")));
		}

		if (GameSDK.account.getVip_level().equals("4")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_4")));
		}
		if (GameSDK.account.getVip_level().equals("5")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_5")));
		}
		if (GameSDK.account.getVip_level().equals("6")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_6")));
		}

		if (GameSDK.account.getVip_level().equals("7")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_7")));
		}

		if (GameSDK.account.getVip_level().equals("8")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_8")));
		}

		if (GameSDK.account.getVip_level().equals("9")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_9")));
		}
		if (GameSDK.account.getVip_level().equals("10")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_10")));
		}
		if (GameSDK.account.getVip_level().equals("11")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_11")));
		}
		if (GameSDK.account.getVip_level().equals("12")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_12")));
		}

	}

}
