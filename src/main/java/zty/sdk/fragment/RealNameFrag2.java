/*
 * Single-step real-name form without phone binding: it inflates a landscape or portrait layout,
 * validates name and ID card, submits through sdk.subCard and finishes the hosting activity on a
 * success or under-review result. Close and back listeners are attached only when sdk.is_show was
 * true at setup. The agreement link opens a dialog whose page depends on sdk.is_logo. No countdown
 * or handler state is kept.
 */
package zty.sdk.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import zty.sdk.activity.LoginActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.listener.SubCardListener;
import zty.sdk.model.subCardInfo;
import zty.sdk.utils.CommomDialog;
import zty.sdk.utils.Helper;
import zty.sdk.utils.IDCardValidate;
import zty.sdk.utils.Util_G;

public class RealNameFrag2 extends BaseFragment implements LoginActivity.LKeyListener, View.OnClickListener{
	private ImageView back,img_mz_logo;
	private EditText et_name, et_Card;
	private ImageView img_card_smt;
	private ImageView close;
	private TextView txt_real_agreement,TextView01;
	private LinearLayout lin_sqs;
	private String NAME, usn, gameid, name, card;
	private boolean isLogin = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout follows the orientation at creation time.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return inflater.inflate(Helper.getLayoutId(activity, "realname_land"),container, false);
		} else {
			return inflater.inflate(Helper.getLayoutId(activity, "realname_port"),container, false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		// When shown from login, isLogin is recorded for subCard and the back button is hidden.
		if (sdk.is_show == true) {
			isLogin = true;
			back.setVisibility(View.GONE);
		}
		// Forced authentication also hides close, leaving no on-screen way out.
		if(sdk.isForceAuthen && sdk.is_show){
			close.setVisibility(View.GONE);
		}
	}

	private void initView() {
		close = findViewById(Helper.getResId(activity, "close"));
		back = findViewById(Helper.getResId(activity, "back"));
		lin_sqs = findViewById(Helper.getResId(activity, "lin_sqs"));
		
		TextView01 = findViewById(Helper.getResId(activity, "TextView01"));
		et_name = findViewById(Helper.getResId(activity, "et_Name"));
		et_Card = findViewById(Helper.getResId(activity, "et_Card"));
		txt_real_agreement = findViewById(Helper.getResId(activity, "txt_real_agreement"));
		img_card_smt = findViewById(Helper.getResId(activity, "img_card_smt"));
		// Without is_show, neither close nor back gets a listener, so tapping them does nothing.
		if(sdk.is_show){
			close.setOnClickListener(this);
			back.setOnClickListener(this);
		}
		// comeFrom 4 hides both exits whatever is_show is.
		if(sdk.info.getComeFrom()==4){
			back.setVisibility(View.GONE);
			close.setVisibility(View.GONE);
		}
		txt_real_agreement.setText("用户协议");
		
		TextView01.setText("如需帮助，请联系客服：" + sdk.kefu_qq);
		// The authorization row is hidden unless sdk.isRealAuthorization is true.
		if (!sdk.isRealAuthorization) {
			lin_sqs.setVisibility(View.GONE);
		}
		txt_real_agreement.setOnClickListener(this);
		img_card_smt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Validation();
			}
		});
	}

	/**
	 * Each failed check shows one toast and stops; the request is sent only when IDCardValidate
	 * returns the trimmed card unchanged.
	 */
	protected void Validation() {
		if (et_name.getText().toString().trim().length() == 0) {
			NAME = et_name.getText().toString();
			Toast.makeText(getContext(), "姓名不能为空！", Toast.LENGTH_SHORT).show();
		} else if (checkNameChese(NAME) != true) {
			Toast.makeText(getContext(), "请输入合法汉字！", Toast.LENGTH_SHORT).show();
		} else if (et_Card.getText().toString().trim().length() == 0) {
			Toast.makeText(getContext(), "身份证号不能为空！", Toast.LENGTH_SHORT).show();
		} else if (et_Card.getText().toString().trim().length() != 0) {
			// 身份证号验证
			String s = IDCardValidate.validate_effective(et_Card.getText().toString().trim());
			if (!et_Card.getText().toString().trim().equals(s)) {
				Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
			} else {
				Util_G.debug("------------您的身份证号是" + s);
				usn = GameSDK.account.getUsn();
				gameid = sdk.gameId;
				name = et_name.getText().toString().trim();
				card = et_Card.getText().toString().trim();
				Util_G.debug("-------------------" + name);
				Util_G.debug("-------------------" + card);
				Util_G.debug("-------------------" + usn);
				sdk.subCard(name, card, usn, gameid, isLogin,new SubCardListener() {
					
					@Override
					public void SubCardSuccess(subCardInfo info) {
						// "0" clears is_show and finishes; "1" finishes without touching is_show;
						// "-1" shows the server message and clears both fields; "-2" clears them
						// with a fixed message.
						if (info.getAuthenResult().equals("0")) {
							sdk.makeToast("认证审核中");
							sdk.is_show = false;
							activity.finish();
						}
						if (info.getAuthenResult().equals("-1")) {
							sdk.makeToast(info.getAuthenResultMsg());
							et_name.setText("");
							et_Card.setText("");
						}
						
						if (info.getAuthenResult().equals("1")) {
							sdk.makeToast("认证成功");
							activity.finish();
						}
						if (info.getAuthenResult().equals("-2")) {
							sdk.makeToast("身份证号或示例账号已被认证过");
							et_name.setText("");
							et_Card.setText("");
						}
					}
					
					@Override
					public void SubCardFailure(int statu, String msg) {
						sdk.makeToast(msg);
					}
				},activity);
			}
		}
	}

	/*
	 * 检测身份证姓名
	 */
	public boolean checkNameChese(String name) {
		boolean res = true;
		Util_G.debug("--------------------" + name);
		String name1 = et_name.getText().toString();
		Util_G.debug("--------------------" + name1);

		char[] cTemp = name1.toCharArray();
		for (int i = 0; i < name1.length(); i++) {
			if (!isChinese(cTemp[i])) {
				res = false;
				break;
			}
		}
		return res;
	}

	/*
	 * 判断一个字符是否是中文（含中文标点及全角字符）
	 */
	private boolean isChinese(char c) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.LATIN_1_SUPPLEMENT
				|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press is consumed under forced authentication; otherwise is_show is cleared
		// and false lets the activity handle it. Repeats and other keys also clear is_show.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(sdk.isForceAuthen){
				return true;
			}else{
				sdk.is_show = false;
				return false;
			}
		} else {
			sdk.is_show = false;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Close clears is_show before finishing so later checks of sdk.is_show see the page as
		// gone.
		if (v.getId()==Helper.getResId(activity, "close")) {
			sdk.is_show = false;
			activity.finish();
		} else if (v.getId()==Helper.getResId(activity, "txt_real_agreement")) {
			// is_logo "1" opens a fixed agreement page; any other value opens a page addressed by
			// the current game id.
			if(sdk.is_logo.equals("1")){
				new CommomDialog(activity, Helper.getResStyle(activity,"dialog"), "http://tf.sdkvendor.example/subpage/notice/Agreement2.html",new CommomDialog.OnCloseListener() {
					
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						// The dialog is dismissed only when closed with confirm true.
						if (confirm) {
							dialog.dismiss();
						}
					}
				}).setTitle("用户协议", 1).show();
			}else{
				new CommomDialog(activity, Helper.getResStyle(activity,"dialog"), "http://gm.sdkvendor.example:8088/app/"
								+ "realNameAuthentication/protocol.do?game_id=" + sdk.gameId,
								new CommomDialog.OnCloseListener() {

					@Override
					public void onClick(Dialog dialog, boolean confirm) {
					if (confirm) {
					dialog.dismiss();
					}
					}
					}).setTitle("用户协议", 1).show();
			}
		}
		
	}
	

	
}
