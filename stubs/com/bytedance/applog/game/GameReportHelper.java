// Stand-in for the ByteDance AppLog ad-report SDK (not on any registry here): records the events it gets.
package com.bytedance.applog.game;

import java.util.ArrayList;
import java.util.List;

public class GameReportHelper {

    public static List<String> events = new ArrayList<String>();

    public static void onEventRegister(String method, boolean success) {
        record("REGISTER " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        record("LOGIN " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num,
                                       String channel, String currency, boolean success, int amount) {
        record("PURCHASE " + type + " " + name + " " + id + " " + num + " " + channel + " "
                + currency + " " + success + " " + amount);
    }

    /**
     * Only stores and prints the event, whereas the real AppLog helper uploads it to ByteDance's
     * analytics service.
     */
    private static void record(String event) {
        events.add(event);
        System.out.println("GameReportHelper: " + event);
    }
}
