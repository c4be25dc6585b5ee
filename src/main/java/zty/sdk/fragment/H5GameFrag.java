/*
 * Shows an H5 mini-game in a full-screen WebView that grows out of, and shrinks back into, the
 * float position held in windowManagerParams. Play is metered through the static counters of
 * H5GameFloatManager. The page calls start and end through the ContactJS bridge; each call charges
 * one play, updates the label and reports the count via GameSDK.h5GameConsume, and an empty
 * counter opens a dialog that leads to exit. The float's cooldown is paused while this view is
 * shown and resumed when the exit animation begins. Bridge calls arrive off the main thread, so
 * all view work from them is posted to handler.
 */
package zty.sdk.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import zty.sdk.R;
import zty.sdk.activity.LoginActivity;
import zty.sdk.buoy.H5GameFloatManager;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.Helper;
import zty.sdk.utils.LocalStorage;
import zty.sdk.utils.MzTipsDialog;

public class H5GameFrag extends BaseFragment implements LoginActivity.LKeyListener {

    /**
     * Must be set before onActivityCreated runs. Its x and y give the offset the view animates
     * from on entry and back to on exit.
     */
    public WindowManager.LayoutParams windowManagerParams;

    private WebView webView;
    private TextView txt_playableTimes;
    private LinearLayout lin_back;
    private ImageView img_back;

    /**
     * Counts how many exits showed the rules dialog. It is stored under tipsShowedTimesKey so the
     * count survives new instances.
     */
    private long tipsShowedTimes;
    private final String tipsShowedTimesKey = "h5_game_tips_showed_times";

    public H5GameFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loads the stored dialog count and pauses the float's cooldown while the game is on
        // screen.
        tipsShowedTimes = LocalStorage.getInstance(getContext()).getLong(tipsShowedTimesKey);
        GameSDK.h5GamefloatManager.pauseCD();
        return inflater.inflate(Helper.getLayoutId(activity, "f_h5game"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();

        View view = getView();
        if (view != null) {
            // 全屏
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

            // Scale 0→1 about the top-left corner plus a move from the float offset to 0 over one
            // second, so the view appears to expand out of the float.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(new ScaleAnimation(0.0f, 1.0f, 0.0f
                    , 1.0f));
            animationSet.addAnimation(new TranslateAnimation(windowManagerParams.x, 0,
                    windowManagerParams.y, 0));
            animationSet.setDuration(1000);
            view.startAnimation(animationSet);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the play count again on stop. Elapsed time is 0 when cdTime is 0; otherwise it
        // is coolDownTime - cdTime, so 600 and 200 report 400.
        GameSDK.h5GameConsume(1,
                H5GameFloatManager.cdTime == 0 ? 0 : H5GameFloatManager.coolDownTime - H5GameFloatManager.cdTime,
                H5GameFloatManager.playableTimes, null);
    }

