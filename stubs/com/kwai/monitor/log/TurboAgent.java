// Stand-in for the Kuaishou ad-report SDK (not on any registry here): records the events it gets.
package com.kwai.monitor.log;

import java.util.ArrayList;
import java.util.List;

public class TurboAgent {

    public static List<String> events = new ArrayList<String>();

    public static void onRegister() {
        record("REGISTER");
    }

    public static void onPay(double amount) {
        record("PURCHASE " + amount);
    }

    private static void record(String event) {
        events.add(event);
        System.out.println("TurboAgent: " + event);
    }
}
