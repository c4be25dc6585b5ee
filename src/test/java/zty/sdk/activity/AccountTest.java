/*
 * Drives the account screens end to end under Robolectric, starting from an account that the base
 * class has already logged in by quick play. Each test first points `screen` at the activity it
 * expects, then clicks and types into views found by resource name, and waits for fragments,
 * toasts and lua calls. The helpers chain openCentre, bindPhone, enterCode and requestCode, and
 * each one waits for the screen that the step before it produced, so they must run in that order.
 * `server` supplies the codes it sent, and the tests read it back to check what was stored for the
 * account `usn`.
 */
package zty.sdk.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telderia.tank.SDKHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.concurrent.Callable;

import zty.sdk.fragment.BindFrag;
import zty.sdk.fragment.BuoyFrag;
import zty.sdk.fragment.ChangePsdFrag;
import zty.sdk.fragment.LoginFrag;
import zty.sdk.fragment.QStartFrag;
import zty.sdk.fragment.RealNameFrag;
import zty.sdk.fragment.RegistFrag;
import zty.sdk.fragment.UserCenterFrag;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.AuthDialog;
import zty.sdk.utils.Helper;
import zty.sdk.views.AgreementWebviewDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Account screens (jobs 8, 9, 16): user centre, bind phone, change password, upgrade and real-name before paying, customer service. */
public class AccountTest extends LoggedInTest {
    /**
     * Must run before the other centre helpers, because `screen` is switched here to the activity
     * that userCenter starts and the later helpers read their views from it.
     */
    void openCentre() {
        SDKHelper.userCenter();
        screen = nextActivity();
        waitScreen(UserCenterFrag.class);
    }

    /** Asks for a code and waits until it is sent (the get-code button counts down). */
    void requestCode() {
        click("getcode_bt");
        // Waits until getcode_bt turns unclickable, which is the sign that the countdown has begun
        // and the server has recorded a code.
        waitFor("code sent", new Callable<Boolean>() {
            public Boolean call() {
                return !screen.findViewById(Helper.getResId(screen, "getcode_bt")).isClickable();
            }
        });
    }

    /** A code to the phone, then the one the server sent (null) or the given one typed and submitted. */
    void enterCode(String phone, String code) {
        requestCode();
        // With a null code, the code the server last recorded for this phone is typed; with a
        // given code that one is typed instead, so a test can submit a wrong code.
        type("code_et", code == null ? server.lastCode(phone) : code);
        click("submit_bt");
    }

    /**
     * Starts and ends on the centre: it opens BindFrag, submits the server's own code, and returns
     * only once UserCenterFrag is shown again, so the caller can go on clicking centre buttons.
     */
    void bindPhone(String phone) {
        click("shouji_btn");
        waitScreen(BindFrag.class);
        type("bind_phnum_et", phone);
        enterCode(phone, null);
        waitScreen(UserCenterFrag.class);
    }

