/*
 * Walks the SDK's login screens under Robolectric, from Lua's login call to the callback Lua
 * receives, using the fake server's accounts and request log. openLogin starts the login activity,
 * and view finds widgets after running pending main-thread work. waitRequest waits out the
 * screen's 2 s delay and then for a new request with a given path; loggedIn reads Lua's callback
 * and checks that the screen closed. The image tests go from help to contact to the appeal page
 * and answer the page's camera permission request. They fill the media store with PNGs and start
 * ImageGridActivity with the intent the page asked for, which the request field carries to the
 * tests that return the picker's result.
 */
package zty.sdk.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.telderia.tank.SDKHelper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import zty.sdk.AppTest;
import zty.sdk.appealimage.ImageGridActivity;
import zty.sdk.appealimage.ImageItem;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.Helper;
import zty.sdk.utils.IDCardValidate;
import zty.sdk.utils.TipsDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login UI (jobs 4 and 15): from Lua's SDKHelper.login through the login screens to doSdkLoginCallback. */
public class LoginFlowTest extends AppTest {
    @Before
    public void init() {
        initSdk();
    }

    void openLogin() {
        SDKHelper.login(1);
        screen = nextActivity();
        // Cleared so lastLua and waitLua see only calls made after the screen opened.
        Cocos2dxLuaJavaBridge.calls.clear();
    }

    <T extends View> T view(String id) {
        // Runs pending fragment transactions and posts first, so a view of a screen just switched
        // to can be found; a missing view fails with its id as the message.
        advance(0);
        T v = screen.findViewById(Helper.getResId(screen, id));
        assertNotNull(id, v);
        return v;
    }

