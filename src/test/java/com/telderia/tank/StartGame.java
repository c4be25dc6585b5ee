/*
 * Plays the app's first session as a single test and prints each distinct screen name as it
 * appears. show prints only when the name differs from the last one printed, so repeated polling
 * inside waitFor adds no duplicate lines.
 */
package com.telderia.tank;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import zty.sdk.AppTest;
import zty.sdk.utils.Helper;

/**
 * The start (README: mvn -B test -Dtest=StartGame). Android launches the game's Main, here on
 * Robolectric with the SDK server stand-in on loopback; the Lua side then makes its first calls:
 * SDKHelper.initSDK, consent, SDKHelper.login, quick play. The bridge prints each call Lua gets
 * ("Lua <- ..."); this prints each screen that shows.
 */
public class StartGame extends AppTest {
    /**
     * Last screen name printed, used to skip repeats.
     */
    private String shown;

    @Test
    public void start() {
        show(main.getClass().getSimpleName());
        SDKHelper.getType(1);
        SDKHelper.initSDK();
        // Running posted main-looper work first makes sure the privacy dialog exists before it is
        // read.
        advance(0);
        show("privacy prompt " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
        // Pressing the view named ok gives consent, after which the app starts a permission
        // activity.
        ShadowDialog.getLatestDialog().findViewById(Helper.getResId(main, "ok")).performClick();
        show("permission request " + nextActivity().getClass().getSimpleName());
        SDKHelper.login(2);
        // screen must be set before click and fragment run, since both read it.
        screen = nextActivity();
        show(screen.getClass().getSimpleName() + " / " + fragment().getClass().getSimpleName());
        click("qs_quick_bt");
        waitFor("the login callback", new Callable<Boolean>() {
            public Boolean call() {
                // Each poll moves the app clock by 100 ms so delayed login steps fire; fragment
                // can be null while screens change.
                advance(100);
                Fragment fragment = fragment();
                if (fragment != null) {
                    show(screen.getClass().getSimpleName() + " / " + fragment.getClass().getSimpleName());
                }
                // Finishes when the newest Lua call is doSdkLoginCallback.
                return lastLua() != null && lastLua().startsWith("doSdkLoginCallback");
            }
        });
        show(main.getClass().getSimpleName() + (screen.isFinishing() ? " (login screen closed)" : ""));
    }

    private void show(String screen) {
        if (!screen.equals(shown)) {
            System.out.println("screen: " + screen);
            shown = screen;
        }
    }
}
