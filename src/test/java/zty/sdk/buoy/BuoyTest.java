/*
 * Tests the floating ball and the buoy centre; before each test hoverFlag is set to "1", so quick
 * play puts a ball over the game. ball and popup search the current window list by type or class
 * name, so each call sees the windows as they are now. openCentre logs in, taps the ball and waits
 * for BuoyFrag in the activity it starts; page opens an entry, checks its portal url and goes
 * back. Time moves only through advance, so idle hiding, snapping and countdowns are checked at
 * exact points.
 */
package zty.sdk.buoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import zty.sdk.activity.BuoyActivity;
import zty.sdk.fragment.BindFrag;
import zty.sdk.fragment.BuoyAgreementFrag;
import zty.sdk.fragment.BuoyFrag;
import zty.sdk.fragment.BuoyGongLueFrag;
import zty.sdk.fragment.BuoyMZPayFrag;
import zty.sdk.fragment.BuoyPayRecordFrag;
import zty.sdk.fragment.BuoyRealNameFrag;
import zty.sdk.fragment.BuoyUpgradeFrag;
import zty.sdk.fragment.BuoyXiaoXiFrag;
import zty.sdk.fragment.ChangePsdFrag;
import zty.sdk.fragment.OnlineQFrag;
import zty.sdk.fragment.PackectFrag;
import zty.sdk.game.GameSDK;
import zty.sdk.image.ImageFile;
import zty.sdk.utils.Helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Floating ball and buoy centre (issue 6): the ball over the game, its centre and pages, the photo folders. */
public class BuoyTest extends BallTest {
    @Before
    public void hoverOn() {
        server.settings.put("hoverFlag", "1");
    }

    /**
     * Returns null when there is no FloatView window, as when hoverFlag is "0" or after an account
     * switch.
     */
    FloatView ball() {
        for (View v : windows()) {
            if (v instanceof FloatView) {
                return (FloatView) v;
            }
        }
        return null;
    }

    /** The texts of the popup now over the game, or null. */
    List<String> popup() {
        for (View v : windows()) {
            // The popup is recognised only by a class name containing "Popup".
            if (v.getClass().getName().contains("Popup")) {
                return texts(v);
            }
        }
        return null;
    }

    void openCentre() {
        quickPlay();
        tap(ball());
        screen = nextActivity();
        waitScreen(BuoyFrag.class);
    }

    /** Opens a page of the centre, checks it shows the account's portal page, and goes back with its back bar. */
    void page(String entry, Class<?> type) {
        click(entry);
        waitScreen(type);
        WebView web = screen.findViewById(Helper.getResId(screen, "web_realname"));
        // The page url must carry the account's name and user id.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("username=" + usn + "&userid=" + GameSDK.account.getUserid()));
        click("back");
        waitScreen(BuoyFrag.class);
    }

    @Test
    public void ballShowsAfterLoginAndHalfHidesWhenIdle() {
        quickPlay();
        FloatView ball = ball();
        assertNotNull(ball);
        // The ball is still shown after 1 s and half-hidden by 3 s; when hidden, x is minus half
        // its width, for example -50 for a ball 100 wide, so half of it is off the left edge.
        advance(1000);
        assertFalse(ball.isHide());
        advance(2000);
        assertTrue(ball.isHide());
        assertEquals(-ball.getWidth() / 2, x(ball));
    }

    @Test
    public void noBallWhenTheServerSaysZero() {
        server.settings.put("hoverFlag", "0");
        quickPlay();
        assertNull(ball());
    }