    /**
     * The random part is 10000000 plus a value below 90000000, so it always has eight digits and
     * the number has eleven; for example, nextInt giving 5 yields 13910000005. Each test gets a
     * fresh number.
     */
    static String phone() {
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    @Test
    public void userCentreButtonsEachLeadSomewhere() {
        openCentre();
        click("mima_btn");
        // While no phone is bound, mima_btn only shows this toast instead of opening a page.
        assertEquals("修改密码需先绑定手机号", ShadowToast.getTextOfLatestToast());
        click("renzheng_btn");
        // renzheng_btn only toasts until isRealName is true; after that the same tap opens an
        // AuthDialog.
        assertEquals("该账户已实名认证", ShadowToast.getTextOfLatestToast());
        GameSDK.getOkInstance().isRealName = true; // what the login's real-name query answers when the server wants it
        click("renzheng_btn");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AuthDialog);
        ShadowDialog.getLatestDialog().dismiss();
        click("yinsi_btn");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementWebviewDialog);
        click("shouji_btn");
        waitScreen(BindFrag.class);
        // Back from BindFrag stays in the same activity and returns to UserCenterFrag.
        back();
        assertTrue(fragment() instanceof UserCenterFrag);
        click("zhanghao_btn");
        // Switching account needs a confirmation; after it, lua gets returnLogin, the centre
        // finishes and GameSDK.account is cleared.
        confirm();
        waitLua("returnLogin");
        assertTrue(screen.isFinishing());
        assertNull(GameSDK.account);
    }

    @Test
    public void bindPhoneRefusesAWrongCodeThenBindsAndTheCentreSaysSo() {
        openCentre();
        String phone = phone();
        click("shouji_btn");
        waitScreen(BindFrag.class);
        // The number "1390000" has only seven digits, so getcode_bt shows bind_pnum_error_str and
        // no code is requested.
        type("bind_phnum_et", "1390000");
        click("getcode_bt");
        assertEquals(screen.getString(Helper.getResStr(screen, "bind_pnum_error_str")), ShadowToast.getTextOfLatestToast());
        type("bind_phnum_et", phone);
        // A code the server never issued keeps the page on BindFrag; the real code is then typed
        // without asking for a new one, so a failed try does not spend the code.
        enterCode(phone, "000000x");
        waitToast("验证码错误");
        assertTrue(fragment() instanceof BindFrag);
        type("code_et", server.lastCode(phone));
        click("submit_bt");
        waitScreen(UserCenterFrag.class);
        // The server keeps the bound phone under the account's "pnum" key.
        assertEquals(phone, server.accounts.get(usn).get("pnum"));
        click("shouji_btn");
        assertEquals("当前账号已绑定手机", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnusedCodeExpiresWhenTheCountdownEnds() {
        openCentre();
        String phone = phone();
        click("shouji_btn");
        waitScreen(BindFrag.class);
        type("bind_phnum_et", phone);
        requestCode();
        TextView button = screen.findViewById(Helper.getResId(screen, "getcode_bt"));
        // One second after the request the button shows 119 seconds, so the countdown starts at
        // 120 and counts whole seconds.
        advance(1000);
        assertEquals("119秒后重新获取", button.getText().toString());
        advance(125000); // the 120 s run out
        // When the countdown ends, the button toasts bind_getcode_bt_str3 and becomes clickable
        // again; the code typed after that is refused with bind_commit_error_str, even though it
        // is the one the server sent.
        assertEquals(screen.getString(Helper.getResStr(screen, "bind_getcode_bt_str3")), ShadowToast.getTextOfLatestToast());
        assertTrue(button.isClickable());
        type("code_et", server.lastCode(phone));
        click("submit_bt");
        assertEquals(screen.getString(Helper.getResStr(screen, "bind_commit_error_str")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindFromTheBuoyCentreReturnsToIt() {
        GameSDK.getOkInstance().goToseleMZB(main, new Intent(main, BuoyActivity.class)); // what a tap on the ball does
        screen = nextActivity();
        waitScreen(BuoyFrag.class);
        // Reached from the buoy centre, BindFrag's back button returns to BuoyFrag, not to the
        // user centre.
        click("lin_upgrade");
        waitScreen(BindFrag.class);
        click("back");
        waitScreen(BuoyFrag.class);
    }

    @Test
    public void changePasswordByCodeAndTheNewOneLogsInNextTime() {
        openCentre();
        String phone = phone();
        bindPhone(phone);
        click("mima_btn");
        waitScreen(ChangePsdFrag.class);
        // ChangePsdFrag opens with the bound phone already filled in.
        assertEquals(phone, ((EditText) screen.findViewById(Helper.getResId(screen, "bind_phnum_et"))).getText().toString());
        type("psd_et", "newpass1");
        // The two passwords differ, so the submit inside enterCode is refused with the mismatch
        // toast; after psd2_et is fixed, the same typed code is submitted again.
        type("psd2_et", "newpass2");
        enterCode(phone, null);
        assertEquals("请两次输入相同的新密码（至少6位）", ShadowToast.getTextOfLatestToast());
        type("psd2_et", "newpass1");
        click("submit_bt");
        waitScreen(UserCenterFrag.class);
        // The server stores the password as given, under "psd".
        assertEquals("newpass1", server.accounts.get(usn).get("psd"));
        click("zhanghao_btn");
        confirm();
        // After the account switch, a new activity starting with QStartFrag appears once a second
        // has passed.
        advance(1000);
        screen = nextActivity();
        waitScreen(QStartFrag.class);
        click("qs_login_bt");
        waitScreen(LoginFrag.class);
        type("usn_et", usn);
        type("psd_et", "newpass1");
        click("submit_btn");
        advance(2000);
        // The login callback starts with userId_usn_, which shows that the new password logged in
        // to the same account.
        assertTrue(waitLua("doSdkLoginCallback").startsWith(server.accounts.get(usn).get("userId") + "_" + usn + "_"));
    }

    @Test
    public void autoAccountUnderForceAuthenBindsUpgradesRealNamesThenCanPay() {
        // With requireRealName set to "1", paying from an auto account opens BindActivity instead
        // of the pay screen.
        server.settings.put("requireRealName", "1");
        pay(PAY);
        screen = startedActivity();
        assertTrue(screen instanceof BindActivity);
        assertTrue(fragment() instanceof BindFrag);
        String phone = phone();
        type("bind_phnum_et", phone);
        enterCode(phone, null);
        // After the phone is bound, an auto account goes on to RegistFrag to choose a name and
        // password, and then to RealNameFrag.
        waitScreen(RegistFrag.class);
        type("usn_et", "up" + usn);
        type("psd_et", "secret1");
        click("submit_btn");
        waitScreen(RealNameFrag.class);
        type("et_Name", "张三");
        type("et_Card", idCard("19900101"));
        click("img_card_smt");
        waitFor("bind screen closed", new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // getIsauto of 0 means the account is no longer an auto account, so the second pay reaches
        // PaymentActivity.
        assertEquals(0, GameSDK.account.getIsauto());
        pay(PAY);
        assertTrue(startedActivity() instanceof PaymentActivity);
    }

    @Test
    public void customerServiceOpensThePageForTheAccountAndBadJsonOpensNothing() {
        // JSON without zoneName starts no activity; advance(0) first runs any pending tasks, so a
        // start posted for later would still be seen.
        SDKHelper.customerService("{\"roleName\":\"r\"}");
        advance(0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        SDKHelper.customerService("{\"roleName\":\"r\",\"zoneName\":\"z\"}");
        screen = nextActivity();
        WebView page = screen.findViewById(Helper.getResId(screen, "webView"));
        String url = shadowOf(page).getLastLoadedUrl();
        // The page must be https with file access off, and its url ends with the account's id,
        // level=0 and the user name.
        assertTrue(url, url.startsWith("https:") && !page.getSettings().getAllowFileAccess() && url.endsWith("accountId=" + GameSDK.account.getUserid() + "&level=0&nickName=" + usn));
        // The role name is passed to the page as the gameRole extra.
        assertEquals("r", screen.getIntent().getStringExtra("gameRole"));
    }
}
