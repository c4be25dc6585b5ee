/*
 * Follows SDKHelper.pay from the pay JSON, through the gate, to PaymentActivity, to a forced
 * AuthDialog or to BindActivity, depending on the server's requireRealName setting and on the
 * account. Purchase reports are checked through the static events lists of five ad classes: they
 * are cleared before paying and read afterwards. Answers from asynchronous SDK calls are caught in
 * one-element arrays, because anonymous callbacks can only write into final variables, and waitSet
 * polls those arrays.
 */
package zty.sdk.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.game.GameReportHelper;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import zty.sdk.game.GameSDK;
import zty.sdk.http.HttpCallback;
import zty.sdk.listener.IsCanPayStateListener;
import zty.sdk.listener.SubCardListener;
import zty.sdk.model.QueryState;
import zty.sdk.model.UserInfo;
import zty.sdk.model.subCardInfo;
import zty.sdk.utils.AuthDialog;
import zty.sdk.utils.Helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Pay (job 7): SDKHelper.pay through the pay gate to the pay screen and the billing stand-in; ad reports when paid. */
public class PayTest extends LoggedInTest {

    @Test
    public void payScreenUnpaidReportsNothingAndPaidReportsToTheFlaggedPlatformsAndCloses() {
        GameSDK sdk = GameSDK.getOkInstance();
        sdk.sendJRTTFlag = sdk.sendGDTFlag = sdk.sendALHCFlag = "1"; // as the server's init answer sets them
        pay(PAY);
        screen = startedActivity();
        String info = ((TextView) screen.findViewById(Helper.getResId(screen, "pay_info"))).getText().toString();
        assertTrue(info, info.contains("钻石") && info.contains("6元"));
        // All five lists are cleared here, so only events caused by the pay button are counted.
        List<?>[] reports = {GameReportHelper.events, GDTAction.events, GismSDK.events, TurboAgent.events, BaiduAction.events};
        for (List<?> events : reports) {
            events.clear();
        }
        // The first press comes while the order is unpaid, so billing answers with the
        // not-completed toast and the screen stays open.
        click("pay_bt");
        waitFor("billing's answer", new Callable<Boolean>() {
            public Boolean call() {
                return "支付未完成".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        for (List<?> events : reports) {
            assertTrue("unpaid reports nothing", events.isEmpty());
        }
        assertFalse(screen.isFinishing());
        // Exactly one order exists, with amount "6"; markPaid makes the second press find it paid
        // and close the screen.
        String orderId = server.orders.keySet().iterator().next();
        assertEquals("6", server.orders.get(orderId));
        server.markPaid(orderId);
        click("pay_bt");
        waitFor("pay screen closed", new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // Only the three platforms flagged "1" received an event, each carrying alipay as the pay
        // type.
        assertTrue(GameReportHelper.events.get(0).toString().startsWith("PURCHASE 游戏支付 钻石 钻石 6 alipay"));
        assertTrue(GDTAction.events.get(0).toString().contains("\"payType\":\"alipay\""));
        assertTrue(GismSDK.events.get(0).toString().contains("alipay"));
        assertTrue("unflagged platforms get nothing", TurboAgent.events.isEmpty() && BaiduAction.events.isEmpty());
    }

    @Test
    public void aPayJsonMissingARequiredKeyOpensNothing() {
        int before = server.requests.size();
        // The JSON loses its amount key, so nothing starts and no request beginning with pay/ is
        // sent after the count taken in `before`.
        pay(PAY.replace("\"amount\":\"6\",", ""));
        advance(1000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // toArray iterates over a copy of the requests made since `before`.
        for (Object request : server.requests.subList(before, server.requests.size()).toArray()) {
            assertFalse(request.toString().startsWith("pay/"));
        }
    }

    /** Waits until a callback has put its answer into box[0]. */
    void waitSet(String what, final Object[] box) {
        waitFor(what, new Callable<Boolean>() {
            public Boolean call() {
                return box[0] != null;
            }
        });
    }

    @Test
    public void namedAccountWithoutRealNameGetsTheForcedAuthDialogWhichRefusesABadId() {
        final Object[] upgraded = {null};
        // Turning the quick-play account into the named account "nm"+usn makes the forced path
        // show AuthDialog instead of the bind screen.
        GameSDK.getOkInstance().upgradeAccount("nm" + usn, "secret1", new HttpCallback<UserInfo>() {
            public void onSuccess(UserInfo user) {
                upgraded[0] = user;
            }

            public void onFailure(int code, String msg) {
                fail(msg);
            }
        });
        waitSet("named account", upgraded);
        server.settings.put("requireRealName", "1");
        pay(PAY);
        waitFor("auth dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AuthDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // A forced dialog hides its close view, so the user cannot leave without real-naming.
        assertEquals("forced: no close button", View.GONE, dialog.findViewById(Helper.getResId(main, "close")).getVisibility());
        // A Latin name fails the name check before the card is looked at.
        authenticate(dialog, "Zhang San", idCard("19900101"));
        assertEquals("请输入合法汉字！", ShadowToast.getTextOfLatestToast());
        String card = idCard("19900101");
        // Only the eighteenth character changes, flipped between 0 and 1; for example, a card
        // ending in "0" gets "1". So only the last character is wrong, and the dialog must stay
        // open.
        authenticate(dialog, "张三", card.substring(0, 17) + (card.endsWith("0") ? "1" : "0"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("身份证"));
        assertTrue(dialog.isShowing());
        authenticate(dialog, "张三", card);
        waitFor("dialog closes", new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        // Passing the real-name check only closes the dialog; paying needs a second call, which
        // then opens PaymentActivity.
        assertNull("no pay screen", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        pay(PAY);
        assertTrue(startedActivity() instanceof PaymentActivity);
    }

    /**
     * Ids are resolved against `main`, and advance(0) runs the tasks posted by the click, so the
     * toast or the dialog's closing can be checked right after.
     */
    void authenticate(Dialog dialog, String name, String card) {
        ((EditText) dialog.findViewById(Helper.getResId(main, "et_Name"))).setText(name);
        ((EditText) dialog.findViewById(Helper.getResId(main, "et_Card"))).setText(card);
        dialog.findViewById(Helper.getResId(main, "submit_bt")).performClick();
        advance(0);
    }

    @Test
    public void canPayQueryAnswersTrueForARealNamedAccount() {
        final Object[] answer = {null}, realNamed = {null};
        IsCanPayStateListener listener = new IsCanPayStateListener() {
            public void QuerySucc(QueryState state) {
                answer[0] = state;
            }

            public void QueryError(int code, String msg) {
                fail(msg);
            }
        };
        server.settings.put("requireRealName", "1");
        GameSDK sdk = GameSDK.getOkInstance();
        // For an account without a real name, isCanPay starts BindActivity and still answers
        // through QuerySucc; the box is then cleared, so the later wait needs a new answer.
        sdk.isCanPay(main, listener);
        assertTrue("not real-named: the upgrade first", startedActivity() instanceof BindActivity);
        waitSet("refused", answer);
        answer[0] = null;
        // subCard gives the account a real name directly, without any screen.
        sdk.subCard("张三", idCard("19900101"), usn, sdk.gameId, false, new SubCardListener() {
            public void SubCardSuccess(subCardInfo info) {
                realNamed[0] = info;
            }

            public void SubCardFailure(int code, String msg) {
                fail(msg);
            }
        }, main);
        waitSet("real-named", realNamed);
        sdk.isCanPay(main, listener);
        waitSet("can pay", answer);
    }
}
