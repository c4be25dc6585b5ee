package zty.sdk.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import zty.sdk.R;
import zty.sdk.activity.LoginActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.Helper;
import zty.sdk.utils.ShowVipUtil;
import zty.sdk.utils.Util_G;

public class BuoyRealNameFrag extends BaseFragment implements View.OnClickListener, LoginActivity.LKeyListener {
	private ImageView img_userimage, img_back, img_smrz, img_lb, img_xx,img_vip;
	private LinearLayout lin_back, lin_smrz, lin_lb, lin_xx;
	private TextView txt_exit, txt_smrz, txt_lb, txt_xx;
	private TextView txt_news_num;
	private WebView web_realname;
	/**
	 * Selects which fragment goback opens, from 0 to 8; any other value makes goback open nothing.
	 */
	private int comeFrom;
	ProgressBar pb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Landscape and portrait use separate layouts, but both must contain every id looked up in
		// initView.
		int orientation = getResources().getConfiguration().orientation;
		View view;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			view = inflater.inflate(Helper.getLayoutId(activity, "buoy_realname"), container, false);
		} else {
			view = inflater.inflate(Helper.getLayoutId(activity, "buoy_realname_port"), container, false);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because showVip needs img_vip and showData needs web_realname
		// and pb; calling them earlier would hit null fields.
		initView();
		showVip();
		showNews();
		showData();

	}

	private void showNews() {
		// txt_news_num is looked up here and not in initView, so this must run before any click
		// reaches the message-tab branch of onClick.
		txt_news_num = findViewById(Helper.getResId(activity, "txt_news_num"));
		if (sdk.hasMsg) {

			txt_news_num.setVisibility(View.VISIBLE);
		}

	}

	private void showVip() {

		// Only isauto values 0 and 1 draw a badge, each through its own ShowVipUtil helper; any
		// other value leaves img_vip as the layout set it.
		if (GameSDK.account.getIsauto() == 0) {
			ShowVipUtil.zsvip_level(GameSDK.account.getVip_level(), activity, img_vip);
		}
		if (GameSDK.account.getIsauto() == 1) {
			ShowVipUtil.fzsvip_levle(GameSDK.account.getVip_level(), activity, img_vip);
		}
	}

	private void showData() {
		// The query carries the account's usn and sdk.gameId, appended as they are without URI
		// encoding.
		web_realname.loadUrl("https://gm.sdk-host.example:8088/app/realNameAuthentication/index.do?muzhiName="+GameSDK.account.getUsn()+"&game_id="+sdk.gameId);
		web_realname.getSettings().setSupportZoom(false);
		web_realname.getSettings().setBuiltInZoomControls(true);
		web_realname.getSettings().setJavaScriptEnabled(true);
		web_realname.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs 0–100, matching pb.setMax(100). The bar is hidden at 100 and
				// nothing shows it again for later page loads.
				pb.setProgress(newProgress);//设置进度值  
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);//加载完网页进度条消失  
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		web_realname.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("usfun://")) {
					Util_G.debug("--------------"+url);
					 BuoyFrag home = new BuoyFrag();
					 home.handler.sendEmptyMessage(23);
					 startFragment(home);
					 view.loadUrl(url);
				} else if (!url.startsWith("http:") && !url.startsWith("https:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					view.loadUrl(url);
					return false;
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				web_realname.loadUrl("");
				Util_G.debug(errorCode);
				// Only a failed host lookup produces the toast; every other error code is just
				// logged.
				if (errorCode == ERROR_HOST_LOOKUP) {
					Util_G.debug("没有网络啦..");
					sdk.makeToast("请连接网络后重试");
				}
			}

		});

	}

	private void initView() {
		txt_exit = findViewById(Helper.getResId(activity, "txt_exit"));
		txt_exit.setOnClickListener(this);
		web_realname = findViewById(Helper.getResId(activity, "web_realname"));
		pb = findViewById(Helper.getResId(activity, "pb"));
		pb.setMax(100);
        img_vip=findViewById(Helper.getResId(activity, "img_vip"));
		lin_lb = findViewById(Helper.getResId(activity, "lin_lb"));
		img_lb = findViewById(Helper.getResId(activity, "img_lb"));
		txt_lb = findViewById(Helper.getResId(activity, "txt_lb"));

		lin_xx = findViewById(Helper.getResId(activity, "lin_xx"));
		img_xx = findViewById(Helper.getResId(activity, "img_xx"));
		txt_xx = findViewById(Helper.getResId(activity, "txt_xx"));

		lin_smrz = findViewById(Helper.getResId(activity, "lin_smrz"));
		img_smrz = findViewById(Helper.getResId(activity, "img_smrz"));
		txt_smrz = findViewById(Helper.getResId(activity, "txt_smrz"));

		img_back = findViewById(Helper.getResId(activity, "img_back"));
		lin_back = findViewById(Helper.getResId(activity, "lin_back"));
		img_userimage = findViewById(Helper.getResId(activity, "img_userimage"));
		findViewById(R.id.lin_gong_lue).setOnClickListener(this);
		img_userimage.setOnClickListener(this);
		img_back.setOnClickListener(this);
		lin_back.setOnClickListener(this);
		img_smrz.setOnClickListener(this);
		img_lb.setOnClickListener(this);
		img_xx.setOnClickListener(this);
		txt_smrz.setOnClickListener(this);
		txt_lb.setOnClickListener(this);
		txt_xx.setOnClickListener(this);
		lin_smrz.setOnClickListener(this);
		lin_lb.setOnClickListener(this);
		lin_xx.setOnClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		// Returns false even after handling the back key, so the key is never reported as
		// consumed.
		return false;
	}

	public void goback() {

		// Checks are independent ifs, and only the last pair is an else-if; since each value
		// matches one branch, at most one fragment is started.
		if (comeFrom == 0) {
			startFragment(new BuoyFrag());
		}
		if (comeFrom == 1) {
			startFragment(new PackectFrag());
		}
		if (comeFrom == 2) {
			startFragment(new BuoyXiaoXiFrag());
		}
		if (comeFrom == 3) {
			startFragment(new BuoyMZPayFrag());
		}
		if (comeFrom == 4) {
			startFragment(new BindFrag());
		}
		if (comeFrom == 5) {
			startFragment(new BuoyUpgradeFrag());
		}
		if (comeFrom == 6) {
			startFragment(new ChangePsdFrag());
		}

		if (comeFrom == 7) {
			startFragment(new BuoyPayRecordFrag());
		} else if (comeFrom == 8) {
			startFragment(new BuoyAgreementFrag());

		}

	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name through Helper.getResId on every click instead of being
		// compared with R.id constants.
		if (v.getId() == (Helper.getResId(activity, "img_back")) || v.getId() == (Helper.getResId(activity, "lin_back"))) {
			goback();
		} else if (v.getId() == (Helper.getResId(activity, "txt_exit"))) {
			// Finishes the whole hosting activity, which closes the buoy panel rather than only
			// this fragment.
			activity.finish();

		} else if (v.getId() == (Helper.getResId(activity, "img_userimage"))) {
			startFragment(new BuoyFrag());
		} else if (v.getId() == (Helper.getResId(activity, "lin_smrz")) || v.getId() == (Helper.getResId(activity, "img_smrz"))
				|| v.getId() == (Helper.getResId(activity, "txt_smrz"))) {
			// already on the real-name page: nothing to do

		} else if (v.getId() == (Helper.getResId(activity, "lin_lb")) || v.getId() == (Helper.getResId(activity, "img_lb"))
				|| v.getId() == (Helper.getResId(activity, "txt_lb"))) {
			// Message 5 is posted to the new fragment's handler before startFragment attaches it.
			PackectFrag baoguo = new PackectFrag();
			baoguo.handler.sendEmptyMessage(5);
			startFragment(baoguo);
		} else if (v.getId() == (Helper.getResId(activity, "lin_xx")) || v.getId() == (Helper.getResId(activity, "img_xx"))
				|| v.getId() == (Helper.getResId(activity, "txt_xx"))) {
			// Clears the dot and sdk.hasMsg before switching, so the next fragment's showNews
			// finds no unread messages.
			txt_news_num.setVisibility(View.GONE);
			sdk.hasMsg = false;
			BuoyXiaoXiFrag xiaoxi = new BuoyXiaoXiFrag();
			xiaoxi.handler.sendEmptyMessage(5);
			startFragment(xiaoxi);
		}else if(v.getId()==(R.id.lin_gong_lue)) {
			startFragment(new BuoyGongLueFrag());
		}

	}
}
