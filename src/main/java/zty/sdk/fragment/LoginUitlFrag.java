/*
 * Runs an automatic sign-in or quick-registration screen. Once the activity is created, it takes
 * the credentials and request kind from the shared sdk.info, shows a status label and a VIP badge,
 * and posts a delayed message that starts the network call. The autoLogin flag is the switch these
 * steps share: the stop control clears it, and the delayed handler, doLogin, welLogin, welRegister
 * and both success callbacks check it before going on. On success the account is stored through
 * the sdk object and the back stack is replaced with the next screens. On failure the credentials
 * go to a manual login or registration screen through sdk.info.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.playmad.ads.gtch.google.com.playmadsdk.PlayMad;

import java.util.Date;

import zty.sdk.activity.LoginActivity;
import zty.sdk.buoy.H5GameFloatManager;
import zty.sdk.game.GameSDK;
import zty.sdk.listener.LoginListener;
import zty.sdk.listener.RegisterListener;
import zty.sdk.model.NativeAccountInfor;
import zty.sdk.model.UserInfo;
import zty.sdk.paeser.RegisterParser;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.Helper;
import zty.sdk.utils.LocalStorage;
import zty.sdk.utils.Util_G;

/**
 * Implements the activity's key listener so that this screen decides what happens to back key
 * presses.
 */
public class LoginUitlFrag extends BaseFragment implements LoginActivity.LKeyListener {
	private TextView txt_admin_welcome;
	private TextView txt_username;
	private ImageView image_you_or_vip, image_hh;
	private TextView txt_Tologin;
	private String usnStr;
	private String psdStr;
	/**
	 * Cleared only by the stop control. Once it is false, no later step starts a request, and the
	 * success callbacks do nothing.
	 */
	private boolean autoLogin = true;
	/**
	 * True only for type 0 with no stored credentials. It hides the welcome text and stop
	 * controls, and is passed to sdk.register as its auto flag.
	 */
	private boolean isAuto = false;

	/**
	 * The what code of the delayed message posted by beginLogin and recognised in handleMessage.
	 */
	private int ORDER_AUTOLOGIN = 100;
	/**
	 * Copied from sdk.info.getType() in Type(): 0 registers and 1 logs in. Any other value leaves
	 * the status label unset and makes doLogin do nothing.
	 */
	private int type = 0;