    private void initData() {
        if (webView != null) {

            // The uid query value is gameId and user id joined by an underscore, so gameId "12"
            // and user "34" give "?uid=12_34".
            String url = String.format("%s?uid=%s_%s", sdk.gameurl, sdk.gameId, GameSDK.account.getUserid());
            // An empty game URL shows a toast and returns before loading, so the WebView stays
            // blank with no clients or bridge attached.
            if (TextUtils.isEmpty(sdk.gameurl)) {
                Toast.makeText(getActivity(), "H5游戏URL为空", Toast.LENGTH_LONG).show();
                return;
            }

            webView.loadUrl(url);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);

            webView.setWebChromeClient(new WebChromeClient());
            // Links on the same host as gameurl load in place; any other host returns true and is
            // not loaded.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    TextUtils.isEmpty(view.getTitle());
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return !Uri.parse(sdk.gameurl).getHost().equals(Uri.parse(url).getHost());
                }
            });

            // Exposed to the page as window.ContactJS.
            webView.addJavascriptInterface(new Contact(), "ContactJS");
        } else {
            Log.e("TAG", "webVie===null");
        }
    }

    private void initView() {
        lin_back = findViewById(Helper.getResId(activity, "lin_back"));
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goback();
            }
        });
        img_back = findViewById(Helper.getResId(activity, "img_back"));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goback();
            }
        });

        Button btn_rule = findViewById(R.id.btn_rule);
        btn_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the rules text from sdk.h5RuleMsg; closing the dialog only dismisses it.
                new MzTipsDialog(getContext(), "提示", sdk.h5RuleMsg, Gravity.START
                        , new MzTipsDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        txt_playableTimes = findViewById(R.id.txt_playableTimes);
        txt_playableTimes.setText("体力值：" + H5GameFloatManager.playableTimes);
        // On first entry the back controls stay hidden until the game calls start or end, which
        // calls firstIn to show them again.
        if (H5GameFloatManager.firstIn) {
            lin_back.setVisibility(View.INVISIBLE);
            img_back.setVisibility(View.INVISIBLE);
        }
        webView = findViewById(Helper.getResId(activity, "webView"));
        webView.setBackgroundColor(Color.BLACK);
    }

    /**
     * Set once an exit animation starts, so repeated back presses can't start a second one.
     */
    private boolean isFinishing = false;

    /**
     * Steps back through WebView history first. With no history it exits only when firstIn is
     * false, playing the reverse of the entry animation with fill-after so the view stays shrunk
     * until the activity finishes.
     */
    private void goback() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (!H5GameFloatManager.firstIn) {
                View view = getView();
                if (view != null && !isFinishing) {
                    isFinishing = true;
                    AnimationSet animationSet = new AnimationSet(false);
                    animationSet.addAnimation(new ScaleAnimation(1.0f, 0.0f, 1.0f
                            , 0.0f));
                    animationSet.addAnimation(new TranslateAnimation(0, windowManagerParams.x,
                            0, windowManagerParams.y));
                    animationSet.setDuration(1000);
                    animationSet.setFillAfter(true);
                    animationSet.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The float's cooldown resumes as soon as the exit begins, matching
                            // the pause in onCreateView.
                            GameSDK.h5GamefloatManager.resumeCD();
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The rules dialog is shown on the first five exits, and the count is
                            // stored before the dialog opens. A stored 4 shows the dialog and
                            // becomes 5; later exits finish at once.
                            if (tipsShowedTimes >= 5) {
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                            } else {
                                tipsShowedTimes++;
                                LocalStorage.getInstance(getContext()).putLong(tipsShowedTimesKey, tipsShowedTimes);
                                new MzTipsDialog(getContext(), "提示", sdk.h5RuleMsg, Gravity.START
                                        , new MzTipsDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        dialog.dismiss();
                                        activity.finish();
                                        activity.overridePendingTransition(0, 0);
                                    }
                                }).show();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    view.startAnimation(animationSet);
                }
            }
        }
    }

    //拦截返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is routed to goback, which handles history, the first-entry lock and the exit
        // animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return false;
    }

    //js调用android方法对象
    private class Contact {
        /**
         * Each getter reads the current GameSDK.account when the page calls it, so it reflects any
         * account change since the page loaded.
         */
        @JavascriptInterface
        public String getUserAccountId() {
            return GameSDK.account.getUserid();
        }

        @JavascriptInterface
        public String getUsername() {
            return GameSDK.account.getUsn();
        }

        @JavascriptInterface
        public String getPassword() {
            return GameSDK.account.getPsd();
        }

        @JavascriptInterface
        public String getGameId() {
            return sdk.gameId;
        }

        @JavascriptInterface
        public String getPhoneNum() {
            // A missing phone number becomes an empty string, so the page always receives a
            // string.
            return GameSDK.account.getPnum() != null ? GameSDK.account.getPnum() : "";
        }

        @JavascriptInterface
        public String getGameAccountInfo() {
            // Builds device, packet and game ids, a fixed version string and the login name. On a
            // JSONException the trace is printed and the partly filled object is still returned.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("device_id", sdk.deviceId);
                jsonObject.put("packet_id", sdk.packetId);
                jsonObject.put("game_id", sdk.gameId);
                jsonObject.put("ver", "4.3.3");
                jsonObject.put("login_account", GameSDK.account.getUsn());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        public String getGameAccountUpdate() {

            // Same shape for account updates: game id, version, user id, and the current username
            // and password under the old_ keys.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("game_id", sdk.gameId);
                jsonObject.put("ver", "4.3.3");
                jsonObject.put("user_id", GameSDK.account.getUserid());
                jsonObject.put("old_username", GameSDK.account.getUsn());
                jsonObject.put("old_password", GameSDK.account.getPsd());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObject.toString();
        }

        @JavascriptInterface
        public void vibrate(long milliseconds) {
            // The page chooses the vibration length in milliseconds.
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(milliseconds);
        }

        @JavascriptInterface
        public void start() {
            // A run is refused without charging when the counter is already zero or below;
            // otherwise one play is charged up front.
            if (H5GameFloatManager.firstIn) {
                firstIn();
            }
            if (H5GameFloatManager.playableTimes <= 0) {
                noPlayableTimesDialog();
                return;
            }
            consume();
        }

        @JavascriptInterface
        public void end() {

            // End charges before checking, so ending a run with 1 play left brings the counter to
            // 0 and opens the exhausted dialog.
            if (H5GameFloatManager.firstIn) {
                firstIn();
            }
            consume();
            if (H5GameFloatManager.playableTimes <= 0) {
                noPlayableTimesDialog();
            }
        }

        /**
         * Clears the shared first-entry flag at once on the bridge thread; the back controls
         * become visible once the posted runnable runs.
         */
        private void firstIn() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    lin_back.setVisibility(View.VISIBLE);
                    img_back.setVisibility(View.VISIBLE);
                }
            });
            H5GameFloatManager.firstIn = false;
        }

        private void noPlayableTimesDialog() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Pauses the page while the dialog is open. Confirming posts goback, which can
                    // exit because start or end has already cleared firstIn.
                    webView.onPause();
                    new MzTipsDialog(getContext(), "提示", sdk.h5ExhaustMsg, new MzTipsDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            dialog.dismiss();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    goback();
                                }
                            });
                        }
                    }).show();
                }
            });
        }

        private void consume() {
            // Decrements the shared static counter, reports it with the same elapsed-time rule as
            // onStop, then posts the label update and toast to the main thread.
            H5GameFloatManager.playableTimes--;
            GameSDK.h5GameConsume(1,
                    H5GameFloatManager.cdTime == 0 ? 0 : H5GameFloatManager.coolDownTime - H5GameFloatManager.cdTime,
                    H5GameFloatManager.playableTimes, null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    txt_playableTimes.setText("体力值：" + H5GameFloatManager.playableTimes);
                    Toast.makeText(getActivity(), "体力 -1", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Refreshes only the label; H5GameFloatManager.playableTimes is left unchanged. It must be
     * called on the main thread after initView has bound txt_playableTimes.
     */
    public void setPlayableTimes(int playableTimes) {
        txt_playableTimes.setText("体力值：" + playableTimes);
    }
}
