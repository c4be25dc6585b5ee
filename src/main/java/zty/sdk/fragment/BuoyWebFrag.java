/*
 * Shows one page of the float-ball center in a WebView inside a fragment. Each subclass passes a
 * page path, and onActivityCreated loads that page with the current account, balance, game id and
 * logo flag as query parameters; a progress bar follows the load until it reaches 100.
 * handleMessage records where the screen was opened from. The back text, the system back key and
 * goback all follow one rule: step back through the page history first, then either close the
 * activity or return to BuoyFrag. Subclasses override showFileChooser when a page needs to pick
 * files.
 */
package zty.sdk.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import zty.sdk.activity.LoginActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.Helper;

/**
 * 浮标中心的网页（礼包、充值、充值记录、在线提问）：账号的门户页面、进度条、返回个人中心
 */
public abstract class BuoyWebFrag extends BaseFragment implements View.OnClickListener, LoginActivity.LKeyListener {
    /**
     * Page path relative to the sdkweb base, fixed for each subclass through the constructor.
     */
    private final String page;
    /**
     * Taken from msg.what in handleMessage; it stays 0 if no message arrives, and 0 makes goback
     * close the whole activity instead of opening BuoyFrag.
     */
    private int comeFrom;
    private WebView web_realname;

    BuoyWebFrag(String page) {
        this.page = page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "buoy_web_page"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById(Helper.getResId(activity, "back")).setOnClickListener(this);
        final ProgressBar pb = findViewById(Helper.getResId(activity, "pb"));
        web_realname = findViewById(Helper.getResId(activity, "web_realname"));
        // Pages need script and DOM storage; the plain WebViewClient keeps link navigation inside
        // this view, so canGoBack has history to walk.
        web_realname.getSettings().setJavaScriptEnabled(true);
        web_realname.getSettings().setDomStorageEnabled(true);
        web_realname.setWebViewClient(new WebViewClient());
        web_realname.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                // Hidden only at exactly 100, and nothing here makes it visible again for later
                // navigation in the same view.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // The default false lets the WebView handle the chooser request itself; a subclass
                // that returns true takes over the callback.
                return showFileChooser(callback);
            }
        });
        // GameSDK.account is read directly, so this screen needs a logged-in account; mzbalance is
        // whatever queryBalance last stored, or "0".
        web_realname.loadUrl("https://game.sdk-host.example/sdkweb/" + page + "?username=" + GameSDK.account.getUsn()
                + "&userid=" + GameSDK.account.getUserid() + "&useracount=" + sdk.mzbalance + "&gameid=" + sdk.gameId
                + "&islogo=" + sdk.is_logo);
    }

    // 网页要选文件：默认不处理
    boolean showFileChooser(ValueCallback<Uri[]> callback) {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        comeFrom = msg.what;
        return true;
    }

    @Override
    public void onClick(View v) {
        goback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        goback();
        return true;
    }

    // 网页能后退就后退；否则回个人中心，没有来处（comeFrom 0）就关掉
    private void goback() {
        // Example: after following two links inside the page, the first two back presses walk the
        // page history; the third, with comeFrom 0, finishes the activity.
        if (web_realname.canGoBack()) {
            web_realname.goBack();
        } else if (comeFrom == 0) {
            activity.finish();
        } else {
            startFragment(new BuoyFrag());
        }
    }
}