    View.OnClickListener onClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap while a request is running only cancels it and leaves autoLogin true. Only a
            // tap with no running request clears the flag and opens QStartFrag, so the pending
            // message or a later callback finds the flag false and stops.
            if (sdk.mRequest != null){
                sdk.mRequest.cancelTask();
                sdk.mRequest = null;
            }else {
                autoLogin = false;
                txt_Tologin.setVisibility(View.GONE);
                image_hh.setVisibility(View.GONE);
                QStartFrag frag = new QStartFrag();
                startFragment(frag);
            }
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(Helper.getLayoutId(activity, "start_main"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: quickRegist must set usnStr and isAuto before init writes them into
		// the views, and show needs the views that init binds.
		quickRegist();
		init();// 实例化组件
		show();// 数据处理配置

	}

	private void init() {
		txt_admin_welcome = findViewById(Helper.getResId(activity, "txt_admin_welcome"));
		txt_admin_welcome.setText(usnStr);
		// Generated accounts have no name worth welcoming yet, so the welcome text is hidden.
		if(isAuto==true){
			txt_admin_welcome.setVisibility(View.GONE);
		}

		txt_username = findViewById(Helper.getResId(activity, "txt_username"));
		image_you_or_vip = findViewById(Helper.getResId(activity, "image_you_or_vip"));

		image_hh = findViewById(Helper.getResId(activity, "imageView2"));
		txt_Tologin = findViewById(Helper.getResId(activity, "txt_Tologin")); 
		image_hh.setOnClickListener(onClickListener);
		txt_Tologin.setOnClickListener(onClickListener);
	}

	private void show(){
        // 记录本次登录时间
        LocalStorage.getInstance(getActivity()).putLong("login_time", new Date().getTime());
		// The label comes from type and isAuto. For example, type 0 with no stored credentials
		// shows the account-generating text and hides the stop controls.
		if (type ==0) {


			if (isAuto) {
				txt_username.setText("正在为您生成账号...");
				txt_Tologin.setVisibility(View.GONE);
				image_hh.setVisibility(View.GONE);
			} else {
				txt_username.setText("正在注册...");
			}

		}
		if (type ==1) {
			txt_username.setText("正在登录...");
		}
		// The badge family follows the stored account's isauto value: 0 uses zsvip_ drawables and
		// 1 uses fzsvip_. With no stored account, the stop controls are hidden.
		if(sdk.account!=null){
			if(sdk.account.getIsauto()==0){
				zsvip_level();
			}
			if(sdk.account.getIsauto()==1){
				fzsvip_levle();
			}

		}else{
				txt_Tologin.setVisibility(View.GONE);
				image_hh.setVisibility(View.GONE);
		}


		// Called last so that all views are bound before the delayed message can arrive.
		beginLogin();
	}
	protected void quickRegist() {// 快速注册
		// Default credentials are "mz" plus GameSDK.getNo(9), with GameSDK.getNo(8) as the
		// password. Type() may replace both with values from sdk.info.
		usnStr = "mz"+GameSDK.getNo(9);
		psdStr = GameSDK.getNo(8);
		autoLogin = true;
		Type();
	}

	public void beginLogin() {//开始登陆
		if (autoLogin) {
            Util_G.debug_i("LINILQTEST","要执行自动登录咯，对话框！！");
			// The 2000 ms delay leaves a window for the user to tap stop before handleMessage
			// calls doLogin.
			handler.sendEmptyMessageDelayed(ORDER_AUTOLOGIN, 2000L);
		}
	}
	
	/**
	 * Puts the account name returned by the server, and the password that was sent, into sdk.info,
	 * then pushes ShowDialogFrag.
	 */
	private void save(final UserInfo info){//保存用户名和密码
		ShowDialogFrag frag = new ShowDialogFrag();
		sdk.info.setUsnStr(info.getLoginAccount());
		sdk.info.setPsdStr(psdStr);
		startFragment(frag);//启动跳转到“是否要保存用户名和密码的界面”
	}

	/**
	 * isreg is only forwarded to sdk.login. The register path ignores it, and handleMessage always
	 * passes false.
	 */
	public void doLogin(boolean isreg) {//是否执行自动登陆的代码块
		if (!autoLogin) {
			Util_G.debug("---------------停止---------------");
		} else {
			if (type == 0) {// 快速注册
				Util_G.debug("---------------你点的注册，账号是：" + usnStr + ",密码是：******");
				welRegister();
			} else if (type ==1) {
				Util_G.debug("---------------你点的登录，账号是：" + usnStr + ",密码是：******");
                Util_G.debug("------------------" + isreg);
                welLogin(isreg);
            }
		}
	}

	/**
	 * 自动登录
	 */
	private void welLogin(boolean isreg) {// 执行自动登录
		if (!autoLogin) {
			Util_G.debug("---------------停止---------------");
		} else {
			sdk.login(usnStr, psdStr, new LoginListener() {// 调用SDK对外提供的登陆接口，这里需要拿回执来判断是否登陆成功后执行的代码(loginSuccess)

				@Override
				public void onLoginSuccess(final UserInfo userInfo) {// 在接口被调用的地方实现该接口，登陆成功后在此处理一些逻辑
					// Checked again because the user may have tapped stop while the request was
					// running.
					if (!autoLogin) {// 用户已点击停止，不再继续登录流程
						Util_G.debug("---------------停止---------------");
					} else {
						Util_G.debug("悬浮按钮开关标志："+userInfo.getHoverFlag());
						// Both flags are copied into sdk before they are compared. A sendJRTTFlag
						// of "1" runs the report helper, and an isReportReg of "1" sets
						// H5GameFloatManager.firstIn.
						sdk.isHoverFlag = userInfo.getHoverFlag();// 悬浮按钮开关标志
						sdk.isReportReg = userInfo.getIsReportReg();
						Util_G.debug("++++++++链接地址++++++"+userInfo.toString());
						PlayMad.getInstance().sendSigninEvent("login",1);
						if(sdk.sendJRTTFlag.equals("1")){
							RegisterParser.getInstance().gameReportHelperOnEvent(activity);
						}
						if(sdk.isReportReg.equals("1")){
							H5GameFloatManager.firstIn = true;//开启悬浮侠
						}
					
							
						GameSDK.zsyLoginReport(userInfo.getLoginAccount(),userInfo.getUserId()+"");
						
						// The saved record takes the account name and ids from the server reply,
						// but the password from psdStr, the value sent in the request.
						NativeAccountInfor info = new NativeAccountInfor();
						info.setBstatus(userInfo.getB_status());
						info.setUsn(userInfo.getLoginAccount());
						info.setPsd(psdStr);
						info.setPnum(userInfo.getPnum());
						info.setBstatus(userInfo.getB_status());
						info.setIsauto(userInfo.getIsAuto());
						info.setVip_level(Integer.toString(userInfo.getVip_level()));
						info.setUserid(String.valueOf(userInfo.getUserId()));
						info.setUpdate_username(userInfo.getUPDATE_LOGIN_ACCOUNT());
						sdk.noturl =  userInfo.getNoturl();
						sdk.saveLoginAccount(info);//用户信息存储，后续流程参考SDK

						// After the stack is cleared, QStartFrag is pushed first and
						// WelcomeLoginFrag on top of it, so going back from the welcome screen
						// leads to quick start.
						popAllBackStack();//销毁所有的Fragment
						QStartFrag frag1 = new QStartFrag();
						startFragment(frag1);//启动跳转到“快速开始界面”
						WelcomeLoginFrag frag2 = new WelcomeLoginFrag();
						startFragment(frag2);//启动跳转到“欢迎回来”界面
						sdk.setLoginedSign(true);//标记此时已经登陆过
						LocalStorage.getInstance(activity).putString("usn", userInfo.getLoginAccount());

					}
				}

				@Override
				public void onFailure(int error, String msg,boolean needInvitationCode) {//登陆失败，处理登陆失败的代码块
					// This path does not check autoLogin. It always hands off to LoginFrag with
					// the sent credentials and error 1 in sdk.info, and stacks InvitationCodeFrag
					// on top when the server asks for a code.
					DialogUtil.closeProgressDialog();
					sdk.makeToast(msg);
					popAllBackStack();//销毁所有的Fragment
					LoginFrag frag = new LoginFrag();
					sdk.info.setPsdStr(psdStr);
					sdk.info.setUsnStr(usnStr);
					sdk.info.setError(1);
					startFragment(frag);//启动跳转到“登陆页面”
				    if(needInvitationCode){
				    	InvitationCodeFrag frag1 = new InvitationCodeFrag();
						startFragment(frag1);//启动跳转到填写邀请码界面
				    }
				}
			}, activity,isreg);
		}
	}
	
	private void welRegister() {//执行快速注册
		if (!autoLogin) {
			Util_G.debug("---------------停止---------------");
		} else {
			sdk.register(usnStr, psdStr, new RegisterListener() {//调用SDK对外提供的注册接口，这里需要拿回执来判断是否注册成功后执行的代码(RegisterListener)

				@Override
				public void onRegisterSuccess(final UserInfo userInfo) {//在接口被调用的方法中实现接口中方法，注册成功后在此处理一些逻辑
					if (!autoLogin) {
						Util_G.debug("---------------停止---------------");
					} else {
						// The registration is reported to each tracking helper. zsyReportRegist
						// and zsyLoginReport are both sent, because a successful quick
						// registration also counts as a sign-in.
						PlayMad.getInstance().sendSignupEvent("register",1);
					     RegisterParser.getInstance().gameReportHelperRegister(activity);
					     RegisterParser.getInstance().GDTActionRegister(activity);
					     RegisterParser.getInstance().GismSDKRegister(activity);
					     RegisterParser.getInstance().TurboAgentRegister(activity);
					     RegisterParser.getInstance().BaiduActionRegister(activity);
					    GameSDK.zsyReportRegist(userInfo.getLoginAccount(),userInfo.getUserId()+"");
						
						GameSDK.zsyLoginReport(userInfo.getLoginAccount(),userInfo.getUserId()+"");
						sdk.info.setPhoneName("");
						Util_G.debug("悬浮按钮开关标志："+userInfo.getHoverFlag());
						sdk.isHoverFlag = userInfo.getHoverFlag();//悬浮按钮开关标志
						NativeAccountInfor info = new NativeAccountInfor();
						info.setIsauto(userInfo.getIsAuto());
						info.setUsn(userInfo.getLoginAccount());
						info.setPsd(psdStr);
						info.setBstatus(userInfo.getB_status());
						info.setVip_level(Integer.toString(userInfo.getVip_level()));
						info.setUserid(String.valueOf(userInfo.getUserId()));
						sdk.saveLoginAccount(info);//用户信息存储，后续流程参考SDK
						// save pushes ShowDialogFrag here, before the stack is cleared on the next
						// lines.
						save(userInfo);//保存用户名
						LocalStorage.getInstance(activity).putString("usn", userInfo.getLoginAccount());
						popAllBackStack();//销毁所有的Fragment

						// 是否需要填写邀请码，需要时弹出填写邀请码界面
						if(userInfo.isNeedInvitaTionCode()){

							// The invitation path prefills LoginFrag with the server account name
							// and error 1, then stacks InvitationCodeFrag on top. It does not set
							// the logged-in sign.
							LoginFrag frag = new LoginFrag();// 启动登录界面
							sdk.info.setPsdStr(psdStr);
							sdk.info.setUsnStr(userInfo.getLoginAccount());
							sdk.info.setError(1);
							startFragment(frag);

							InvitationCodeFrag frag1 = new InvitationCodeFrag();
							startFragment(frag1);//启动跳转到填写邀请码界面

						}else{
							// The no-code path mirrors login success: QStartFrag with
							// WelcomeLoginFrag on top, the logged-in sign set, and the floating
							// manager's firstIn turned on.
							popAllBackStack();//销毁所有的Fragment
							QStartFrag frag = new QStartFrag();
							startFragment(frag);//启动跳转到“快速开始界面”
							WelcomeLoginFrag frag1 = new WelcomeLoginFrag();
							startFragment(frag1);//启动跳转到欢迎界面
							sdk.setLoginedSign(true);//标记此时已经登陆过
							H5GameFloatManager.firstIn = true;//开启悬浮侠
							
						}
					}
				}

				@Override
				public void onFailure(int error, String msg) {//注册失败，就跳转到注册界面，让用户进行手动注册呗
					// The failure sends the user to RegistFrag, prefilled with the credentials
					// that were tried and error 1.
					sdk.makeToast(msg);
					RegistFrag frag = new RegistFrag();
					sdk.info.setPsdStr(psdStr);
					sdk.info.setUsnStr(usnStr);
					sdk.info.setError(1);
					startFragment(frag);// 启动注册界面
				}
			}, activity, isAuto);//最后一个参数表示该注册是否自动进行的，而非用户请求注册
		}
	}

	/**
	 * Fixes type, usnStr, psdStr and isAuto from sdk.info. For example, type 0 with both stored
	 * values null keeps the generated credentials with isAuto true, while type 1 always takes both
	 * stored values, even when they are null.
	 */
	private void Type() {//”判断要进行那种方式的请求“，然后确认逻辑走向

		type = sdk.info.getType();
		if (type == 0) {
			isAuto = true;//快速登陆
			// These locals shadow the fields, which is why the assignments below use this.
			String usnStr = sdk.info.getUsnStr();
			String psdStr = sdk.info.getPsdStr();
			// Either non-null value is enough. A stored name with a null password makes
			// this.psdStr null and turns the request into a manual one.
			if (usnStr != null || psdStr != null) {
				this.usnStr = usnStr;
				this.psdStr = psdStr;
				isAuto = false;//手动登陆
			}
		}
		if (type == 1) {
			this.usnStr = sdk.info.getUsnStr();
			this.psdStr = sdk.info.getPsdStr();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {//每个Fragment处理消息的公共方法
		// Ignored once stop has been tapped. Otherwise the stop controls are hidden before the
		// request starts.
		if (msg.what == ORDER_AUTOLOGIN) {
			if (autoLogin) {
				txt_Tologin.setVisibility(View.GONE);
				image_hh.setVisibility(View.GONE);
				doLogin(false);
			}
		}
		return super.handleMessage(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed. Repeat events return false and fall through to the
		// activity's own handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;// 屏蔽返回事件
		}
		return false;
	}
	/**
	 * Maps the stored account's vip level string to an fzsvip_ drawable, resolved by name through
	 * Helper.getResDraw. For example, "3" gives fzsvip_3, "0" or the literal text "null" gives
	 * fzsvip_0, and any other string leaves the current image unchanged.
	 */
	private void fzsvip_levle(){
		Util_G.debug("---------------------------" + sdk.account.getVip_level());
		if(sdk.account.getVip_level().equals("0")||sdk.account.getVip_level().equals("null")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_0")));
		}if(sdk.account.getVip_level().equals("1")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_1")));
		}if(sdk.account.getVip_level().equals("2")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_2")));
		}if(sdk.account.getVip_level().equals("3")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_3")));
		}	if(sdk.account.getVip_level().equals("4")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_4")));
		}	if(sdk.account.getVip_level().equals("5")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_5")));
		}	if(sdk.account.getVip_level().equals("6")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_6")));
		}	if(sdk.account.getVip_level().equals("7")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_7")));
		}	if(sdk.account.getVip_level().equals("8")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_8")));
		}	if(sdk.account.getVip_level().equals("9")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_9")));
		}	if(sdk.account.getVip_level().equals("10")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_10")));
		}	if(sdk.account.getVip_level().equals("11")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_11")));
		}	if(sdk.account.getVip_level().equals("12")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_12")));
		}

	}
		/**
		 * The same mapping as fzsvip_levle, but with zsvip_ drawables, used when the account's
		 * isauto value is 0.
		 */
		private void zsvip_level(){
			if(sdk.account.getVip_level().equals("0")||sdk.account.getVip_level().equals("null")){
				image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_0")));
			}if(sdk.account.getVip_level().equals("1")){
				image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_1")));
			}if(sdk.account.getVip_level().equals("2")){
				image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_2")));
			}if(sdk.account.getVip_level().equals("3")){
				image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_3")));
			}	if(sdk.account.getVip_level().equals("4")){
				image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_4")));
			}	if(sdk.account.getVip_level().equals("5")){
				image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_5")));
			}	if(sdk.account.getVip_level().equals("6")){
				image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_6")));
			}	if(sdk.account.getVip_level().equals("7")){
				image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_7")));
			}	if(sdk.account.getVip_level().equals("8")){
				image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_8")));
			}	if(sdk.account.getVip_level().equals("9")){
				image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_9")));
			}	if(sdk.account.getVip_level().equals("10")){
				image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_10")));
		}	if(sdk.account.getVip_level().equals("11")){
				image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_11")));
		}	if(sdk.account.getVip_level().equals("12")){
				image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_12")));
		}


	}

}
