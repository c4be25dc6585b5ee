/*
 * Collects a person's name and ID-card number, checks them locally and submits them through sdk
 * for real-name authentication, along with a phone number and SMS code when phone binding is
 * required. initView picks one of two submit paths from sdk.is_needBindPhoneWhileRealName and the
 * stored phone. requestCode starts a 120-tick countdown that handleMessage advances through
 * handler messages, and doneGetCode blocks submission until a code was sent and the countdown has
 * not run out. Both paths end in Validation, whose shared listener shows toasts, clears sdk flags
 * and calls goback, which finishes the activity, notifies logout or pops the back stack.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import zty.sdk.R;
import zty.sdk.activity.LoginActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.listener.CallbackListener;
import zty.sdk.listener.RequestCodeListener;
import zty.sdk.listener.SubCardListener;
import zty.sdk.model.IdentifyCode;
import zty.sdk.model.subCardInfo;
import zty.sdk.utils.Helper;
import zty.sdk.utils.IDCardValidate;
import zty.sdk.utils.StringUtil;
import zty.sdk.utils.Util_G;

public class RealNameFrag extends BaseFragment implements LoginActivity.LKeyListener, View.OnClickListener{
	private ImageView back,img_mz_logo;
	private EditText et_name, et_Card,codeEt,pnumEt;
	private Button img_card_smt,getCode;
	private TextView TextView01;
	private String NAME, usn, gameid, name, card,phnum;
	private boolean isLogin = false;
	/**
	 * Seconds left in the get-code countdown; set to 120 on each request and lowered by one per
	 * tick in handleMessage.
	 */
	private int time;
	/**
	 * Used as the Message.what that tags countdown ticks, not as a duration.
	 */
	private int ORDER_CountTime = 10;
	/**
	 * Code object from the last successful request; Validation(String) writes the typed code into
	 * it, and the doneGetCode check keeps that path from running before it is set.
	 */
	private IdentifyCode icode;
	private boolean doneGetCode = false;
	
	/**
	 * Optional; invoked with this fragment after an authentication result of "0" or "1", once
	 * goback has run.
	 */
	public CallbackListener successCallback; 
	public enum Style{NONE,LOGOUT_IF_NOT_VALIDATE}; //LOGOUT_IF_NOT_VALIDATE：未完成实名时离开界面即关闭页面并通知注销
	public Style style=Style.NONE;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(Helper.getLayoutId(activity, "realname_port"),container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		// isLogin keeps the value sdk.is_show had at creation and is what subCard receives, even
		// after later code sets is_show to false.
		if (sdk.is_show == true) {
			isLogin = true;
		}
		if(sdk.isForceAuthen && sdk.is_show){
		  //强制实名制去掉后退键
			back.setVisibility(View.GONE);
		}
	}

	private void initView() {
		back = findViewById(Helper.getResId(activity, "back"));
		TextView01 = findViewById(Helper.getResId(activity, "TextView01"));
		et_name = findViewById(Helper.getResId(activity, "et_Name"));
		et_Card = findViewById(Helper.getResId(activity, "et_Card"));
		img_card_smt = findViewById(Helper.getResId(activity, "img_card_smt"));
		
		String pnum=GameSDK.account.getPnum();
		// The binding path is taken when the flag is "1" and the stored phone is null or not 11
		// characters long, so a 10-character number still forces binding.
		if(TextUtils.equals(sdk.is_needBindPhoneWhileRealName, "1") && (pnum==null || pnum.length()!=11)){//强制绑定手机且当前没有有效手机号
			//绑定手机
			pnumEt=findViewById(R.id.bind_phnum_et);
			codeEt=findViewById(R.id.bind_code_et);
			getCode=findViewById(R.id.bind_getcode_bt);
			getCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//从强制绑定手机页面点击“获取验证码”
					phnum=pnumEt.getText().toString().trim();
					requestCode("bind");
				}
			});
			img_card_smt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Order matters: field checks first, then the requested-code gate, then the
					// non-empty code check, so each toast names the first problem found.
					if(!checkRealNameTexts()) return;
					if(!doneGetCode){
						sdk.makeToast(getResources().getString(R.string.bind_commit_error_str));
						return;
					}
					String code=codeEt.getText().toString().trim();
					if(StringUtil.isEmpty(code)){
						sdk.makeToast(getResources().getString(R.string.bind_promit_03));
					}else{
						Validation(code);
					}
				}
			});
		}else{//不需要绑定手机
			// Hides both the phone row and the code row so only name and card inputs remain.
			findViewById(R.id.bind_phnum_layout).setVisibility(View.GONE);
			findViewById(R.id.get_code_layout).setVisibility(View.GONE);
			img_card_smt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!checkRealNameTexts()) return;
					Validation();
				}
			});
		}
		
		back.setOnClickListener(this);
		// comeFrom 4 hides the back button whether or not authentication is forced.
		if(sdk.info.getComeFrom()==4){
			back.setVisibility(View.GONE);
		}
		
		TextView01.setText("如需帮助，请联系客服：" + sdk.kefu_qq);
	}
	
	//获取验证码
	 private void requestCode(String type){
	    	Util_G.debug_i("LINILQTEST", "获取验证码");
	    	// The countdown is reset before the length check; only a number of exactly 11
	    	// characters after trimming starts a request, anything else shows the phone error
	    	// toast.
	    	time=120;
	    	if (TextUtils.getTrimmedLength(phnum)==11) {
				getCode.setBackgroundDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "yuankuang_red")));
				sdk.getIdenticode(GameSDK.account.getUsn(), phnum, GameSDK.account.getPsd(), type, new RequestCodeListener() {
					
					@Override
					public void onRequestCodeSuccess(IdentifyCode code) {
						//验证码发送成功，按钮开始倒计时
						handler.sendEmptyMessageDelayed(ORDER_CountTime, 1000);
						getCode.setClickable(false);
						sdk.makeToast(activity.getResources().getString(Helper.getResStr(activity, "bind_verc_commit_succ_str")));
						doneGetCode= true;
						icode=code;
					}
					
					@Override
					public void onRequestCodeFailure(String errorCode, String msg) {
						sdk.makeToast(msg);
						Util_G.debug("---------------"+msg);
					}
				}, activity);
			} else {
				sdk.makeToast(getResources().getString(Helper.getResStr(activity, "bind_pnum_error_str")));
			}
	 }
	 
	 @Override
	    public boolean handleMessage(Message msg) {
	    	// Ticks arriving after the fragment is detached are dropped; goback also removes
	    	// pending ticks.
	    	if(!this.isAdded()) return false;
	        if(msg.what == ORDER_CountTime)
	        {
	        	//执行倒计时
	        	Util_G.debug_i("LINILQTEST", "倒计时"+time);
	        	// Example: starting at 120, each tick shows the remaining count; after 120 ticks
	        	// time is 0, and the next tick re-enables the button and clears doneGetCode, so a
	        	// fresh code must be requested before submitting.
	        	if(time>0){
	        		time--;
	        		getCode.setTextSize(12);
	        		getCode.setText(getResources().getString(R.string.bind_getcode_bt_str2,""+time));
					handler.sendEmptyMessageDelayed(ORDER_CountTime, 1000);
				}else {
					sdk.makeToast(getResources().getString(R.string.bind_getcode_bt_str3));
					getCode.setClickable(true);
					getCode.setText(activity.getResources().getString(R.string.bind_getcode_bt_str));
					doneGetCode=false;
				}
	        	
	        }
	        return false;
	    }

	/**
	 * Returns true only when the name is non-empty and every character passes isChinese, the card
	 * is non-empty, and IDCardValidate.validate_effective returns the trimmed card unchanged.
	 */
	private boolean checkRealNameTexts() {
		if (et_name.getText().toString().trim().length() == 0) {
			NAME = et_name.getText().toString();
			Toast.makeText(getContext(), "姓名不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		} else if (checkNameChese(NAME) != true) {
			Toast.makeText(getContext(), "请输入合法汉字！", Toast.LENGTH_SHORT).show();
			return false;
		}else if (et_Card.getText().toString().trim().length() == 0) {
			Toast.makeText(getContext(), "身份证号不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}else if (et_Card.getText().toString().trim().length() != 0) {
			// 身份证号验证
			String s = IDCardValidate.validate_effective(et_Card.getText().toString().trim());
			// Any returned string that differs from the input is shown as the error text.
			if (!et_Card.getText().toString().trim().equals(s)) {
				Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
				return false;
			} else {
				Util_G.debug("------------您的身份证号是" + s);
			}
		}
		return true;
	}

	protected void Validation() {
		Validation(null);
	}
	/**
	 * Reads the account username, game id and trimmed fields; a null code submits identity only,
	 * otherwise the code goes through icode with type "bind".
	 */
	protected void Validation(String code) {
		usn = GameSDK.account.getUsn();
		gameid = sdk.gameId;
		name = et_name.getText().toString().trim();
		card = et_Card.getText().toString().trim();
		SubCardListener subCardListener=new SubCardListener() {
			
			@Override
			public void SubCardSuccess(subCardInfo info) {
				// "0" (under review) and "1" (success) both report the bound phone, clear
				// isRealName and leave; "0" also clears is_show. "-1" shows the server message,
				// "-2" clears both fields, and other values show nothing.
				if (info.getAuthenResult().equals("0")) {
					// phnum is only assigned by the get-code button, so the path without binding
					// never calls onBstatusChange.
					if(phnum!=null){
						sdk.onBstatusChange("true",phnum);
					 }
					sdk.makeToast("认证审核中");
					sdk.is_show = false;
					sdk.isRealName=false;
					// isRealName was just cleared, so goback does not take its logout branch on
					// success.
					goback();
					if(successCallback!=null){
						successCallback.callback(RealNameFrag.this);
					}
					
				}
				if (info.getAuthenResult().equals("-1")) {
					sdk.makeToast(info.getAuthenResultMsg());
				}
				
				if (info.getAuthenResult().equals("1")) {
					if(phnum!=null){
						 sdk.onBstatusChange("true",phnum);
					 }
					sdk.makeToast("认证成功");
					sdk.isRealName=false;
					goback();
					if(successCallback!=null){
						successCallback.callback(RealNameFrag.this);
					}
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
		};
		if(code==null){//提交实名认证信息
		   sdk.subCard(name, card, usn, gameid, isLogin,subCardListener,activity);
		}else{//提交实名认证信息与绑定手机（即强制绑定手机情况）
			icode.setCode(code);
			sdk.subCardAndBindPhone(name, card, usn, gameid, isLogin, icode, "bind",subCardListener,activity);
		}
	}

//  检测身份证姓名
	public boolean checkNameChese(String name) {
		boolean res = true;
		Util_G.debug("--------------------" + name);
		String name1 = et_name.getText().toString().trim();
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

// 判断一个字符是否是中文（含中文标点及全角字符）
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
		// Under forced authentication the back key is consumed and the page stays; otherwise it
		// leaves and still returns false.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(sdk.isForceAuthen){
				return true;
			}else{
				sdk.is_show = false;
				goback();
			}
		}
		
		return false;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId()==Helper.getResId(activity, "back")) {
			sdk.is_show = false;
			goback();
		} 
		
	}
	
	/**
	 * Pending ticks are cancelled first so the countdown cannot touch views after leaving; with
	 * LOGOUT_IF_NOT_VALIDATE and isRealName still set it finishes and notifies logout, otherwise
	 * an empty back stack finishes the activity and a non-empty one pops.
	 */
	private void goback(){
		handler.removeMessages(ORDER_CountTime);
		if(getActivity()==null) return;
		if(style==Style.LOGOUT_IF_NOT_VALIDATE && sdk.isRealName){
			getActivity().finish();
			sdk.notifyLogoutSuccess();
		}else if(getActivity().getSupportFragmentManager().getBackStackEntryCount()==0){
			getActivity().finish();
		}else{
			popBackStack();
		}
	}

}
