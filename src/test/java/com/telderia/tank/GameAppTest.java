/*
 * Each test starts from AppTest's fresh server and launch, drives the Main, SDKHelper or TKGame
 * statics the way the Lua side would, and checks the outcome through the bridge's recorded calls.
 * A recorded call reads "handler(value)", naming the Lua handler and what it got; a handler that
 * has already been answered shows up as released when it is used again.
 */
package com.telderia.tank;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import zty.sdk.AppTest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The game app's own jobs: launch, the Lua queries, update download, notice, analytics, Lua callbacks. */
public class GameAppTest extends AppTest {

    @Test
    public void launchSetsUpWindowMetaDataAndAPersistentUdid() {
        // A second launch on top of the one in startApp gives this test its own fresh Main.
        launch();
        WindowManager.LayoutParams lp = main.getWindow().getAttributes();
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER, lp.layoutInDisplayCutoutMode);
        String udid = OpenUDID_manager.getOpenUDID();
        assertTrue(OpenUDID_manager.isInitialized() && udid.length() >= 15);

        // AppExit has to finish the recorded activity; the relaunch must then read the same UDID
        // back, which shows the value is kept rather than made anew.
        MyApplication.getInstance().AppExit();
        assertTrue("recorded activity closed on exit", main.isFinishing());
        launch();
        assertEquals(udid, OpenUDID_manager.getOpenUDID());
    }

    @Test
    public void luaQueriesAnswerThroughTheBridge() {
        launch();
        // The handler numbers are arbitrary; each answer comes back as that number with the value
        // in parentheses.
        SDKHelper.getType(11);
        assertEquals("11(zty_client)", lastLua());
        Main.getPackageInfo(12);
        assertEquals("12(com.telderia.tank.zty|1)", lastLua());
        Main.getUUID(13);
        assertEquals("13(" + OpenUDID_manager.getOpenUDID() + ")", lastLua());
        // getApkVersionCode returns its value directly instead of going through Lua.
        assertEquals(1, Main.getApkVersionCode(main));
        // The shadow TelephonyManager supplies the IMEI for slot 0, and getImei stores it in
        // Main.imei instead of calling Lua.
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "861234567890123");
        Main.getImei();
        assertEquals("861234567890123", Main.imei);
        // Handler 11 was already answered above, so asking with it again must produce a released
        // call rather than a value.
        SDKHelper.getType(11);
        assertTrue("a handler is released after one answer", lastLua().contains("released"));
    }

    @Test
    public void updateDownloadsToTheEndAndDeletesAForeignApk() throws Exception {
        // The body is 5000 zero bytes, not a real package; getApkSize must later report exactly
        // that length.
        final byte[] body = new byte[5000];
        // Port 0 lets the OS pick a free loopback port, which is read back to build the URL.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/game.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        files.start();
        try {
            // The download depends on external storage being reported as mounted.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            launch();
            Main.updateApk("http://127.0.0.1:" + files.getAddress().getPort() + "/game.apk");
            // A new handler is used on every poll because an answered handler is released; the
            // loop ends when the newest answer is 100.
            waitFor("download end", new Callable<Boolean>() {
                int handler = 100;
                public Boolean call() {
                    Main.getProgress(++handler);
                    return lastLua().equals(handler + "(100)");
                }
            });
            Main.getApkSize(21);
            assertEquals("21(5000)", lastLua());
            // The file lands in download/ on external storage under the URL's file name, and it
            // has to disappear because it is not a valid signed package.
            final File apk = new File(Environment.getExternalStorageDirectory() + "/download/game.apk");
            waitFor("the unsigned file deleted", new Callable<Boolean>() {
                public Boolean call() {
                    return !apk.exists();
                }
            });
            // No activity may be started to install the deleted file.
            assertNull("nothing installed", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            files.stop(0);
        }
    }

    @Test
    public void showNoticeShowsThePage() {
        launch();
        Main.showNotice("http://game.portal-host.example/notice.html");
        // The notice dialog may appear only after queued work runs, so the test polls for a
        // MyDialog.
        waitFor("notice", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof MyDialog;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The view ids come from the app's generated R class, not from Helper's lookup by name.
        WebView page = (WebView) dialog.findViewById(com.telderia.tank.zty.R.id.webView);
        assertEquals("http://game.portal-host.example/notice.html", shadowOf(page).getLastLoadedUrl());
        dialog.findViewById(com.telderia.tank.zty.R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void analyticsCallsCheckTheirKeys() throws Exception {
        // The map field is itself a JSON string nested inside the event JSON.
        TKGame.onEvent("{\"event\":\"e\",\"map\":\"{\\\"k\\\":1}\"}");
        TKGame.onPurchase("{\"item\":\"gem\",\"count\":2,\"price\":1.5}");
        TKGame.onChargeRequest("{\"orderId\":\"o\",\"iapId\":\"i\",\"currencyAmount\":\"6\",\"currencyType\":\"CNY\","
                + "\"virtualCurrencyAmount\":\"60\",\"paymentType\":\"p\"}");
        // A missing required key must surface from the call itself as a JSONException.
        try {
            TKGame.onFailed("{\"stage\":\"s\"}");
            fail("missing failInfo accepted");
        } catch (JSONException expected) {
        }
        try {
            TKGame.setAccount("{}");
            fail("missing account accepted");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void restartGameRelaunchesTheGameAndClosesTheOldOne() {
        launch();
        SDKHelper.restartGame(main);
        // The relaunch is recorded by the shadow application as an Intent for Main, while the old
        // Main has to be finishing.
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Main.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void callbackOnGlReleasesTheHandlerAndTheLoginFormKeepsIt() {
        launch();
        // callbackOnGL_login keeps its handler, so the second answer to 30 still arrives;
        // callbackOnGL releases the handler after one answer, so the fourth call is refused.
        SDKHelper.callbackOnGL_login(30, "a");
        SDKHelper.callbackOnGL_login(30, "b");
        assertEquals("30(b)", lastLua());
        SDKHelper.callbackOnGL(30, "c");
        assertEquals("30(c)", lastLua());
        SDKHelper.callbackOnGL(30, "d");
        assertTrue(lastLua().contains("released"));
    }
}
