// Stand-in for the PlayMad ad-report SDK (not on any registry here): records the events it gets.
package cn.playmad.ads.gtch.google.com.playmadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PlayMad {

    public static List<String> events = new ArrayList<String>();
    private static final PlayMad INSTANCE = new PlayMad();

    public static PlayMad getInstance() {
        return INSTANCE;
    }

    public PlayMad init(Context context) {
        return this;
    }

    public void sendOpenEvent() {
        record("OPEN");
    }

    public void sendSigninEvent(String name, int count) {
        record("SIGNIN " + name + " " + count);
    }

    public void sendSignupEvent(String name, int count) {
        record("SIGNUP " + name + " " + count);
    }

    private static void record(String event) {
        events.add(event);
        System.out.println("PlayMad: " + event);
    }
}
