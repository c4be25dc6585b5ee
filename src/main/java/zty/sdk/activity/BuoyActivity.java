/*
 * Shows the floating-menu screen. It prepares a shared circular avatar drawable, requests the
 * user's icon from the server, reports the launch through PlayMad, and loads account data through
 * GameSDK. It then places a fragment in the "container" view. That fragment is either the next one
 * in a static queue filled by addStartFragment before launch, or a BuoyFrag when sdk.is_MZBsel is
 * set. Key presses and avatar updates go to whichever fragment startFrag installed last, so
 * mCurrentFragment must match the container.
 */
package zty.sdk.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.KeyEvent;

import cn.playmad.ads.gtch.google.com.playmadsdk.PlayMad;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import zty.sdk.R;
import zty.sdk.fragment.BuoyFrag;
import zty.sdk.game.GameSDK;
import zty.sdk.http.HttpCallback;
import zty.sdk.http.HttpRequest;
import zty.sdk.http.ResponseParser;
import zty.sdk.utils.AndroidBug5497Workaround;
import zty.sdk.utils.Helper;
import zty.sdk.utils.StringUtil;
import zty.sdk.utils.Util_G;

public class BuoyActivity extends FragmentActivity {
    /**
     * Static, so fragments queued before the activity starts are still here in onCreate; showView
     * takes one per launch, first in, first out.
     */
    private static final ArrayList<Fragment> startFragments = new ArrayList<>();
    private FragmentManager fManager;
    public Fragment mCurrentFragment = null;
    private GameSDK sdk;

    public static void addStartFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        startFragments.add(fragment);
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bundled maotou image is decoded only once per process; later launches reuse the
        // static drawable until requestTouxiang replaces it.
        if (touxiangDrawable == null) {
            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.maotou);
            touxiangDrawable = RoundedBitmapDrawableFactory.create(getResources(), mBitmap);
            touxiangDrawable.setCircular(true);//圆形
        }
        // The icon request needs the account's user id, so it is skipped when no account is
        // loaded.
        if (GameSDK.account != null) {
            requestTouxiang();
        }

        setContentView(Helper.getLayoutId(this, "login_regist"));
        AndroidBug5497Workaround.assistActivity(this);
        // 上报启动事件
        PlayMad.getInstance()
                .init(this)
                .sendOpenEvent();

        sdk = GameSDK.getOkInstance();
        // Without an SDK instance the layout stays empty: no account initialisation and no
        // fragment.
        if (sdk == null) {
            return;
        }
        initData();
        showView();
        if (sdk.sendJRTTFlag != null) {
        }
    }

    private void showView() {
        isNewer();
        if (!startFragments.isEmpty()) {
            startFrag(startFragments.remove(0));
        } else if (sdk.is_MZBsel) {
            startFrag(new BuoyFrag());
        }
    }

    //初始化
    private void initData() {

        fManager = getSupportFragmentManager();
        if (fManager == null) {
            return;
        }

        if (sdk == null) {
            Log.i("LINILQTEST", "GameSDK.getInstance() = " + sdk);
        }
        Util_G.debug_i("LINILQTEST", "初始化账号：");
        // initallAccount2 runs before showView picks the first fragment.
        sdk.initallAccount2();


        {

            if (sdk == null) {
                return;
            }
        }
    }


    private boolean isNewer() {
        return GameSDK.account == null || StringUtil.isEmpty(GameSDK.account.getUsn());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A fragment implementing LoginActivity.LKeyListener gets the first chance at each key;
        // returning true consumes the key, otherwise the default activity handling runs.
        if (mCurrentFragment instanceof LoginActivity.LKeyListener) {
            if (((LoginActivity.LKeyListener) mCurrentFragment).onKeyDown(keyCode, event)) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


    public void startFrag(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        fManager.beginTransaction().replace(Helper.getResId(this, "container"), fragment).commitAllowingStateLoss();
        mCurrentFragment = fragment;
    }

    /**
     * Shared by all instances and replaced on each successful icon download.
     */
    public static RoundedBitmapDrawable touxiangDrawable;

    private void requestTouxiang() {
        // The parser reads rows.icon from the JSON reply. An empty icon falls back to the bundled
        // maotou image, and any other value is fetched as a path under the portal host. A missing
        // rows object or unparsable JSON yields null.
        HttpRequest<Bitmap> request = new HttpRequest<Bitmap>(this, new ResponseParser<Bitmap>() {
            @Override
            public Bitmap getResponse(String response) {
                Bitmap bitmap = null;
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject rows = json.optJSONObject("rows");
                    if (rows != null) {
                        String icon = rows.optString("icon");
                        if (icon.isEmpty()) {
                            bitmap = BitmapFactory.decodeResource(BuoyActivity.this.getResources(), R.drawable.maotou);
                        } else {
                            bitmap = Util_G.getImageBitmap("http://game.portal-host.example/" + icon);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return bitmap;
            }
        }, new HttpCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap response) {
                touxiangDrawable = RoundedBitmapDrawableFactory.create(getResources(), response);
                touxiangDrawable.setCircular(true);//圆形
                // Only a current fragment implementing BuoyActivityListener is told about the new
                // drawable.
                if (mCurrentFragment instanceof BuoyActivityListener) {
                    ((BuoyActivityListener) mCurrentFragment).updateTouXiang();
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        }, false);
        // The account's user id goes straight into the query string, and the second argument is an
        // empty string.
        request.execute("http://game.portal-host.example/muzhiplat/mobile3/user/getUserIcon?userId=" + GameSDK.account.getUserid(), "");
    }

    /**
     * Implemented by fragments that show the avatar and need to redraw when touxiangDrawable
     * changes.
     */
    public interface BuoyActivityListener {
        void updateTouXiang();
    }

}
