/*
 * Shows a per-user strategy web page under the same floating-menu header, with the URL built from
 * account fields and sdk state. onActivityCreated binds views, fills the VIP badge and unread
 * marker, then configures and loads the WebView and exposes a Contact bridge as "ContactJS" so
 * page script can copy text to the clipboard and launch an external messaging app. Back first
 * walks the WebView history; when none is left the header back button finishes the activity while
 * the back key returns false. Layouts and the extra lin_xiao_xi entry come from R constants, and
 * the avatar comes from BuoyActivity.touxiangDrawable.
 */
package zty.sdk.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import zty.sdk.R;
import zty.sdk.activity.BuoyActivity;
import zty.sdk.activity.LoginActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.Helper;
import zty.sdk.utils.ShowVipUtil;

public class BuoyGongLueFrag extends BaseFragment implements View.OnClickListener, LoginActivity.LKeyListener {
    private ImageView img_back;
    private ImageView img_vip;
    private TextView txt_exit;
    private TextView txt_lb, txt_news_num;
    private TextView txt_xx;
    private TextView txt_smrz;
    private LinearLayout lin_back;
    private LinearLayout lin_lb;
    private LinearLayout lin_xx;
    private LinearLayout lin_smrz;
    private WebView web_realname;
    private ImageView img_lb;
    private ImageView img_xx;
    private ImageView img_smrz;
    private ImageView img_userimage;
    private int comeFrom;
    ProgressBar pb;
    private LinearLayout lin_xiao_xi;
    /**
     * Holds the runtime class's simple name, used as the tag when the loaded URL is logged.
     */
    private final String TAG = this.getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = null;
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Landscape inflates buoy_gong_lue and any other orientation the "_port" layout; both must
        // contain every id bound in initView.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            v = inflater.inflate(R.layout.buoy_gong_lue, container, false);
        } else {
            //竖屏
            v = inflater.inflate(R.layout.buoy_gong_lue_port, container, false);
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first because showVip and showData use img_vip, web_realname and pb,
        // which it binds.
        initView();
        showVip();
        showNews();
        showData();
    }

    private void showNews() {
        // Bound here, not in initView, so the message branch of onClick relies on this call having
        // run; the marker is only turned visible, never hidden, by this method.
        txt_news_num = findViewById(Helper.getResId(activity, "txt_news_num"));
        if (sdk.hasMsg) {
            txt_news_num.setVisibility(View.VISIBLE);
        }
    }

    private void showVip() {
        // isauto chooses which badge helper renders the VIP level; values other than 0 or 1 draw
        // nothing.
        if (GameSDK.account.getIsauto() == 0) {
            ShowVipUtil.zsvip_level(GameSDK.account.getVip_level(), activity, img_vip);
        }
        if (GameSDK.account.getIsauto() == 1) {
            ShowVipUtil.fzsvip_levle(GameSDK.account.getVip_level(), activity, img_vip);
        }
    }


    private void showData() {


        // Values are concatenated as they are; for example userid 42, gameId 7 and is_logo "1"
        // give a query ending "&userid=42&useracount=" plus sdk.mzbalance plus
        // "&gameid=7&islogo=1".
        String url = "https://game.gamesdk.example/sdkweb/strategy/appdetail.html" + "?username=" + GameSDK.account.getUpdate_username()
                + "&userid=" + GameSDK.account.getUserid() + "&useracount=" + sdk.mzbalance + "&gameid="+sdk.gameId+"&islogo="+sdk.is_logo;
        Log.d(TAG,"loadUrl:" + url);
        web_realname.loadUrl(url);

        // LOAD_NO_CACHE makes each open fetch the page afresh, DOM storage lets page scripts keep
        // state, and the mixed-content mode lets some plain-http subresources load on a secure
        // page.
        web_realname.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web_realname.getSettings().setDomStorageEnabled(true);
        web_realname.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        web_realname.getSettings().setSupportZoom(false);
        web_realname.getSettings().setBuiltInZoomControls(true);
        web_realname.getSettings().setJavaScriptEnabled(true);
        web_realname.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {

                // Progress maps directly because pb's max is 100; the bar is hidden at 100 and
                // never reshown, so in-page navigations afterwards show no progress.
                pb.setProgress(newProgress);
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Installing a WebViewClient whose override returns the default false keeps link
        // navigation inside this WebView instead of an external browser, which is what builds the
        // history that goback walks.
        web_realname.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Page script reaches the Contact object as window.ContactJS; only its
        // @JavascriptInterface methods are callable from the page.
        web_realname.addJavascriptInterface(new Contact(), "ContactJS");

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
        lin_xiao_xi = findViewById(R.id.lin_xiao_xi);

        img_back = findViewById(Helper.getResId(activity, "img_back"));
        lin_back = findViewById(Helper.getResId(activity, "lin_back"));
        img_userimage = findViewById(Helper.getResId(activity, "img_userimage"));
        // The avatar image is taken from a static field on BuoyActivity, shared rather than loaded
        // here.
        img_userimage.setImageDrawable(BuoyActivity.touxiangDrawable);
        img_userimage.setOnClickListener(this);
        img_back.setOnClickListener(this);
        lin_back.setOnClickListener(this);
        img_lb.setOnClickListener(this);
        img_xx.setOnClickListener(this);
        txt_lb.setOnClickListener(this);
        txt_xx.setOnClickListener(this);
        // lin_xiao_xi is an extra entry that opens the message fragment directly.
        lin_xiao_xi.setOnClickListener(this);
        lin_lb.setOnClickListener(this);
        lin_xx.setOnClickListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns true only when the WebView stepped back a page; with no history left it
            // returns false.
            return goback();
        }
        return false;
    }

    public boolean goback() {
        // canGoBack is true only after in-WebView navigation, so on the first page nothing is
        // consumed.
        if (web_realname.canGoBack()) {
            web_realname.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        } else {
            return false;
        }

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == Helper.getResId(activity, "img_back") || id == Helper.getResId(activity, "lin_back")) {

            // The header back button steps back through page history and, once at the first page,
            // finishes the whole activity.
            if (!goback()) {
                activity.finish();
            }

        } else if (id == Helper.getResId(activity, "txt_exit")) {
            activity.finish();
        } else if (id == Helper.getResId(activity, "img_userimage")) {
            startFragment(new BuoyFrag());
        } else if (id == Helper.getResId(activity, "lin_smrz") || id == Helper.getResId(activity, "img_smrz") || id == Helper.getResId(activity, "txt_smrz")) {
            BuoyRealNameFrag fragment = new BuoyRealNameFrag();
            // Message 0 is posted to the new fragment's handler before it is shown; its meaning
            // lies in that handler.
            fragment.handler.sendEmptyMessage(0);
            startFragment(fragment);
        } else if (id == Helper.getResId(activity, "lin_lb") || id == Helper.getResId(activity, "img_lb") || id == Helper.getResId(activity, "txt_lb")) {
            PackectFrag fm = new PackectFrag();
            // This entry posts 5, not the 8 the agreement fragment sends, before showing the
            // gift-pack fragment.
            fm.handler.sendEmptyMessage(5);
            startFragment(fm);
        } else if (id == Helper.getResId(activity, "lin_xx") || id == Helper.getResId(activity, "img_xx") || id == Helper.getResId(activity, "txt_xx")) {
            // sdk.hasMsg is cleared along with the marker so the next fragment's showNews keeps
            // the marker hidden.
            txt_news_num.setVisibility(View.GONE);
            sdk.hasMsg = false;
            BuoyXiaoXiFrag fm = new BuoyXiaoXiFrag();
            fm.handler.sendEmptyMessage(5);
            startFragment(fm);
        } else if (id == R.id.lin_xiao_xi) {
            startFragment(new BuoyXiaoXiFrag());
        }
    }

    /**
     * Bridge object whose methods page script calls with text to share; each copies the text,
     * shows a toast and launches a fixed external app.
     */
    private class Contact {
        @JavascriptInterface
        public void shareToWechat(String str) {
            // The text becomes the primary clip under the label "OcrText", replacing whatever was
            // on the clipboard before.
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

            // 将文本内容放到系统剪贴板里。
            cmb.setPrimaryClip(ClipData.newPlainText("OcrText", str));
            Toast.makeText(getContext(), "链接已经复制", Toast.LENGTH_LONG).show();
            // The app is started by an explicit component name, so if that app is not installed
            // startActivity throws ActivityNotFoundException.
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            Intent intent = new Intent();
            intent.setComponent(comp);
            // FLAG_ACTIVITY_NEW_TASK makes the external app open in its own task rather than on
            // top of this SDK's activity stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }

        @JavascriptInterface
        public void shareToQQ(String str) {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

            // 将文本内容放到系统剪贴板里。
            cmb.setPrimaryClip(ClipData.newPlainText("OcrText", str));

            Toast.makeText(getContext(), "链接已经复制", Toast.LENGTH_LONG).show();
            // Same flow as shareToWechat, except the explicit component points at a different
            // app's launch activity.
            ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
            Intent intent = new Intent();
            intent.setComponent(comp);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
