/*
 * Checks GameSDK's own work under Robolectric: the privacy prompt and init, account switch and
 * re-login, role reports, the back-key exit dialog, the floating ball's window and ad events.
 * Login starts are read from LoginActivity's "start" extra on the next started intent, roles from
 * the fake server's request log and accounts, and the ball from the window manager's views.
 * payPaidOrder chains a role report, Lua's pay, the pay screen and the server's paid mark.
 * GDTAction's event list is static, so it is cleared before each test.
 */
package zty.sdk.game;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.qq.gdt.action.GDTAction;
import com.telderia.tank.SDKHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.security.Permission;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import zty.sdk.AppTest;
import zty.sdk.activity.LoginActivity;
import zty.sdk.activity.PaymentActivity;
import zty.sdk.buoy.FloatView;
import zty.sdk.http.HttpCallback;
import zty.sdk.http.HttpRequest;
import zty.sdk.paeser.JsonParser;
import zty.sdk.permissions.PermissionActivity;
import zty.sdk.utils.Helper;
import zty.sdk.utils.IDCardValidate;
import zty.sdk.utils.LocalStorage;
import zty.sdk.views.AgreementDialog;
import zty.sdk.views.AgreementWebviewDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** GameSDK's own jobs (issue 3): init with privacy consent, account switch, role report, exit dialog, ball, ad reports. */
public class GameSDKTest extends AppTest {
    /**
     * A role with coin, used both for the counted report and before paying.
     */
    static final String ROLE = "{\"roleId\":\"r2\",\"roleName\":\"lion\",\"roleLevel\":\"4\",\"zoneId\":\"z2\","
            + "\"zoneName\":\"two\",\"vip\":\"1\",\"coin\":5}";
    @Before
    public void clearReports() {
        GDTAction.events.clear();
    }

    @Test
    public void initAsksConsentOnceThenPermissionsThenSettings() {
        server.settings.put("kefu_qq", "123456");
        SDKHelper.initSDK();
        AgreementDialog prompt = (AgreementDialog) ShadowDialog.getLatestDialog();
        // The privacy link opens its document dialog; dismissing it leaves the SDK uninitialised,
        // and only the ok button initialises it.
        prompt.findViewById(Helper.getResId(main, "privacy")).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementWebviewDialog);
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(SDKHelper.isSDKInited);
        prompt.findViewById(Helper.getResId(main, "ok")).performClick();
        assertTrue(SDKHelper.isSDKInited);