    /** The 2 s wait of the login/register screen, then the server's answer. */
    void waitRequest(final String path) {
        // Only requests logged after this point count, so an earlier request with the same path
        // cannot satisfy the wait.
        final int before = server.requests.size();
        advance(2000);
        waitFor(path, new Callable<Boolean>() {
            public Boolean call() {
                // Each poll runs the main looper so that callbacks from the server's answer keep
                // going.
                advance(0);
                // The log is copied to an array so the loop reads a fixed snapshot while requests
                // may still be added.
                Object[] sent = server.requests.toArray();
                for (int i = before; i < sent.length; i++) {
                    // A prefix match, so a path such as "user/login usn=x" also checks the sent
                    // name.
                    if (sent[i].toString().startsWith(path)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Waits for Lua's doSdkLoginCallback and returns its uid_username_token_timestamp. */
    String loggedIn() {
        String sid = waitLua("doSdkLoginCallback");
        // A login that went through has also closed the login activity.
        assertTrue(screen.isFinishing());
        return sid;
    }


    @Test
    public void quickPlayOnAFreshInstallRegistersSavesWelcomesAndTellsLua() {
        String sid = quickPlay();
        // The parts are uid, account name, token and timestamp; f[1] is the key into
        // server.accounts.
        String[] f = sid.split("_");
        Map<String, String> account = server.accounts.get(f[1]);
        assertEquals("1", account.get("isAuto"));
        assertEquals(account.get("userId"), f[0]);
        // The name is "mz" plus nine digits, the token is 32 characters and the timestamp is
        // digits only.
        assertTrue(f[1].matches("mz\\d{9}") && f[2].length() == 32 && f[3].matches("\\d+"));
        // The save-password step is seen through a toast carrying its string resource.
        assertTrue("save-password screen", ShadowToast.showedToast(screen.getString(Helper.getResStr(screen, "save_usn_psd"))));
        // The welcome toast has a custom view whose txt_admin names the account.
        TextView welcome = ShadowToast.getLatestToast().getView().findViewById(Helper.getResId(screen, "txt_admin"));
        assertEquals(f[1], welcome.getText().toString());
    }

    @Test
    public void secondLoginLogsTheSavedAccountInByItself() {
        String usn = quickPlay().split("_")[1];
        openLogin();
        waitScreen(LoginUitlFrag.class);
        // No input is given: the saved account is sent after the screen's wait.
        waitRequest("user/login usn=" + usn);
        assertEquals(usn, loggedIn().split("_")[1]);
    }

    @Test
    public void stopDuringTheWaitStopsTheAutoLogin() {
        quickPlay();
        openLogin();
        // 1 s into the 2 s wait, before the request would leave.
        advance(1000);
        click("imageView2");
        waitScreen(QStartFrag.class);
        int before = server.requests.size();
        // 3 s more passes the moment the request would have been sent.
        advance(3000);
        assertEquals("no request after stop", before, server.requests.size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void accountLoginWithAWrongPasswordKeepsTheNameThenLogsInWithTheRightOne() {
        String usn = quickPlay().split("_")[1];
        // ChangeLogin opens the login activity without the automatic login, so the account form
        // can be used.
        GameSDK.ChangeLogin(main);
        screen = nextActivity();
        Cocos2dxLuaJavaBridge.calls.clear();
        click("qs_login_bt");
        type("usn_et", usn);
        type("psd_et", "wrong1");
        click("submit_btn");
        waitRequest("user/login");
        waitToast("密码错误");
        waitScreen(LoginFrag.class);
        // After the refusal the name is still typed, so only the password is typed again.
        assertEquals(usn, this.<EditText>view("usn_et").getText().toString());
        // The right password is read from the server's stored account.
        type("psd_et", server.accounts.get(usn).get("psd"));
        click("submit_btn");
        waitRequest("user/login");
        assertEquals(usn, loggedIn().split("_")[1]);
    }

    @Test
    public void registerRefusesAnEmptyNameAndRegistersANamedAccount() {
        openLogin();
        click("qs_regist_bt");
        type("psd_et", "secret1");
        click("submit_btn");
        // Only a password was typed: the form refuses before any request and stays on RegistFrag.
        assertTrue(ShadowToast.showedToast("账号和密码不能为空"));
        assertTrue(fragment() instanceof RegistFrag);
        String usn = "player" + new Random().nextInt(100000);
        type("usn_et", usn);
        click("submit_btn");
        waitRequest("user/register");
        assertEquals(usn, loggedIn().split("_")[1]);
        assertEquals("0", server.accounts.get(usn).get("isAuto"));
        // The password typed at registration is kept on the account in memory.
        assertEquals("secret1", GameSDK.account.getPsd());
    }

    @Test
    public void phoneLoginRefusesAWrongCodeAndRegistersANewNumber() {
        // 139 plus a number in 10000000..99999998 gives eleven digits, such as 13910000000.
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        openLogin();
        // Too short a number is refused without leaving QStartFrag.
        type("qs_phone_et", "1390");
        click("qs_phone_bt");
        assertTrue(fragment() instanceof QStartFrag);
        type("qs_phone_et", phone);
        click("qs_phone_bt");
        waitScreen(VerificationCodeFrag.class);
        waitToast(screen.getString(Helper.getResStr(screen, "bind_verc_commit_succ_str")));
        type("code_et", "wrong");
        click("submit_bt");
        waitToast("验证码错误");
        assertTrue(fragment() instanceof VerificationCodeFrag);
        // lastCode returns the code the fake server sent to this number.
        type("code_et", server.lastCode(phone));
        click("submit_bt");
        // An unknown number goes on to register under that number as its name.
        waitScreen(LoginUitlFrag.class);
        waitRequest("user/register usn=" + phone);
        assertEquals(phone, loggedIn().split("_")[1]);
    }

    @Test
    public void invitationCodeAskedByTheServerLetsTheLoginThroughOnlyWithTheRightCode() {
        // With this flag the server asks for a code after quick play's register.
        server.settings.put("needInvitationCode", "1");
        openLogin();
        click("qs_quick_bt");
        waitRequest("user/register");
        waitScreen(InvitationCodeFrag.class);
        // 1111 is refused and the screen stays; 8888 is accepted and leads to LoginFrag.
        type("inv_code_et", "1111");
        click("inv_submit_bt");
        waitToast("邀请码错误");
        assertTrue(fragment() instanceof InvitationCodeFrag);
        type("inv_code_et", "8888");
        click("inv_submit_bt");
        waitScreen(LoginFrag.class);
        // The login form is submitted as it was filled for the new account.
        click("submit_btn");
        waitRequest("user/login");
        loggedIn();
    }

    @Test
    public void realNameRequiredRefusesAnInvalidIdAndAcceptsAValidOne() {
        server.settings.put("requireRealName", "1");
        openLogin();
        click("qs_quick_bt");
        waitRequest("user/register");
        waitScreen(RealNameFrag.class);
        type("et_Name", "张三");
        type("et_Card", "110105199001011234");
        click("img_card_smt");
        // The expected toast is whatever validate_effective returns for this card, so the test
        // follows the validator's own wording.
        assertEquals(IDCardValidate.validate_effective("110105199001011234"), ShadowToast.getTextOfLatestToast());
        // A card with birth date 1990-01-01 is accepted and the login goes on.
        type("et_Card", idCard("19900101"));
        click("img_card_smt");
        waitToast("认证成功");
        waitRequest("user/login");
        loggedIn();
    }

    @Test
    public void aRealNamedMinorGetsTheServersTipInsteadOfTheGame() {
        server.settings.put("requireRealName", "1");
        openLogin();
        click("qs_quick_bt");
        waitRequest("user/register");
        waitScreen(RealNameFrag.class);
        type("et_Name", "李四");
        // Birth date 2020-01-01: the same flow ends at the server's tip instead of the game.
        type("et_Card", idCard("20200101"));
        click("img_card_smt");
        waitToast("认证成功");
        waitRequest("user/login");
        waitFor("tip", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof TipsDialog;
            }
        });
        Dialog tip = ShadowDialog.getLatestDialog();
        String text = ((TextView) tip.findViewById(Helper.getResId(screen, "dialog_tips_content"))).getText().toString();
        assertTrue(text, text.contains("未成年人"));
        tip.findViewById(Helper.getResId(screen, "dialog_secret_submit")).performClick();
        // Confirming closes the tip, and Lua is never called with a login.
        assertFalse(tip.isShowing());
        assertNull("the game is not told of a login", lastLua());
    }

    @Test
    public void securityQuestionIsSetAndShown() {
        quickPlay();
        // Set after quick play, so the account that pays is still an automatic one.
        server.settings.put("requireRealName", "1");
        pay(PAY);
        screen = startedActivity(); // the auto account upgrades before paying: BindActivity
        click("bind_secret");
        waitScreen(SecretFrag.class);
        type("secert_name_et", "小明");
        Spinner questions = view("secre_spinner");
        // The default question is kept so the confirm dialog can be checked against it.
        String question = (String) questions.getSelectedItem();
        click("secret_bt");
        waitFor("question dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof zty.sdk.utils.CommomDialog;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(Helper.getResId(screen, "dialog_tips_content"))).getText().toString();
        assertTrue(shown, shown.contains(question) && shown.contains("小明"));
        // The answer has reached the server under the current account.
        assertEquals("小明", server.accounts.get(GameSDK.account.getUsn()).get("answer"));
        dialog.findViewById(Helper.getResId(screen, "dialog_secret_submit")).performClick();
        waitScreen(RegistFrag.class);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void helpLeadsToContactAndTheAppealPageGetsThePickedImages() throws Exception {
        // Two device images; the first two cells are ticked and then confirmed.
        ImageGridActivity grid = openPicker(2);
        GridView images = grid.findViewById(Helper.getResId(grid, "grid_view"));
        images.performItemClick(null, 0, 0);
        images.performItemClick(null, 1, 1);
        grid.findViewById(Helper.getResId(grid, "grid_done_bt")).performClick();
        assertEquals(1004, shadowOf(grid).getResultCode());
        // The picker's result is delivered to the login screen as the answer to the page's
        // request.
        shadowOf(screen).receiveResult(request.intent, 1004, shadowOf(grid).getResultIntent());
        String js = shadowOf((WebView) view("web_appeal")).getLastLoadedUrl();
        // The page gets one string of three parts joined by "@mz@"; the first part is the image as
        // Base64.
        assertTrue(js, js.matches("javascript:jsNoParam\\('[^@']+@mz@[^@']+'\\)"));
        // The Base64 runs from the opening quote to the first "@".
        byte[] png = Base64.decode(js.substring(js.indexOf('\'') + 1, js.indexOf('@')), Base64.NO_WRAP);
        // Worked: the stored picture is 960 wide and the page gets 480.
        assertEquals("sent at half size", 480, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        back();
        waitScreen(ContactusFrag.class);
    }

    @Test
    public void imagePickerTicksNoMoreThanTheLimit() throws Exception {
        // Ten images, one more than the limit allows.
        ImageGridActivity grid = openPicker(10);
        GridView images = grid.findViewById(Helper.getResId(grid, "grid_view"));
        for (int i = 0; i < 10; i++) {
            images.performItemClick(null, i, i);
        }
        // Cells 0 to 8 are ticked and cell 9 is refused with the limit toast.
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        // Unticking 0 and ticking 9 leaves nine picks, with 9 last at index 8.
        images.performItemClick(null, 0, 0);
        images.performItemClick(null, 9, 9);
        grid.findViewById(Helper.getResId(grid, "grid_done_bt")).performClick();
        java.util.List<?> picked = (java.util.List<?>) shadowOf(grid).getResultIntent().getSerializableExtra("extra_result_items");
        assertEquals(9, picked.size());
        assertEquals(((ImageItem) images.getItemAtPosition(9)).path, ((ImageItem) picked.get(8)).path);
    }

    @Test
    public void thePickersCameraPhotoComesBackWithTheTickedImages() throws Exception {
        ImageGridActivity grid = openPicker(1);
        ((GridView) grid.findViewById(Helper.getResId(grid, "grid_view"))).performItemClick(null, 0, 0);
        grid.findViewById(Helper.getResId(grid, "grid_camera_bt")).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // RESULT_OK with no data: the photo is found through the EXTRA_OUTPUT uri the picker
        // passed.
        shadowOf(grid).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        java.util.List<?> picked = (java.util.List<?>) shadowOf(grid).getResultIntent().getSerializableExtra("extra_result_items");
        // The ticked image plus the photo: two items, the photo second.
        assertEquals(2, picked.size());
        Cursor photo = grid.getContentResolver().query((android.net.Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        photo.moveToNext();
        // The photo's media-store path is the path of the second item.
        assertEquals(photo.getString(0), ((ImageItem) picked.get(1)).path);
    }

    /**
     * The page's start-for-result, kept from openPicker so a test can deliver the picker's result
     * to the login screen.
     */
    ShadowActivity.IntentForResult request;

    /** Help → contact → appeal page, whose page asks for images: the picker opens on that many device images. */
    ImageGridActivity openPicker(int images) throws Exception {
        openLogin();
        click("wenhao");
        waitScreen(HelpFrag.class);
        assertEquals("客服QQ：800800", this.<TextView>view("kefu_txt").getText().toString());
        click("help_next_bt");
        waitScreen(ContactusFrag.class);
        click("help_next_bt");
        waitScreen(AppealFrag.class);
        WebView page = view("web_appeal");
        // The appeal page's client overrides foreign addresses, so they never load in the page
        // holding the bridge.
        assertTrue("a foreign page stays out of the bridge's view", shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/"));
        request = getImage(page);
        for (int i = 0; i < images; i++) {
            // The images are named 0.png, 1.png and so on.
            addImage(i + ".png");
        }
        // setup runs the picker through create, start and resume with the page's intent.
        return Robolectric.buildActivity(ImageGridActivity.class, request.intent).setup().get();
    }

    /** The page asks for images: the camera is asked for once, and once granted the album opens. */
    ShadowActivity.IntentForResult getImage(WebView page) throws Exception {
        Object appealJs = shadowOf(page).getJavascriptInterface("AppealJs");
        Method getImage = appealJs.getClass().getMethod("getImage");
        getImage.setAccessible(true);
        // Called on the test thread, so anything the bridge posts waits on the main looper.
        getImage.invoke(appealJs);
        assertTrue("no retry before the answer", shadowOf(Looper.getMainLooper()).isIdle());
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The permission is granted, and its result is delivered with the same request code and
        // permissions that were asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Lets the posted album start run before it is read.
        advance(0);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** A big square picture in the device's media store. */
    void addImage(String name) throws Exception {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // insert returns the new row's uri; the query reads the file path the store gave it.
        Cursor row = screen.getContentResolver().query(screen.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToNext();
        File file = new File(row.getString(0));
        // The store's directory may not exist yet in the test file system.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        // A blank 960 by 960 ARGB bitmap written as PNG at full quality.
        Bitmap.createBitmap(960, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void findPasswordDatePickerReturnsTheDateKeepsTheMonthLengthAndStopsAtToday() throws Exception {
        openLogin();
        click("qs_login_bt");
        click("link_txt");
        waitScreen(FindPsdWebFrag.class);
        WebView page = view("web_findpsd");
        // The find-password page asks for images the same way.
        assertNotNull(getImage(page));
        NumberPicker[] p = pickDate(page);
        // The picker opens on today, which is kept for the last check.
        String today = String.format(Locale.CHINA, "%d-%02d-%02d", p[0].getValue(), p[1].getValue(), p[2].getValue());
        p[0].setValue(2015);
        p[1].setValue(2);
        // setValue does not call the change listener, so it is called by hand; February 2015 then
        // has 28 days.
        shadowOf(p[1]).getOnValueChangeListener().onValueChange(p[1], 1, 2);
        assertEquals(28, p[2].getMaxValue());
        p[2].setValue(14);
        confirm();
        assertEquals("javascript:jsDate('2015-02-14')", shadowOf(page).getLastLoadedUrl());
        // Reopened, the picker starts at the last chosen year, and the hour wheel stays hidden.
        p = pickDate(page);
        assertEquals(2015, p[0].getValue());
        assertEquals(View.GONE, p[3].getVisibility());
        // The last year with December 31 is no earlier than today, so the confirm hands back
        // today.
        p[0].setValue(p[0].getMaxValue());
        p[1].setValue(12);
        shadowOf(p[1]).getOnValueChangeListener().onValueChange(p[1], 2, 12);
        p[2].setValue(31);
        confirm();
        assertEquals("javascript:jsDate('" + today + "')", shadowOf(page).getLastLoadedUrl());
    }

    /** The page's date link opens the picker: its year, month, day, hour and minute wheels. */
    NumberPicker[] pickDate(WebView page) {
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "getdate://");
        // The dialog's view is one row of five NumberPickers, read in order as year, month, day,
        // hour and minute.
        LinearLayout row = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        NumberPicker[] pickers = new NumberPicker[5];
        for (int i = 0; i < 5; i++) {
            pickers[i] = (NumberPicker) row.getChildAt(i);
        }
        return pickers;
    }

    @Test
    public void backKeyLeavesEachScreenOnce() {
        openLogin();
        // A well-formed number, needed to reach the verification screen.
        type("qs_phone_et", "13900000000");
        click("qs_phone_bt");
        waitScreen(VerificationCodeFrag.class);
        back();
        assertTrue(fragment() instanceof QStartFrag);
        click("qs_agreement");
        waitScreen(AgreementFrag.class);
        back();
        assertTrue(fragment() instanceof QStartFrag);
        click("qs_login_bt");
        back();
        assertTrue(fragment() instanceof QStartFrag);
        assertFalse(screen.isFinishing());
        back();
        assertTrue("back on the start screen closes the login", screen.isFinishing());
        assertEquals("the game hears of the cancel", "登录失败", ShadowToast.getTextOfLatestToast());
    }
}
