/*
 * Robolectric base class for the app's tests. Before each test it takes the port from the server
 * URL in the config, starts SdkServer on it, resets the bridge log and the SDK's static login
 * state, and launches Main; after each test it removes the floating windows and stops the server.
 * The helpers chain in a fixed order, initSdk, then quickPlay, then pay, and screen must hold the
 * current SDK activity before click, type, text, back or fragment are used. All waiting idles the
 * main looper by hand, because posted main-thread work runs only when the test does so.
 */
package zty.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.telderia.tank.Main;
import com.telderia.tank.SDKHelper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

import sdkserver.SdkServer;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.Helper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared base of the app's tests: the SDK server stand-in on the port the shipped setting names,
 * the game's Main launched as Android would, the Lua side's calls played through the first
 * commit's static entry points, and the screens the app starts followed one by one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static SdkServer server;
    protected ActivityController<Main> controller;
    protected Main main;
    /** The SDK screen the test is on. */
    protected Activity screen;
    /** The account quick play made. */
    protected String usn;

    /**
     * A complete pay request, ready to hand to pay(), with an empty notifyUrl.
     */
    protected static final String PAY = "{\"uid\":\"1\",\"nickName\":\"n\",\"ulevel\":\"1\",\"serverid\":\"1\","
            + "\"rechargeId\":\"1\",\"notifyUrl\":\"\",\"amount\":\"6\",\"coin\":\"60\",\"iapId\":\"1\","
            + "\"currencyType\":\"CNY\",\"paymentType\":\"1\",\"productName\":\"钻石\",\"goodsCount\":\"60\",\"productId\":\"1\"}";

    @Before
    public void startApp() throws Exception {
        String url = Helper.getCofigValue(RuntimeEnvironment.getApplication(), "/mzyw.xml", "ZTY_SERVER_URL");
        // Uri.getPort returns -1 when the URL names no port, so the config entry must include one.
        server = new SdkServer(Uri.parse(url).getPort());
        server.start();
        // Statics outlive a single test in the same JVM, so the bridge log, the account and the
        // init flag are reset before Main launches.
        Cocos2dxLuaJavaBridge.calls.clear();
        GameSDK.account = null;
        SDKHelper.isSDKInited = false;
        launch();
    }

    // the ball managers keep their windows in statics, as a process would until it ends
    @After
    public void stopApp() {
        // The SDK instance or its float manager may not exist when a test never got that far,
        // hence the null checks.
        GameSDK sdk = GameSDK.getOkInstance();
        if (sdk != null && sdk.floatManager != null) {
            sdk.floatManager.removeView();
        }
        if (GameSDK.h5GamefloatManager != null) {
            GameSDK.h5GamefloatManager.removeView();
        }
        server.stop();
    }

    protected Main launch() {
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        return main;
    }

    /** Lua's SDKHelper.initSDK: consent to the privacy prompt, storage granted, settings loaded. */
    protected void initSdk() {
        // Storage permission is granted in the shadow application before init begins.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SDKHelper.initSDK();
        advance(0);
        // The privacy dialog is only clicked while init has not finished; when init is already
        // done the click is skipped.
        if (!SDKHelper.isSDKInited) {
            ShadowDialog.getLatestDialog().findViewById(Helper.getResId(main, "ok")).performClick();
        }
        // Init starts an activity either way, and nextActivity builds and shows it.
        nextActivity();
        waitFor("settings", new Callable<Boolean>() {
            public Boolean call() {
                // A non-empty kefu_qq is taken as the sign that the settings arrived from the
                // server.
                return GameSDK.getOkInstance().kefu_qq.length() > 0;
            }
        });
    }

    /** Init, then Lua's SDKHelper.login and quick play; returns what doSdkLoginCallback got. */
    protected String quickPlay() {
        if (!SDKHelper.isSDKInited) {
            initSdk();
        }
        // Clearing the log first means waitLua only sees calls made after this login.
        Cocos2dxLuaJavaBridge.calls.clear();
        SDKHelper.login(1);
        screen = nextActivity();
        click("qs_quick_bt");
        // Two seconds of app time let the delayed steps after quick play run.
        advance(2000);
        String login = waitLua("doSdkLoginCallback");
        // GameSDK.account must be set once the login callback has arrived.
        usn = GameSDK.account.getUsn();
        return login;
    }

    /** Lua's role report, then its pay call. */
    protected void pay(String json) {
        SDKHelper.setUserInfo("{\"roleId\":\"1\",\"roleName\":\"r\",\"roleLevel\":\"1\",\"zoneId\":\"1\","
                + "\"zoneName\":\"z\",\"vip\":\"0\",\"coin\":0}");
        SDKHelper.pay(json, 1);
    }

    /** A valid 18-digit ID number with this birthday (yyyyMMdd), unique enough for a run. */
    protected static String idCard(String birthday) {
        // A fixed six-digit prefix, the birthday and a random number from 100 to 999 make 17
        // digits; the check char uses the same weights and table as IDCardValidate, so the number
        // passes it whenever the birthday is valid.
        String id = "110105" + birthday + (100 + new Random().nextInt(900));
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return id + "10X98765432".charAt(sum % 11);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                // The deadline is checked only after a false result, so a condition that is
                // already true never fails.
                assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
                advance(0);
                // Sleeping in real time lets other threads, such as the HTTP server's, make
                // progress between looper runs.
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            // Timeouts and assertion failures from the condition pass through unchanged, while any
            // other exception is wrapped so the test fails with it.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets ms of the app's clock pass, running what falls due. */
    protected void advance(long ms) {
        // idleFor moves the looper clock forward by ms and runs every task due by then; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The newest call the game's Lua side received, or null. */
    protected String lastLua() {
        int n = Cocos2dxLuaJavaBridge.calls.size();
        return n == 0 ? null : Cocos2dxLuaJavaBridge.calls.get(n - 1);
    }

    /** Waits for a call to the Lua function and returns its argument. */
    protected String waitLua(final String function) {
        waitFor(function, new Callable<Boolean>() {
            public Boolean call() {
                return lastLua() != null && lastLua().startsWith(function + "(");
            }
        });
        // Strips "function(" and the closing parenthesis; for example "f(abc)" gives "abc".
        return lastLua().substring(function.length() + 1, lastLua().length() - 1);
    }

    /** Builds and shows the next activity the app asked Android to start. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T nextActivity() {
        // Runs pending work first so that a start request posted to the looper is already
        // recorded.
        advance(0);
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // taken only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity was started", intent != null);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup drives the activity through create, start, resume and visible with the app's
            // own intent and extras.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app asks Android for an activity (after a server answer), then shows it. */
    protected <T extends Activity> T startedActivity() {
        waitFor("a started activity", new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued so that nextActivity can take it.
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return nextActivity();
    }

    protected void click(String id) {
        advance(0);
        // The view is found by name in the current screen; an unknown name yields id 0, and
        // findViewById then gives null.
        screen.findViewById(Helper.getResId(screen, id)).performClick();
        advance(0);
    }

    protected void type(String id, String text) {
        // Unlike click, no advance follows the text change, so any work it posts waits for the
        // next step.
        advance(0);
        ((EditText) screen.findViewById(Helper.getResId(screen, id))).setText(text);
    }

    protected void back() {
        // The back key goes straight to the screen's onKeyDown and skips the normal key dispatch.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        advance(0);
    }

    protected String text(String id) {
        return ((TextView) screen.findViewById(Helper.getResId(screen, id))).getText().toString();
    }

    protected Fragment fragment() {
        // Returns the fragment inside the view named container, or null when none is attached
        // there.
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(Helper.getResId(screen, "container"));
    }

    protected void waitScreen(final Class<?> type) {
        waitFor(type.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(fragment());
            }
        });
    }

    protected void waitToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                // showedToast matches any toast shown so far, not only the newest one.
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Presses the positive button of the newest alert dialog. */
    protected void confirm() {
        // Uses the newest alert dialog, so the dialog to confirm must be the last one shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(0);
    }
}