        // permission refused: the SDK says so and still loads the server's settings
        PermissionActivity ask = nextActivity();
        // Request code 200 with PERMISSION_DENIED (-1) for storage.
        ask.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("WRITE_EXTERNAL_STORAGE"));
        // Settings arrive asynchronously, so the service number from the server is polled.
        waitFor("settings", new Callable<Boolean>() {
            public Boolean call() {
                return GameSDK.getOkInstance().kefu_qq.equals("123456");
            }
        });

        // After a relaunch the consent is remembered: init succeeds and no new dialog is shown.
        controller.pause().stop().destroy();
        launch();
        int dialogs = ShadowDialog.getShownDialogs().size();
        SDKHelper.initSDK();
        assertTrue("no second prompt", SDKHelper.isSDKInited && ShadowDialog.getShownDialogs().size() == dialogs);
    }

    @Test
    public void switchAccountReturnsToLuaAndTheNextLoginChangesAccount() {
        quickPlay();
        SDKHelper.switchAccount();
        assertEquals("returnLogin()", lastLua());
        // Switching clears the account, and the next login opens the account choice (start 0).
        assertNull(GameSDK.account);
        SDKHelper.login(2);
        assertLoginStart(0);

        quickPlay();
        GameSDK.getOkInstance().notifyLogoutSuccess();
        assertEquals("returnLogin()", lastLua());
        // Lets the posted return to login run before the intent is read.
        advance(1000);
        assertLoginStart(0);
        // no session left: Login() opens the account choice too
        GameSDK.Login();
        assertLoginStart(0);
    }

    @Test
    public void savedSessionLogsInByItself() {
        quickPlay();
        String usn = GameSDK.account.getUsn();
        GameSDK.account = null;
        GameSDK.Login();
        // With a saved session the login starts with 1, the automatic login, and carries the saved
        // name.
        assertLoginStart(1);
        assertEquals(usn, GameSDK.getOkInstance().info.getUsnStr());
    }

    @Test
    public void setUserInfoReportsTheRoleAndAJsonWithoutCoinSendsNothing() {
        quickPlay();
        final int before = roleReports();
        // This JSON has no coin and sends nothing, so only ROLE's report adds one.
        SDKHelper.setUserInfo("{\"roleId\":\"r1\",\"roleName\":\"tiger\",\"roleLevel\":\"3\",\"zoneId\":\"z1\",\"zoneName\":\"one\",\"vip\":\"0\"}");
        SDKHelper.setUserInfo(ROLE);
        final String usn = GameSDK.account.getUsn();
        waitFor("role", new Callable<Boolean>() {
            public Boolean call() {
                return "lion".equals(server.accounts.get(usn).get("roleName"));
            }
        });
        // Gives a late second report time to arrive before counting, so a stray one would show.
        advance(100);
        assertEquals(before + 1, roleReports());
        Map<String, String> role = server.accounts.get(usn);
        assertEquals(Arrays.asList("z2", "two", "r2", "lion", "4", "1"), Arrays.asList(role.get("zoneId"),
                role.get("zoneName"), role.get("roleId"), role.get("roleName"), role.get("roleLevel"), role.get("vip")));
    }

    @Test
    public void backKeyAsksBeforeExiting() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel closes the dialog and keeps the activity open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(0);
        assertFalse(dialog.isShowing() || main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // checkPermission allows everything, which lets the manager be removed again in finally;
        // checkExit turns System.exit into an exception.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            advance(0);
            fail("confirm did not exit");
        } catch (SecurityException expected) {
            // Confirm exits with status 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void pauseHidesTheFloatingBallAndResumeShowsIt() {
        server.settings.put("hoverFlag", "1");
        quickPlay();
        assertTrue(ballShown());
        controller.pause();
        assertFalse(ballShown());
        controller.resume();
        // The ball is added back through a post, so the looper is run first.
        advance(0);
        assertTrue(ballShown());
        // Switching account takes the ball away as well.
        SDKHelper.switchAccount();
        assertFalse(ballShown());
    }

    @Test
    public void adPlatformsGetRegistrationAndPayOnlyWhenTheServerFlagIsOn() {
        server.settings.put("sendGDTFlag", "1");
        quickPlay();
        payPaidOrder();
        assertTrue(GDTAction.events.contains("START_APP") && GDTAction.events.contains("REGISTER"));
        // Amount "6" is reported as value 600, with the product name and pay type.
        assertTrue(GDTAction.events.contains("PURCHASE {\"value\":600,\"name\":\"gems\",\"payType\":\"alipay\"}"));

        // the flags come with the settings at init: the next launch reads "0"
        server.settings.put("sendGDTFlag", "0");
        GDTAction.events.clear();
        // The account is cleared before the relaunch so the next quick play registers afresh.
        SDKHelper.switchAccount();
        controller.pause().stop().destroy();
        launch();
        quickPlay();
        payPaidOrder();
        // With the flag read as "0", neither registration nor pay is reported.
        assertTrue(GDTAction.events.isEmpty());
    }

    @Test
    public void idCardNeedsARealDateAndTheRightCheckDigit() {
        assertEquals("11010519491231002X", IDCardValidate.validate_effective("11010519491231002X"));
        // February 30 is refused as an invalid birth date.
        assertEquals("身份证出生日期无效", IDCardValidate.validate_effective("110105199902300015"));
        // Refused, because the result differs from the input; the same holds for the 16-digit
        // number.
        assertNotEquals("110105200001010017", IDCardValidate.validate_effective("110105200001010017"));
        assertNotEquals("1101052000010100", IDCardValidate.validate_effective("1101052000010100"));
    }

    @Test
    public void aCancelledRequestCallsNothingBackAndAFailedOneSaysWhy() {
        final String[] got = {null, null};
        final int before = server.requests.size();
        HttpRequest<JSONObject> cancelled = new HttpRequest<JSONObject>(main, new JsonParser(), new HttpCallback<JSONObject>() {
            public void onSuccess(JSONObject response) {
                got[0] = "success";
            }

            public void onFailure(int code, String msg) {
                got[0] = "failure";
            }
        }, false);
        // The SDK's real init address from the config file, so the cancelled request goes to the
        // fake server.
        cancelled.execute(Helper.getCofigValue(main, "/mzyw.xml", "ZTY_SERVER_URL") + "sdk/init", "");
        cancelled.cancelTask();
        new HttpRequest<JSONObject>(main, new JsonParser(), new HttpCallback<JSONObject>() {
            public void onSuccess(JSONObject response) {
            }

            public void onFailure(int code, String msg) {
                got[1] = code + " " + msg;
            }
        }, false).execute("http://127.0.0.1:1/none", "a=1");
        waitFor("failure", new Callable<Boolean>() {
            public Boolean call() {
                // Also waits until the server has logged the cancelled request, so any callback it
                // could cause has had time to arrive.
                return got[1] != null && server.requests.size() > before;
            }
        });
        // Runs the callbacks still posted before checking that the cancelled request called
        // nothing.
        advance(100);
        assertNull(got[0]);
        // A failed connection reports code -1 with a message.
        assertTrue(got[1].startsWith("-1 "));
    }

    @Test
    public void storageAnswersZeroForAMissingLongAndConfigEmptyForAMissingKey() {
        // A long never stored reads as 0, and a missing config key reads as "".
        assertEquals(0, LocalStorage.getInstance(main).getLong("never"));
        assertEquals("", Helper.getCofigValue(main, "/mzyw.xml", "NO_SUCH_KEY"));
        assertEquals("337", Helper.getCofigValue(main, "/mzyw.xml", "ZTY_GAME_ID"));
    }

    /** Lua's pay for a role, the pay gate opens the pay screen, the test marks the order paid, the screen pays. */
    void payPaidOrder() {
        // The role is reported first, so the pay has a role to go with.
        SDKHelper.setUserInfo(ROLE);
        SDKHelper.pay("{\"uid\":\"1\",\"nickName\":\"n\",\"ulevel\":\"1\",\"serverid\":\"3\",\"rechargeId\":\"r\","
                + "\"notifyUrl\":\"u\",\"amount\":\"6\",\"coin\":\"60\",\"iapId\":\"i\",\"currencyType\":\"CNY\","
                + "\"paymentType\":\"p\",\"productName\":\"gems\",\"goodsCount\":\"1\",\"productId\":\"g\"}", 9);
        waitFor("pay screen", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        final PaymentActivity pay = nextActivity();
        // The order is marked paid before the button, so the pay screen finds it paid and
        // finishes.
        server.markPaid(pay.getIntent().getStringExtra("orderId"));
        pay.findViewById(Helper.getResId(pay, "pay_bt")).performClick();
        waitFor("paid", new Callable<Boolean>() {
            public Boolean call() {
                return pay.isFinishing();
            }
        });
    }

    void assertLoginStart(int start) {
        // Takes the next started intent, consuming it; the -1 default makes a missing extra fail.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(start, intent.getIntExtra("start", -1));
    }

    int roleReports() {
        int n = 0;
        // A snapshot array, counting only requests whose path starts with "user/role".
        for (String r : server.requests.toArray(new String[0])) {
            n += r.startsWith("user/role") ? 1 : 0;
        }
        return n;
    }

    boolean ballShown() {
        // The ball is a window, so it is looked for among the window manager's views.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews()) {
            if (v instanceof FloatView) {
                return true;
            }
        }
        return false;
    }
}
