/*
 * Builds the personal-center screen of the floating buoy. It picks a landscape or portrait layout,
 * binds the header views and menu rows, and loads a remote user-center page into an embedded
 * WebView whose ContactJS bridge reads and updates the shared sdk account. Taps on native rows and
 * calls from the page both end either in startFragment, with a new fragment primed by a message
 * code, or in a confirmation dialog built by getCallBacks. onActivityCreated must run initView
 * before initData, because initData writes into the views and configures the WebView that initView
 * looks up. Image picks started by the page return through onActivityResult, which answers the
 * page's chooser and also refreshes the shared avatar drawable.
 */
package zty.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import zty.sdk.R;
import zty.sdk.activity.BuoyActivity;
import zty.sdk.activity.LoginActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.listener.selMZbalanceListener;
import zty.sdk.model.MZbalance;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.Helper;
import zty.sdk.utils.ShowVipUtil;
import zty.sdk.utils.Util_G;

/**
 * Implements the LoginActivity and BuoyActivity listener interfaces, so the host activity can call
 * back into it; updateTouXiang is one of those overridden hooks.
 */
public class BuoyFrag extends BaseFragment implements View.OnClickListener, LoginActivity.LKeyListener,
        BuoyActivity.BuoyActivityListener {

    /**
     * Set by handleMessage from any message code below 100 and read by goback. Code 1 goes back to
     * PackectFrag, codes 0 and 23 close the activity, and any other value does nothing.
     */
    private int comeFrom;
    public WindowManager windowManager;
    private ImageView img_back, img_lb, img_xx, img_userimage, img_bt_pay, img_vip, img_payrecord, img_smrz;
    private LinearLayout lin_back, lin_xiao_xi;
    private RelativeLayout lin_otherusn, lin_upgrade, lin_changepsd, lin_payrecord;
    private TextView txt_usn, txt_userid, txt_otherusn, txt_upgrade, txt_payrecord, txt_changepsd, txt_ver,
            txt_MZBSel, txt_news_num, txt_exit;

    private TextView txt_smrz, txt_lb, txt_xx;
    private LinearLayout lin_xx, lin_lb;
    private WebView webView1;
    /**
     * Holds the callback the page's file chooser handed over until onActivityResult answers it.
     * Each new chooser request replaces it.
     */
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is chosen from the orientation at creation time: personal_center2 in
        // landscape, personal_center_port otherwise. Both layouts therefore need every id that
        // initView resolves.
        int orientation = this.getResources().getConfiguration().orientation;
        View view;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = inflater.inflate(Helper.getLayoutId(activity, "personal_center2"), container, false);
        } else {
            view = inflater.inflate(Helper.getLayoutId(activity, "personal_center_port"), container, false);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: initView fills the view fields that initData then writes to.
        initView();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty pick still answers the chooser with null. The WebView needs every
        // chooser callback answered before it will open another.
        if (data == null || data.getData() == null || resultCode != Activity.RESULT_OK) {
            filePathCallback.onReceiveValue(null);
        } else {
            Uri uri = data.getData();
            // The page gets the URI first. The local decode below only feeds the native avatar, so
            // an IOException there does not affect the page's own handling of the pick.
            filePathCallback.onReceiveValue(new Uri[]{uri});
            try {
                InputStream in = getContext().getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // The decoded image becomes a circular drawable stored in the static
                // BuoyActivity.touxiangDrawable, so every screen reading that field sees the same
                // avatar. updateTouXiang then pushes it into img_userimage.
                BuoyActivity.touxiangDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                BuoyActivity.touxiangDrawable.setCircular(true);
                updateTouXiang();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {

        if (webView1 != null) {

            String username;
            // The updated username wins whenever it is non-empty. For example, an update_username
            // of "" or null falls back to getUsn.
            if (!"".equals(sdk.account.getUpdate_username()) && !TextUtils.isEmpty(sdk.account.getUpdate_username())) {
                username = sdk.account.getUpdate_username();
            } else {
                username = sdk.account.getUsn();
            }

            // The page receives the encoded username, the userid, the balance, the game id and the
            // logo flag as query parameters. The balance is whatever sdk.mzbalance holds now,
            // because the balance query further down finishes later.
            String url = "https://portal.example:8080/sdk/param/SdkBuoy/userCenter.html?username=" + Uri.encode(username) + "&userid=" + sdk.account.getUserid() + "&useracount=" + this.sdk.mzbalance + "&gameid=" + this.sdk.gameId + "&islogo=" + this.sdk.is_logo;
            Log.d("TAG", "+++++++++++++++++++++++++++userCenter++++++++++++++++++++++++++++++" + url);
            webView1.loadUrl(url);
            webView1.getSettings().setJavaScriptEnabled(true);// 可用JS
            webView1.getSettings().setDomStorageEnabled(true); //支持 local storage
            // LOAD_NO_CACHE makes every load of the page fetch from the network rather than from
            // cache.
            webView1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView1.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                    // The callback is kept until the result arrives. Request code 2 routes the
                    // pick back to this fragment's onActivityResult, which does not inspect the
                    // request code. Returning true tells the WebView that the chooser is handled
                    // here.
                    filePathCallback = valueCallback;
                    Intent i = new Intent(Intent.ACTION_PICK, null);
                    i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(i, 2);
                    return true;
                }

            });
            webView1.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links on the portal host return false and load inside the WebView. Links on
                    // any other host return true, so the WebView does not navigate to them and
                    // nothing else is done with them.
                    return !"portal.example".equals(Uri.parse(url).getHost());
                }
            });
            // Page scripts reach Contact as ContactJS. Bridge methods run on a WebView background
            // thread, which is why the ones that change views post to the UI thread.
            webView1.addJavascriptInterface(new Contact(), "ContactJS");

        } else {
            Log.d("TAG", "webVie===null");
        }

        Util_G.debug_i("test", "查询一下拇指币余额");
        sdk.selMZbalance(sdk.account.getUsn(), new selMZbalanceListener() {

            @Override
            public void selMZbalanceSuccess(Object backMsg) {
                MZbalance m = (MZbalance) backMsg;
                sdk.mzbalance = m.getMz_balance();
                txt_MZBSel.setText("我的拇指币：" + sdk.mzbalance);
                Util_G.debug_i("test", "查询成功");
            }

            @Override
            public void selMZbalanceFailure(int error, String msg) {
                sdk.makeToast(msg);

            }
        });

        // The red dot follows sdk.hasMsg, which the page's getMessagesNum sets and the lin_xx row
        // clears.
        if (sdk.hasMsg) {
            txt_news_num.setVisibility(View.VISIBLE);
        }
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The same version string is repeated in the ver field of getGameAccountInfo and
        // getGameAccountUpdate.
        txt_ver.setText("V4.3.3");

        if (!sdk.account.getUsn().equals(null)) {

            // Uses the same precedence as the URL username, but here a null update_username is
            // tested explicitly before the empty check.
            if (sdk.account.getUpdate_username() != null && !sdk.account.getUpdate_username().equals("")) {
                txt_usn.setText(sdk.account.getUpdate_username());
            } else {
                txt_usn.setText(sdk.account.getUsn());
            }

        }
        txt_MZBSel.setText("拇指余额：" + sdk.mzbalance);
        if (sdk.account != null) {

            txt_userid.setText(sdk.account.getUserid());
            // With isauto 1, the upgrade label reads 账号升级 whether bstatus is "true" or "false",
            // and the password row is greyed. With isauto 0, bstatus "true" shows 已绑定 and "false"
            // shows 未绑定. Any other bstatus keeps the layout's text.
            if (sdk.account.getIsauto() == 1) {
                if (sdk.account.getIsauto() == 1 && sdk.account.getBstatus().equals("false")) {
                    txt_upgrade.setText("账号升级");
                }
                if (sdk.account.getIsauto() == 1 && sdk.account.getBstatus().equals("true")) {
                    txt_upgrade.setText("账号升级");
                }
                txt_changepsd.setTextColor(activity.getResources().getColor(Helper.getResClo(activity, "huise")));
            }
            if (sdk.account.getIsauto() == 0) {
                if (sdk.account.getIsauto() == 0 && sdk.account.getBstatus().equals("true")) {
                    txt_upgrade.setText("已绑定");
                }
                if (sdk.account.getIsauto() == 0 && sdk.account.getBstatus().equals("false")) {
                    txt_upgrade.setText("未绑定");
                }
            }

        }
        // Called last so the VIP icon reflects the same account state as the labels above.
        showVip();
    }

    //贵宾显示
    private void showVip() {
        // Accounts with isauto 0 use zsvip_level and accounts with isauto 1 use fzsvip_levle. Any
        // other isauto value leaves img_vip as the layout set it.
        if (sdk.account.getIsauto() == 0) {
            ShowVipUtil.zsvip_level(sdk.account.getVip_level(), activity, img_vip);
        }
        if (sdk.account.getIsauto() == 1) {
            ShowVipUtil.fzsvip_levle(sdk.account.getVip_level(), activity, img_vip);
        }
    }

    private void initView() {
        // Most ids are resolved by name through Helper.getResId. lin_xiao_xi and lin_gong_lue use
        // R.id directly, so both layouts must define them under those exact names.
        txt_news_num = findViewById(Helper.getResId(activity, "txt_news_num"));
        txt_exit = findViewById(Helper.getResId(activity, "txt_exit"));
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
        findViewById(R.id.lin_gong_lue).setOnClickListener(this);
        findViewById(Helper.getResId(activity, "lin_smrz")).setOnClickListener(this);
        findViewById(Helper.getResId(activity, "img_zxtw")).setOnClickListener(this);
        // Shows whatever avatar is already cached in the shared static drawable; later picks
        // arrive through updateTouXiang.
        img_userimage.setImageDrawable(BuoyActivity.touxiangDrawable);
        img_back.setOnClickListener(this);
        lin_back.setOnClickListener(this);
        img_lb.setOnClickListener(this);
        img_xx.setOnClickListener(this);
        txt_lb.setOnClickListener(this);
        txt_xx.setOnClickListener(this);
        lin_xiao_xi.setOnClickListener(this);
        lin_lb.setOnClickListener(this);
        lin_xx.setOnClickListener(this);

        txt_usn = findViewById(Helper.getResId(activity, "txt_usn"));
        txt_userid = findViewById(Helper.getResId(activity, "txt_userid"));
        txt_MZBSel = findViewById(Helper.getResId(activity, "txt_MZBsel"));
        img_bt_pay = findViewById(Helper.getResId(activity, "img_bt_pay"));
        txt_upgrade = findViewById(Helper.getResId(activity, "txt_upgrade"));
        txt_changepsd = findViewById(Helper.getResId(activity, "txt_changepsd"));
        txt_otherusn = findViewById(Helper.getResId(activity, "txt_otherusn"));
        txt_payrecord = findViewById(Helper.getResId(activity, "txt_payrecord"));
        txt_ver = findViewById(Helper.getResId(activity, "txt_ver"));
        lin_upgrade = findViewById(Helper.getResId(activity, "lin_upgrade"));
        lin_changepsd = findViewById(Helper.getResId(activity, "lin_changepsd"));
        lin_otherusn = findViewById(Helper.getResId(activity, "lin_otherusn"));
        lin_payrecord = findViewById(Helper.getResId(activity, "lin_payrecord"));
        // initData checks this for null before configuring the page.
        webView1 = findViewById(Helper.getResId(activity, "webView1"));
        txt_exit.setOnClickListener(this);
        img_bt_pay.setOnClickListener(this);
        txt_usn.setOnClickListener(this);
        txt_MZBSel.setOnClickListener(this);
        txt_upgrade.setOnClickListener(this);

        txt_changepsd.setOnClickListener(this);

        txt_otherusn.setOnClickListener(this);
        lin_upgrade.setOnClickListener(this);
        lin_changepsd.setOnClickListener(this);
        lin_otherusn.setOnClickListener(this);
        lin_payrecord.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared in order; the first matching branch
        // wins.
        int id = v.getId();
        if (id == Helper.getResId(activity, "img_back") || id == Helper.getResId(activity, "lin_back")) {

            // Back first steps through the WebView's page history and only closes the activity
            // when there is no page left to return to.
            if (webView1.canGoBack()) {
                webView1.goBack();
            } else {
                activity.finish();
            }

        } else if (id == Helper.getResId(activity, "txt_exit")) {
            activity.finish();

        } else if (id == Helper.getResId(activity, "img_zxtw")) {
            OnlineQFrag oq = new OnlineQFrag();
            // The message is queued on the new fragment's handler before the fragment is shown.
            // This class treats codes below 100 as the screen it came from, as handleMessage
            // shows.
            oq.handler.sendEmptyMessage(1);
            startFragment(oq);

        } else if (id == Helper.getResId(activity, "img_bt_pay")) {
            BuoyMZPayFrag fc = new BuoyMZPayFrag();
            fc.handler.sendEmptyMessage(13);
            startFragment(fc);

        } else if (id == Helper.getResId(activity, "lin_payrecord")
                || id == Helper.getResId(activity, "txt_payrecord")) {
            BuoyPayRecordFrag pf = new BuoyPayRecordFrag();
            pf.handler.sendEmptyMessage(13);
            startFragment(pf);

        } else if (id == Helper.getResId(activity, "lin_upgrade") || id == Helper.getResId(activity, "txt_upgrade")) {

            // Decision table: isauto 1 with bstatus "false" opens BindFrag with code 7. isauto 1
            // with "true" opens BuoyUpgradeFrag with code 9. isauto 0 with "true" only relabels
            // the row. isauto 0 with "false" opens BindFrag with code 8.
            if (sdk.account.getIsauto() == 1 && sdk.account.getBstatus().equals("false")) {
                BindFrag clf = new BindFrag();
                clf.handler.sendEmptyMessage(7);
                startFragment(clf);

            }
            if (sdk.account.getIsauto() == 1 && sdk.account.getBstatus().equals("true")) {
                BuoyUpgradeFrag sf = new BuoyUpgradeFrag();
                sf.handler.sendEmptyMessage(9);
                startFragment(sf);

            }
            if (sdk.account.getIsauto() == 0) {
                if (sdk.account.getIsauto() == 0 && sdk.account.getBstatus().equals("true")) {
                    txt_upgrade.setText("已绑定");
                }
                if (sdk.account.getIsauto() == 0 && sdk.account.getBstatus().equals("false")) {
                    BindFrag clf = new BindFrag();
                    clf.handler.sendEmptyMessage(8);
                    startFragment(clf);
                }
            }

        } else if (id == Helper.getResId(activity, "lin_changepsd")
                || id == Helper.getResId(activity, "txt_changepsd")) {

            // Only accounts with isauto 0 reach ChangePsdFrag. All others get a notice dialog
            // whose confirm runs the bind-or-upgrade branch of getCallBacks(1).
            if (sdk.account.getIsauto() == 0) {
                ChangePsdFrag cf = new ChangePsdFrag();
                cf.handler.sendEmptyMessage(4);
                startFragment(cf);
            } else {
                DialogUtil.DialogCallBack[] dialogCallBacks = getCallBacks(1);
                DialogUtil.showNormalDialog(activity, getResources().getString(Helper.getResStr(activity, "bind_dialog_notice_str")), dialogCallBacks, 2);

            }
        } else if (id == Helper.getResId(activity, "lin_otherusn")
                || id == Helper.getResId(activity, "txt_otherusn")) {
            // Both flags are set before the dialog opens, so they remain set even if the user
            // picks the empty cancel callback.
            sdk.is_MZBsel = false;
            sdk.isBuoyChange = true;
            DialogUtil.DialogCallBack[] dialogCallBacks = getCallBacks(2);
            DialogUtil.showNormalDialog(activity, getResources().getString(Helper.getResStr(activity, "buoy_change_dialog_notice_str")), dialogCallBacks, 1);
        } else if (id == Helper.getResId(activity, "lin_smrz")
                || id == Helper.getResId(activity, "img_smrz")
                || id == Helper.getResId(activity, "txt_smrz")) {
            BuoyRealNameFrag rf = new BuoyRealNameFrag();
            rf.handler.sendEmptyMessage(0);
            startFragment(rf);
        } else if (id == Helper.getResId(activity, "lin_lb")
                || id == Helper.getResId(activity, "img_lb")
                || id == Helper.getResId(activity, "txt_lb")) {
            PackectFrag pf = new PackectFrag();
            pf.handler.sendEmptyMessage(2);
            startFragment(pf);
        } else if (id == Helper.getResId(activity, "lin_xx")
                || id == Helper.getResId(activity, "img_xx")
                || id == Helper.getResId(activity, "txt_xx")) {
            // Opening messages from this row clears the red dot and sdk.hasMsg together. The
            // lin_xiao_xi branch below opens the same fragment without clearing either.
            txt_news_num.setVisibility(View.GONE);
            sdk.hasMsg = false;
            BuoyXiaoXiFrag knf = new BuoyXiaoXiFrag();
            knf.handler.sendEmptyMessage(3);
            startFragment(knf);
        } else if (id == R.id.lin_gong_lue) {
            // These two rows are matched by R.id and start their fragments without queuing any
            // message code.
            startFragment(new BuoyGongLueFrag());
        } else if (id == R.id.lin_xiao_xi) {
            startFragment(new BuoyXiaoXiFrag());
        }
    }

    /**
     * Runs on the back key. Values of comeFrom not listed here leave the screen as it is.
     */
    private void goback() {
        Util_G.debug("------------------" + comeFrom);
        if (comeFrom == 1) {
            startFragment(new PackectFrag());
        } else if (comeFrom == 0) {
            activity.finish();
        } else if (comeFrom == 23) {
            activity.finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes of 100 and above do not touch comeFrom; every message still goes on to the base
        // handler.
        if (msg.what < 100) {
            comeFrom = msg.what;
        }

        return super.handleMessage(msg);
    }

    /**
     * Returns the confirm action at index 0 and a no-op cancel at index 1. With num 1, confirm
     * opens bind or upgrade depending on bstatus. With num 2, confirm logs the user out.
     */
    private DialogUtil.DialogCallBack[] getCallBacks(final int num) {
        DialogUtil.DialogCallBack[] dialogCallBacks = new DialogUtil.DialogCallBack[2];

        DialogUtil.DialogCallBack confirmCallBack = new DialogUtil.DialogCallBack() {
            @Override
            public void callBack() {
                if (num == 1) {
                    if (sdk.account.getBstatus().equals("false")) {
                        startFragment(new BindFrag());
                    }
                    if (sdk.account.getBstatus().equals("true")) {
                        BuoyUpgradeFrag sf = new BuoyUpgradeFrag();
                        sf.handler.sendEmptyMessage(9);
                        startFragment(sf);
                    }

                }
                if (num == 2) {
                    // Order of logout: reset the origin marker, remove the floating button, close
                    // this activity, then notify logout listeners.
                    sdk.info.setComeFrom(0);
                    Util_G.debug("监控跟踪悬浮按钮切换账号回调方法");
                    sdk.floatManager.removeView();
                    activity.finish();

                    sdk.notifyLogoutSuccess();
                    Util_G.debug("切换账号成功");
                }
            }
        };

        DialogUtil.DialogCallBack emptyCallBack = new DialogUtil.DialogCallBack() {
            @Override
            public void callBack() {
            }
        };
        dialogCallBacks[0] = confirmCallBack;
        dialogCallBacks[1] = emptyCallBack;

        return dialogCallBacks;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        // Always returns false, so the key is never reported as consumed, even after goback has
        // acted.
        return false;
    }

    @Override
    public void updateTouXiang() {
        img_userimage.setImageDrawable(BuoyActivity.touxiangDrawable);
    }

    /**
     * Methods exposed to the user-center page. Each one reads or writes the live sdk.account at
     * the moment the page calls it.
     */
    private class Contact {
        //web端是否有信息，来控制消息提醒的小红点
        @JavascriptInterface
        public void getMessagesNum() {
            // The visibility change must happen on the main thread, so it is posted from the
            // bridge thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.hasMsg = true;
                    txt_news_num.setVisibility(View.VISIBLE);
                }
            });
        }


        @JavascriptInterface
        public String getUserAccountId() {
            return sdk.account.getUserid();
        }

        @JavascriptInterface
        public String getUsername() {
            return sdk.account.getUsn();
        }

        @JavascriptInterface
        public String getPassword() {
            return sdk.account.getPsd();
        }

        @JavascriptInterface
        public String getGameId() {
            return sdk.gameId;
        }

        @JavascriptInterface
        public String getPhoneNum() {
            // Returns an empty string instead of null so the page always receives a string.
            return sdk.account.getPnum() != null ? sdk.account.getPnum() : "";
        }

        /**
         * 获取游戏账号信息，返回json字符串，包括用户名、设备号、ver、game_id等信息
         */
        @JavascriptInterface
        public String getGameAccountInfo() {
            // If a put throws, the keys added before it are still returned in the JSON.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("device_id", sdk.deviceId);
                jsonObject.put("packet_id", sdk.packetId);
                jsonObject.put("game_id", sdk.gameId);
                jsonObject.put("ver", "4.3.3");
                jsonObject.put("login_account", sdk.account.getUsn());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        /**
         * 获取游戏账号更新信息，返回json字符串，包括旧用户名、旧密码、用户ID、ver等信息
         */
        @JavascriptInterface
        public String getGameAccountUpdate() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("game_id", sdk.gameId);
                jsonObject.put("ver", "4.3.3");
                jsonObject.put("user_id", sdk.account.getUserid());
                jsonObject.put("old_username", sdk.account.getUsn());
                jsonObject.put("old_password", sdk.account.getPsd());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        /**
         * 用户是否升级
         *
         * @return "3"：自动注册账号    "1"：已绑定    "2"：未绑定
         */
        @JavascriptInterface
        public String getIsUpgrade() {
            // For example, isauto 1 gives "3" whatever bstatus holds. isauto 0 with bstatus "true"
            // gives "1", and any other case stays "2".
            String isUpgrade = "2";
            String bstatus = sdk.account.getBstatus();
            if (sdk.account.getIsauto() == 1) {
                isUpgrade = "3";
            } else if (bstatus.equals("true")) {
                isUpgrade = "1";
            }

            return isUpgrade;
        }


        /**
         * 修改bstatus的值，表示已经升级过，
         */
        @JavascriptInterface
        public void setUpgraded(String phoneNum) {
            // Changes only the shared account object. This screen's labels keep their old text
            // until initData runs again.
            sdk.account.setIsauto(0);
            sdk.account.setBstatus("true");
            sdk.account.setPnum(phoneNum);
        }


        @JavascriptInterface
        public void changeUser() {
            // Repeats the native switch-account row on the UI thread, and also resets comeFrom
            // before the dialog opens.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.info.setComeFrom(0);
                    sdk.is_MZBsel = false;
                    sdk.isBuoyChange = true;
                    DialogUtil.DialogCallBack[] dialogCallBacks = getCallBacks(2);
                    DialogUtil.showNormalDialog(activity, getResources().getString(Helper.getResStr(activity, "buoy_change_dialog_notice_str")), dialogCallBacks, 1);
                }
            });

        }

        @JavascriptInterface
        public void mzPay() {
            // Same as the native pay button: BuoyMZPayFrag primed with code 13.
            BuoyMZPayFrag fc = new BuoyMZPayFrag();
            fc.handler.sendEmptyMessage(13);
            startFragment(fc);
        }

        @JavascriptInterface
        public void payRecord() {
            // Same as the native pay-record row: BuoyPayRecordFrag primed with code 13.
            BuoyPayRecordFrag pf = new BuoyPayRecordFrag();
            pf.handler.sendEmptyMessage(13);
            startFragment(pf);
        }
    }
}
