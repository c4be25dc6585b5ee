/*
 * Shows an agreement page in a WebView, with a title bar and a progress bar. handleMessage sets
 * comeFrom, and init reads it once during onActivityCreated. Together with the SDK's is_logo flag,
 * it picks which page loads. The loaded page can then replace the title through the ContactJS
 * bridge.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import zty.sdk.utils.Helper;

/*
 * 注册协议的Fragment
 * */
public class Agreement2Frag extends BaseFragment{

	// 来自哪个迈界面 1,新手不填 ,2,注册界面,3，绑定
	private int comeFrom;
	private TextView txt_agreement_name;
	ProgressBar pb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(Helper.getLayoutId(activity,"agreement2_text"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here because its views are looked up through the activity, so they must
		// already be in its view hierarchy.
		init();
	}

	private void init() {
		txt_agreement_name = findViewById(Helper.getResId(activity,"txt_agreement_name"));
		//初始化答案启动进度条
		pb = findViewById(Helper.getResId(activity,"pb"));
		pb.setMax(100);
		WebView webView = findViewById(Helper.getResId(activity,"webView1"));
		webView.getSettings().setJavaScriptEnabled(true);
		// comeFrom 4 uses a fixed title and page. Every other value, including the default 0,
		// loads one of two pages chosen by whether is_logo equals "1", each with the SDK game id
		// appended.
		if(comeFrom==4){
			txt_agreement_name.setText("星辰游玩征信授权书");
			webView.loadUrl("http://203.0.113.10:8082/portal/realNameAuthentication/protocol.do?game_id=431");
		} else {
			if(sdk.is_logo.equals("1")) {
				webView.loadUrl("http://notice.example/subpage/notice/Agreement2.html?game_id="+sdk.gameId);
			}else {
				webView.loadUrl("http://notice.example/subpage/notice/Agreement.html?game_id="+sdk.gameId);
			}
		}
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100. The bar hides at 100 and is not shown again for
				// later loads in this fragment.
				pb.setProgress(newProgress);
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,String url){
				view.loadUrl(url);

				return true;
			}
		});

		webView.addJavascriptInterface(new Contact(), "ContactJS");
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what < 100){
			// Only what values below 100 become comeFrom. The message must be handled before
			// onActivityCreated to change the page loaded.
			comeFrom = msg.what;
		}
		return super.handleMessage(msg);
	}

	private class Contact {
		@JavascriptInterface
		public void getTitle(String text){
			// Bridge calls arrive off the UI thread, so the title change is posted to it.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					txt_agreement_name.setText(text);
				}
			});
		}
	}
}
