/*
 * Shows an agreement web page inside the floating-menu screen, under a header with a VIP badge, an
 * unread-message marker and entries that open the real-name, gift-pack and message fragments.
 * onActivityCreated binds the views first, then fills the badge and marker, then loads one of two
 * agreement pages chosen by sdk.is_logo into the WebView, whose load progress drives the
 * ProgressBar. The back key and the back buttons both open BuoyUpgradeFrag rather than stepping
 * through the page history, and the exit label finishes the host activity.
 */
package zty.sdk.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import zty.sdk.activity.LoginActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.Helper;
import zty.sdk.utils.ShowVipUtil;

public class BuoyAgreementFrag extends BaseFragment implements View.OnClickListener, LoginActivity.LKeyListener {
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
    private WebView webView;
    private ImageView img_lb;
    private ImageView img_xx;
    private ImageView img_smrz;
    private ImageView img_userimage;
    private int comeFrom;
    ProgressBar pb;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is picked by the orientation at creation time: landscape gets
        // "buoy_agreement" and every other value, including undefined, gets the "_port" variant,
        // so both layouts must carry every id that initView looks up.
        View v=null;
        //切换横竖屏
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            v = inflater.inflate(Helper.getLayoutId(activity,"buoy_agreement"), container, false);
        } else {
            //竖屏
            v = inflater.inflate(Helper.getLayoutId(activity,"buoy_agreement_port"), container, false);
        }

        return v;

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initView binds webView, pb and img_vip, which the later calls
        // dereference, so running them first would throw a NullPointerException.
        initView();
        showVip();
        showNews();
        initData();

    }

    private void showNews() {
        // The marker is bound here rather than in initView, so the message branch of onClick
        // depends on this having run; it is only ever made visible here and keeps its layout state
        // when hasMsg is false.
        txt_news_num = findViewById(Helper.getResId(activity, "txt_news_num"));
        if (sdk.hasMsg) {
            txt_news_num.setVisibility(View.VISIBLE);
        }
    }

    private void showVip() {
        // isauto picks which helper draws the VIP level; any value other than 0 or 1 leaves
        // img_vip as the layout set it.
        if (GameSDK.account.getIsauto() == 0) {
            ShowVipUtil.zsvip_level(GameSDK.account.getVip_level(), activity, img_vip);
        }
        if (GameSDK.account.getIsauto() == 1) {
            ShowVipUtil.fzsvip_levle(GameSDK.account.getVip_level(), activity, img_vip);
        }
    }


    private void initData() {


        // equals is called on sdk.is_logo, so it must be non-null; "1" selects the second page and
        // any other value, such as "0", the first, each with the game id appended so the page can
        // differ per game.
        if (sdk.is_logo.equals("1")){

            webView.loadUrl("https://tf.gamesdk.example/subpage/notice/Agreement2.html?game_id="+sdk.gameId);
        }else {

        webView.loadUrl("https://tf.gamesdk.example/subpage/notice/Agreement.html?game_id="+sdk.gameId);
        }

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // JavaScript is enabled so scripts on the agreement page can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {

                // newProgress runs from 0 to 100, matching the max set in initView, so it is
                // passed through unscaled; once hidden at 100 the bar is never shown again, so a
                // later reload shows no progress.
                pb.setProgress(newProgress);
                if(newProgress==100)
                    pb.setVisibility(View.GONE);
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    private void initView() {
        txt_exit = findViewById(Helper.getResId(activity, "txt_exit"));
        txt_exit.setOnClickListener(this);
        webView = findViewById(Helper.getResId(activity, "webView"));
        pb = findViewById(Helper.getResId(activity, "pb"));
        pb.setMax(100);
        img_vip = findViewById(Helper.getResId(activity, "img_vip"));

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
        // Icon, label and container of each entry all share this fragment as their listener, and
        // onClick tells them apart by resolved id.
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
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back always leads to BuoyUpgradeFrag, whatever the page history, and false is returned
        // in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return false;
    }

    public void goback() {
        startFragment(new BuoyUpgradeFrag());
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ids are resolved by name through Helper.getResId on each click and compared with the
        // clicked view's id, so one branch covers the icon, label and container of an entry.
        if (id == Helper.getResId(activity, "img_back") || id == Helper.getResId(activity, "lin_back")) {

            goback();

        } else if (id == Helper.getResId(activity, "txt_exit")) {
            // Exit finishes the whole host activity, not just this fragment.
            activity.finish();
        } else if (id == Helper.getResId(activity, "img_userimage")) {
            startFragment(new BuoyFrag());
        } else if (id == Helper.getResId(activity, "lin_smrz") || id == Helper.getResId(activity, "img_smrz")||id == Helper.getResId(activity, "txt_smrz")) {
            BuoyRealNameFrag fragment = new BuoyRealNameFrag();
            // An empty message 8 is posted to the new fragment's handler before startFragment
            // shows it; what 8 means is decided by that handler.
            fragment.handler.sendEmptyMessage(8);
            startFragment(fragment);
        } else if (id == Helper.getResId(activity, "lin_lb") || id == Helper.getResId(activity, "img_lb")|| id == Helper.getResId(activity, "txt_lb")) {
            PackectFrag fm = new PackectFrag();
            fm.handler.sendEmptyMessage(8);
            startFragment(fm);
        } else if (id == Helper.getResId(activity, "lin_xx") || id == Helper.getResId(activity, "img_xx")|| id == Helper.getResId(activity, "txt_xx")) {
            // The flag in sdk is cleared as well as the marker, so showNews in the next fragment
            // keeps its marker hidden until something sets hasMsg again.
            txt_news_num.setVisibility(View.GONE);
            sdk.hasMsg=false;
            BuoyXiaoXiFrag fm = new BuoyXiaoXiFrag();
            fm.handler.sendEmptyMessage(8);
            startFragment(fm);
        }
    }
}
