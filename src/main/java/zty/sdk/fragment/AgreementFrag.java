/*
 * Shows the registration agreement in a WebView and sends the user back to where they came from.
 * uiType decides whether OK and cancel buttons appear; each goes back first and then runs its
 * optional callback. comeFrom is set through handleMessage before onActivityCreated. It picks both
 * the page loaded and where goback leads when the back stack is empty. The back image and the back
 * key both route into goback, and the page can set the title through the ContactJS bridge.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import zty.sdk.R;
import zty.sdk.activity.LoginActivity;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.Helper;

/*
 * 注册协议的Fragment
 */
public class AgreementFrag extends BaseFragment implements LoginActivity.LKeyListener {

    private ImageView back;
    private ImageView close;
    ProgressBar pb;
    /**
     * uiType and both callbacks are read only in init, so callers must set them before
     * onActivityCreated. With NORMAL, the help icon and both buttons are hidden.
     */
    public UIType uiType = UIType.NORMAL;
    public DialogUtil.DialogCallBack okCallback, cancelCallback;
    // 来自哪个迈界面 1,新手不填 ,2,注册界面,3，绑定
    private int comeFrom;
    private TextView txt_agreement_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "agreement_text"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        back = findViewById(Helper.getResId(activity, "back"));
        close = findViewById(Helper.getResId(activity, "close"));
        Button ok = findViewById(Helper.getResId(activity, "ok"));
        Button cancel = findViewById(R.id.cancel);
        if (uiType == UIType.NORMAL) {
            findViewById(R.id.wenhao).setVisibility(View.GONE);
            ok.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        } else {
            // goback runs before the callback, so the pop or new fragment is already requested
            // when the callback runs.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goback();
                    if (okCallback != null)
                        okCallback.callBack();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goback();
                    if (cancelCallback != null)
                        cancelCallback.callBack();
                }
            });
        }
        txt_agreement_name = findViewById(Helper.getResId(activity, "txt_agreement_name"));
        // close is always hidden; back is the only navigation image wired up.
        close.setVisibility(View.GONE);
        // 初始化答案启动进度条
        pb = findViewById(Helper.getResId(activity, "pb"));
        pb.setMax(100);
        WebView wv = findViewById(Helper.getResId(activity, "webView1"));
        // LOAD_NO_CACHE fetches the page from the network on every open instead of reusing a
        // stored copy.
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setJavaScriptEnabled(true);
        // comeFrom 4 uses a fixed title and page. Any other value picks one of two pages by
        // is_logo, each carrying the SDK game id.
        if (comeFrom == 4) {
            txt_agreement_name.setText("星辰游玩征信授权书");
            wv.loadUrl("http://203.0.113.10:8082/portal/realNameAuthentication/protocol.do?game_id=431");
        } else {
            if (sdk.is_logo.equals("1")) {
                wv.loadUrl("http://sdk.example:8080/sdk/ngreement2.jsp?game_id=" + sdk.gameId);
            } else {
                wv.loadUrl("http://sdk.example:8080/sdk/ngreement.jsp?game_id=" + sdk.gameId);
            }
        }
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error, the page content is replaced by a short inline message encoded
                // as UTF-8 HTML.
                view.loadData("网络异常", "text/html; charset=utf-8", "utf-8");
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goback();
            }
        });
        wv.addJavascriptInterface(new Contact(), "ContactJS");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls goback; both branches return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
            return false;
        }
        return false;
    }

    private void goback() {
        // When the back stack has entries, popping returns to whatever added this fragment. With
        // an empty stack, comeFrom values 1 to 5 each start a different fragment, and any other
        // value does nothing.
        if (getActivity() != null && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popBackStack();
        } else {
            if (comeFrom == 1) {
                startFragment(new QStartFrag());
            }
            if (comeFrom == 2) {
                startFragment(new RegistFrag());
            }
            if (comeFrom == 3) {
                startFragment(new BindFrag());
            }
            if (comeFrom == 4) {
                startFragment(new RealNameFrag());
            }
            if (comeFrom == 5) {
                // For 5, message 4 is queued on the new RegistFrag's own handler, and the SDK info
                // comeFrom is set to 4, before the fragment is started.
                RegistFrag regist = new RegistFrag();
                regist.handler.sendEmptyMessage(4);
                sdk.info.setComeFrom(4);
                startFragment(regist);
            }
        }

    }

    private void register() {
        startFragment(new LoginUitlFrag());
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Values of 100 and above leave comeFrom unchanged; the message still reaches the base
        // handler.
        if (msg.what < 100) {
            comeFrom = msg.what;
        }
        return super.handleMessage(msg);
    }

    private class Contact {
        @JavascriptInterface
        public void getTitle(String text) {
            // Bridge calls come in on a non-UI thread, so the title update is posted to the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txt_agreement_name.setText(text);
                }
            });
        }
    }

    /**
     * NORMAL shows only the agreement text. AGREE_BUTTON adds the OK and cancel buttons with their
     * callbacks.
     */
    public enum UIType {
        NORMAL, AGREE_BUTTON
    }
}
