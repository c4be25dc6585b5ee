/*
 * Drives the H5 mini-game under Robolectric against the fake server's settings and accounts. Each
 * test logs in by quick play with a chosen stamina maximum and cooldown. It then finds the
 * floating ball among the added windows, picks up the game page from the next started activity,
 * and calls the page's script bridge by reflection. The ball's first text is the stamina and its
 * second is a countdown or a full-stamina label. H5GameFloatManager keeps stamina and countdown in
 * statics that outlive a test, so the before-method resets cdTime.
 */
package zty.sdk.buoy;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.telderia.tank.SDKHelper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import zty.sdk.activity.UniversalActivity;
import zty.sdk.fragment.H5GameFrag;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.Helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The H5 mini-game (issue 7): its ball with the server's stamina, the game page, the countdown. */
public class H5GameTest extends BallTest {
    static final String URL = "http://game.portal-host.example/h5game";

    @Before
    public void h5On() {
        server.settings.put("hoverFlag", "0");
        server.settings.put("gameurl", URL);
        // With a zero delay the page opens as soon as the first login ends, and game() then picks
        // up that activity.
        server.settings.put("autoOpenH5GameTime", "0");
        H5GameFloatManager.cdTime = 0; // a static: a new run of the game starts with no countdown
    }

    /** Logs in by quick play (a first login: the game page opens by itself) with this stamina and cooldown. */
    void login(final int max, final int coolDown) {
        server.settings.put("playableTimesMax", "" + max);
        server.settings.put("coolDownTime", "" + coolDown);
        quickPlay();
        waitStamina(max);
        // The image must have loaded before the first test checks that no toast about an
        // unconfigured image was shown.
        waitFor("the ball's image", new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) ball().getChildAt(0)).getDrawable() != null;
            }
        });
    }

    void waitStamina(final int n) {
        waitFor("stamina " + n, new Callable<Boolean>() {
            public Boolean call() {
                // The ball must exist, the static count must be n and the ball must show n.
                // Checking only the static could pass before the view is redrawn.
                return ball() != null && H5GameFloatManager.playableTimes == n && texts(ball()).get(0).equals("" + n);
            }
        });
    }

    H5GameFloatView ball() {
        // The ball is a window of its own, so it is searched for among the window manager's views
        // and not in an activity; null until it has been added.
        for (View v : windows()) {
            if (v instanceof H5GameFloatView) {
                return (H5GameFloatView) v;
            }
        }
        return null;
    }

    /** The game page the app opened. */
    H5GameFrag game() {
        screen = nextActivity();
        assertTrue(screen instanceof UniversalActivity);
        waitScreen(H5GameFrag.class);
        return (H5GameFrag) fragment();
    }

    WebView web() {
        return screen.findViewById(Helper.getResId(screen, "webView"));
    }

    /** What the game's script calls on the page's bridge, on the bridge's own thread. */
    void js(String method) throws Exception {
        // The bridge is the object registered under "ContactJS". getMethod is given no parameter
        // types, so only no-argument bridge methods can be called through this helper.
        final Object bridge = shadowOf(web()).getJavascriptInterface("ContactJS");
        final Method m = bridge.getClass().getMethod(method);
        // Needed when the bridge's class is not public even though the method is.
        m.setAccessible(true);
        final Exception[] failed = {null};
        // Runs on its own thread, as a page script's call would, so the bridge must post its UI
        // work. An exception is kept and rethrown after join so the test fails on the test thread.
        Thread script = new Thread() {
            public void run() {
                try {
                    m.invoke(bridge);
                } catch (Exception e) {
                    failed[0] = e;
                }
            }
        };
        script.start();
        script.join();
        if (failed[0] != null) {
            throw failed[0];
        }
        // Runs what the bridge posted to the main thread, such as the toast and the new stamina
        // text.
        advance(0);
    }

    /** The page's back button: the page shrinks into the ball, then the rules show once more and close it. */
    void leave() {
        click("lin_back");
        // Gives the 1100 ms shrink time to finish before the rules dialog is looked up.
        advance(1100);
        ShadowDialog.getLatestDialog().findViewById(Helper.getResId(screen, "dialog_secret_submit")).performClick();
        advance(0);
        assertTrue(screen.isFinishing());
    }

    void waitServerStamina(final String n) {
        waitFor("server stamina " + n, new Callable<Boolean>() {
            public Boolean call() {
                return n.equals(server.accounts.get(usn).get("strength"));
            }
        });
    }

    @Test
    public void firstLoginOpensTheGameForTheAccountAndStartConsumesOne() throws Exception {
        login(3, 180);
        assertEquals(Arrays.asList("3", "满体力"), texts(ball()));
        assertFalse(ShadowToast.showedToast("悬浮按钮图片未配置"));
        game();
        assertEquals(URL + "?uid=" + GameSDK.getOkInstance().gameId + "_" + GameSDK.account.getUserid(),
                shadowOf(web()).getLastLoadedUrl());
        // An address under the game's URL is not overridden and loads in the page; a foreign one
        // returns true.
        assertFalse(shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), URL + "/next"));
        assertTrue("a foreign page stays out of the bridge's view", shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), "https://other.example/"));
        assertEquals("体力值：3", text("txt_playableTimes"));
        js("start");
        assertEquals("体力 -1", ShadowToast.getTextOfLatestToast());
        assertEquals("体力值：2", text("txt_playableTimes"));
        // The consume reaches the server asynchronously, so the stored strength is polled rather
        // than read once.
        waitServerStamina("2");
    }

    @Test
    public void idleTheBallDocksAndHalfHides() {
        login(3, 180);
        final H5GameFloatView ball = ball();
        advance(100); // lays the ball out with its text
        int width = ball.getWidth();
        assertTrue(width > 0);
        waitFor("half hidden", new Callable<Boolean>() {
            public Boolean call() {
                return ball.isHide();
            }
        });
        // Docked half off the left edge, x is minus half the width: for a width of 120 the ball
        // sits at -60.
        assertEquals(-width / 2, x(ball));
    }

    @Test
    public void leavingResumesTheCountdownWhichAddsOneAndReportsItThenATapOpensTheGame() throws Exception {
        // A 5 s cooldown keeps the whole countdown inside the time the test advances.
        login(3, 5);
        game();
        js("start");
        leave();
        assertEquals("2", texts(ball()).get(0));
        assertTrue(texts(ball()).get(1).matches("00:0[1-4]")); // counting down from 5 s
        // 6 s passes the 5 s cooldown: stamina goes from 2 to 3 and the new count is sent to the
        // server.
        advance(6000);
        assertEquals(3, H5GameFloatManager.playableTimes);
        waitServerStamina("3");
        tap(ball());
        game();
        assertTrue(shadowOf(web()).getLastLoadedUrl().endsWith("_" + GameSDK.account.getUserid()));
    }

    @Test
    public void atZeroTheExhaustedDialogLeavesAndATapShowsTheServersMessage() throws Exception {
        // One stamina: the first start takes it to 0 and the second start meets the exhausted
        // dialog.
        login(1, 180);
        game();
        js("start");
        js("start");
        assertEquals(Arrays.asList("提示", server.settings.get("h5ExhaustMsg"), "确定"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).subList(0, 3));
        ShadowDialog.getLatestDialog().findViewById(Helper.getResId(screen, "dialog_secret_submit")).performClick();
        // Confirming the exhausted dialog leaves the page. After the 1100 ms shrink the rules
        // dialog appears, and its confirm finishes the screen.
        advance(0);
        advance(1100);
        ShadowDialog.getLatestDialog().findViewById(Helper.getResId(screen, "dialog_secret_submit")).performClick();
        assertTrue(screen.isFinishing());
        // At zero stamina a tap shows the server's message instead of opening the game.
        tap(ball());
        assertEquals(server.settings.get("h5ExhaustMsg"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextLoginShowsTheKeptStaminaPlusTheCooldownsSinceTheLastConsume() {
        login(5, 180);
        server.accounts.get(usn).put("strength", "1");
        // Worked: 400.5 s since the last consume holds two 180 s cooldowns (360 s), so 1 kept
        // becomes 3. 40.5 s of the third cooldown have run, leaving 139.5 s, shown as 02:19 or
        // 02:20.
        server.accounts.get(usn).put("time", "" + (System.currentTimeMillis() - 400500));
        // a new run of the game: its statics start afresh and Lua logs the saved account in
        GameSDK.h5GamefloatManager.removeView();
        game();
        screen.finish();
        // Cleared so waitLua finds this login's callback and not the first one's.
        Cocos2dxLuaJavaBridge.calls.clear();
        SDKHelper.login(1);
        screen = nextActivity();
        // Covers the login screen's 2 s wait before the saved account is sent.
        advance(2000);
        waitLua("doSdkLoginCallback");
        waitStamina(3); // 1 kept + 400 s / 180 s
        List<String> texts = texts(ball());
        assertTrue(texts.get(1), texts.get(1).matches("02:(19|20)"));
    }
}
