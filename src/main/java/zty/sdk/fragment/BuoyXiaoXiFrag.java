/*
 * Shows the message-list web page in the buoy panel, with the same tab bar as the real-name
 * fragment. Setup runs in the same order: views are wired, the VIP badge and unread dot are drawn,
 * and then the WebView loads a page whose query is built from account and sdk values. Every link
 * stays inside the WebView. The back key and back button step through the WebView history instead
 * of returning to another fragment.
 */
package zty.sdk.fragment;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import zty.sdk.R;
import zty.sdk.activity.BuoyActivity;
import zty.sdk.activity.LoginActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.Helper;
import zty.sdk.utils.ShowVipUtil;

public class BuoyXiaoXiFrag extends BaseFragment implements View.OnClickListener, LoginActivity.LKeyListener {
	/**
	 * Log tag taken from the runtime class name, used for the URL log line in showData.
	 */
	private final String TAG = getClass().getSimpleName();
	private ImageView img_userimage, img_back, img_smrz, img_lb, img_xx, img_vip;
	private LinearLayout lin_back, lin_smrz, lin_lb, lin_xx;
	private TextView txt_exit, txt_smrz, txt_lb, txt_xx;
	private TextView txt_news_num;
	private WebView web_realname;
	private int comeFrom;
	ProgressBar pb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int orientation = getResources().getConfiguration().orientation;
		View view;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			view = inflater.inflate(R.layout.buoy_xiao_xi, container, false);
		} else {
			view = inflater.inflate(R.layout.buoy_xiao_xi_port, container, false);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		showVip();
		showNews();
		showData();
		
	}

	private void showNews() {
		txt_news_num = findViewById(Helper.getResId(activity, "txt_news_num"));
		if (sdk.hasMsg) {
			
			txt_news_num.setVisibility(View.VISIBLE);
		}
		
	}

	private void showVip() {

		if (GameSDK.account.getIsauto() == 0) {
			ShowVipUtil.zsvip_level(GameSDK.account.getVip_level(), activity, img_vip);
		}
		if (GameSDK.account.getIsauto() == 1) {
			ShowVipUtil.fzsvip_levle(GameSDK.account.getVip_level(), activity, img_vip);
		}
	}

	private void showData() {
		// Only the username is passed through Uri.encode, so characters such as & or spaces cannot
		// split the query. Userid, mzbalance, gameId and is_logo are concatenated as their plain
		// string forms.
		String url = "https://game.sdk-host.example/sdkweb/message/messageList.html?username="+Uri.encode(GameSDK.account.getUpdate_username())+"&userid="+GameSDK.account.getUserid()+"&useracount="+sdk.mzbalance+"&gameid="+sdk.gameId+"&islogo="+sdk.is_logo;
		// Logs the full URL, including the account values in its query.
		Log.d(TAG, "loadUrl:" + url);
		web_realname.loadUrl(url);
		// LOAD_NO_CACHE makes each opening fetch the list fresh instead of reusing a stored copy.
		web_realname.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		web_realname.getSettings().setDomStorageEnabled(true); // 开启 DOM storage API 功能
		// Lets plain-http resources load inside the https page instead of being blocked.
		web_realname.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		web_realname.getSettings().setSupportZoom(false);
		web_realname.getSettings().setBuiltInZoomControls(true);
		web_realname.getSettings().setJavaScriptEnabled(true);
		web_realname.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Same 0–100 progress handling as the real-name page; the bar disappears at 100
				// and stays hidden.
				pb.setProgress(newProgress);// 设置进度值
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);// 加载完网页进度条消失
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an outside browser.
		web_realname.setWebViewClient(new WebViewClient());

	}

	private void initView() {
		txt_exit = findViewById(Helper.getResId(activity, "txt_exit"));
		txt_exit.setOnClickListener(this);
		web_realname = findViewById(Helper.getResId(activity, "web_realname"));
		pb = findViewById(Helper.getResId(activity, "pb"));
		pb.setMax(100);
		img_vip = findViewById(Helper.getResId(activity, "img_vip"));
		lin_lb = findViewById(Helper.getResId(activity, "lin_lb"));
		img_lb = findViewById(Helper.getResId(activity, "img_lb"));
		txt_lb = findViewById(Helper.getResId(activity, "txt_lb"));

		lin_xx = findViewById(Helper.getResId(activity, "lin_xx"));
		img_xx = findViewById(Helper.getResId(activity, "img_xx"));
		txt_xx = findViewById(Helper.getResId(activity, "txt_xx"));

		img_back = findViewById(Helper.getResId(activity, "img_back"));
		lin_back = findViewById(Helper.getResId(activity, "lin_back"));
		img_userimage = findViewById(Helper.getResId(activity, "img_userimage"));
		findViewById(R.id.lin_gong_lue).setOnClickListener(this);
		// The avatar comes from the static BuoyActivity.touxiangDrawable, shared across every buoy
		// fragment that reads it.
		img_userimage.setImageDrawable(BuoyActivity.touxiangDrawable);
		img_userimage.setOnClickListener(this);
		img_back.setOnClickListener(this);
		lin_back.setOnClickListener(this);
		img_lb.setOnClickListener(this);
		img_xx.setOnClickListener(this);
		txt_lb.setOnClickListener(this);
		txt_xx.setOnClickListener(this);
		lin_lb.setOnClickListener(this);
		lin_xx.setOnClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Passes on goback's result, so the back key counts as consumed only when a WebView
			// history step was taken.
			return goback();
		}
		return false;
	}

	public boolean goback() {
		// With no earlier page in the WebView, nothing happens here and false is returned.
		if(web_realname.canGoBack()) {
			web_realname.goBack();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == (Helper.getResId(activity, "img_back"))
				|| v.getId() == (Helper.getResId(activity, "lin_back"))) {
			// The boolean is ignored here, so with no page history this click leaves the screen as
			// it is.
			goback();
		} else if (v.getId() == (Helper.getResId(activity, "txt_exit"))) {
			activity.finish();

		} else if (v.getId() == (Helper.getResId(activity, "img_userimage"))) {
			startFragment(new BuoyFrag());
		} else if (v.getId() == (Helper.getResId(activity, "lin_smrz"))
				|| v.getId() == (Helper.getResId(activity, "img_smrz"))
				|| v.getId() == (Helper.getResId(activity, "txt_smrz"))) {
			 // Message 0 is posted to the new fragment's handler before it is attached.
			 BuoyRealNameFrag renzheng = new BuoyRealNameFrag();
			renzheng.handler.sendEmptyMessage(0);
			startFragment(renzheng);

		} else if (v.getId() == (Helper.getResId(activity, "lin_lb"))
				|| v.getId() == (Helper.getResId(activity, "img_lb"))
				|| v.getId() == (Helper.getResId(activity, "txt_lb"))) {
			PackectFrag baoguo = new PackectFrag();
			baoguo.handler.sendEmptyMessage(5);
			startFragment(baoguo);
		} else if (v.getId() == (Helper.getResId(activity, "lin_xx"))
				|| v.getId() == (Helper.getResId(activity, "img_xx"))
				|| v.getId() == (Helper.getResId(activity, "txt_xx"))) {
			// Clears the dot and sdk.hasMsg, then replaces this fragment with a fresh instance of
			// itself, which reloads the message page from the start.
			txt_news_num.setVisibility(View.GONE);
			sdk.hasMsg = false;
			BuoyXiaoXiFrag xiaoxi = new BuoyXiaoXiFrag();
			xiaoxi.handler.sendEmptyMessage(5);
			startFragment(xiaoxi);
		}else if(v.getId() == R.id.lin_gong_lue) {
			startFragment(new BuoyGongLueFrag());
		}

	}

}