    @Test
    public void draggedRightItSnapsRightIsRememberedAndItsPopupOpensLeftward() {
        quickPlay();
        FloatView ball = ball();
        // `right` is the x at which the ball touches the right edge; it is released 30 px short of
        // that and must snap to exactly `right`.
        int right = main.getResources().getDisplayMetrics().widthPixels - ball.getWidth();
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, right - 30, 150);
        touch(ball, MotionEvent.ACTION_UP, right - 30, 150);
        advance(500);
        assertEquals(right, x(ball));
        // the game goes to the background and back: a new ball, where the last one was
        GameSDK.onPause(main);
        GameSDK.onResume(main);
        assertNotSame(ball, ball());
        assertEquals(right, x(ball()));
        tap(ball());
        // At the right edge the popup puts its arrow after the text; at the left edge the arrow
        // comes first.
        assertEquals(Arrays.asList("个人中心 ▶"), popup());
    }

    @Test
    public void tapShowsThePopupAndTheCentreWithTheAccountAndItsBalanceOnce() {
        quickPlay();
        server.accounts.get(usn).put("mz_balance", "66");
        // With update_username null, the centre shows usn as the name.
        GameSDK.account.setUpdate_username(null);
        tap(ball());
        tap(ball()); // a second tap within a second counts for nothing
        assertEquals(Arrays.asList("◀ 个人中心"), popup());
        screen = nextActivity();
        assertTrue(screen instanceof BuoyActivity);
        // The second tap started no second activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitScreen(BuoyFrag.class);
        assertEquals(usn, text("txt_usn"));
        assertEquals(GameSDK.account.getUserid(), text("txt_userid"));
        // The balance arrives asynchronously, from the server's mz_balance of "66".
        waitFor("balance", new Callable<Boolean>() {
            public Boolean call() {
                return text("txt_MZBsel").endsWith("66");
            }
        });
        WebView web = screen.findViewById(Helper.getResId(screen, "webView1"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://portal.example:8080/"));
        assertTrue("a foreign page stays out of the bridge's view", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/"));
        // The centre's file chooser answers null, and a cancelled result leaves BuoyFrag in place.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] uris) {
                assertNull(uris);
            }
        }, null);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(fragment() instanceof BuoyFrag);
    }

    @Test
    public void centreOpensBeforeAnyLogin() {
        // Building BuoyActivity with no account logged in must not throw.
        Robolectric.buildActivity(BuoyActivity.class).setup();
    }

    @Test
    public void eachEntryOfTheCentreOpensItsPage() {
        openCentre();
        page("lin_lb", PackectFrag.class);
        page("img_bt_pay", BuoyMZPayFrag.class);
        page("lin_payrecord", BuoyPayRecordFrag.class);
        page("img_zxtw", OnlineQFrag.class);
        click("lin_smrz");
        waitScreen(BuoyRealNameFrag.class);
        WebView web = screen.findViewById(Helper.getResId(screen, "web_realname"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https:"));
        // From here on, starting an intent that no activity handles throws, so the unknown scheme
        // below must be handled without such a start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nowhere://app");
        // From these pages img_userimage leads back to BuoyFrag.
        click("img_userimage");
        waitScreen(BuoyFrag.class);
        click("lin_xx");
        waitScreen(BuoyXiaoXiFrag.class);
        click("img_userimage");
        waitScreen(BuoyFrag.class);
        click("lin_gong_lue");
        waitScreen(BuoyGongLueFrag.class);
        click("img_userimage");
        waitScreen(BuoyFrag.class);
    }

    @Test
    public void bindThenUpgradeWithTheAgreementAndRealNameThenChangePassword() {
        openCentre();
        click("lin_upgrade");
        // The upgrade entry goes to BindFrag while the auto account has no bound phone.
        waitScreen(BindFrag.class); // an auto account without a phone binds one first
        click("back");
        waitScreen(BuoyFrag.class);
        GameSDK.account.setBstatus("true"); // the phone bound (the bind screen's own test does it through the server)
        click("lin_upgrade");
        waitScreen(BuoyUpgradeFrag.class);
        click("txt_agreement");
        waitScreen(BuoyAgreementFrag.class);
        assertTrue(shadowOf((WebView) screen.findViewById(Helper.getResId(screen, "webView"))).getLastLoadedUrl().startsWith("https:"));
        click("lin_back");
        waitScreen(BuoyUpgradeFrag.class);
        // The name comes from nanoTime modulo 100000000, so it is new on each run.
        String name = "buoy" + System.nanoTime() % 100000000;
        ((EditText) screen.findViewById(Helper.getResId(screen, "et_usn"))).setText(name);
        ((EditText) screen.findViewById(Helper.getResId(screen, "et_psd"))).setText("12345");
        click("bt_upgrade");
        waitFor("refusal", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("账号须为4-20位字母、数字或下划线，密码至少6位");
            }
        });
        assertTrue(fragment() instanceof BuoyUpgradeFrag);
        ((EditText) screen.findViewById(Helper.getResId(screen, "et_psd"))).setText("123456");
        click("bt_upgrade");
        waitScreen(BuoyFrag.class);
        // After the upgrade the server marks the account isAuto "0", and the centre shows the new
        // name.
        assertEquals("0", server.accounts.get(name).get("isAuto"));
        assertEquals(name, text("txt_usn"));
        click("lin_changepsd");
        waitScreen(ChangePsdFrag.class);
    }

    @Test
    public void switchAccountRemovesTheBallAndTellsLua() {
        openCentre();
        click("lin_otherusn");
        // The positive button confirms the switch.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(1000);
        assertNull(ball());
        assertNull(popup());
        assertTrue(screen.isFinishing());
        // The switch removes both the ball and the popup, finishes the centre, and ends with a
        // returnLogin call to lua.
        assertTrue(lastLua(), lastLua().startsWith("returnLogin"));
    }

    @Test
    public void onlineQuestionsFileChooserOpensThePhotoFoldersAndCancelLeaves() {
        openCentre();
        click("img_zxtw");
        waitScreen(OnlineQFrag.class);
        // Two images are added under DCIM/ and one under Pictures/, giving two folders, with DCIM
        // holding 2.
        for (String path : new String[]{"DCIM/", "DCIM/", "Pictures/"}) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, System.nanoTime() + ".png");
            image.put(MediaStore.Images.Media.RELATIVE_PATH, path);
            main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }
        WebView web = screen.findViewById(Helper.getResId(screen, "web_realname"));
        // chosen starts as an empty array, not null, so the assertNull below proves that the
        // callback got null.
        final Uri[][] chosen = {{}};
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] uris) {
                chosen[0] = uris;
            }
        }, null));
        // The chooser reports that it handled the request, answers null at once and opens
        // ImageFile.
        assertNull(chosen[0]);
        screen = nextActivity();
        assertTrue(screen instanceof ImageFile);
        assertEquals("相册", text("headerTitle"));
        GridView grid = screen.findViewById(Helper.getResId(screen, "fileGridView"));
        // There is one entry per folder, and DCIM comes first with its count in brackets.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("DCIM（2）", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        click("cancel");
        assertTrue(screen.isFinishing());
        // Cancel finishes ImageFile, and the fragment in its container is still OnlineQFrag.
        assertTrue(((ImageFile) screen).getSupportFragmentManager().findFragmentById(Helper.getResId(screen, "image_file_container")) instanceof OnlineQFrag);
    }
}
