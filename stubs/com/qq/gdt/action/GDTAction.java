// Stand-in for the Tencent GDT ad-report SDK (not on any registry here): records the events it gets.
package com.qq.gdt.action;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {

    public static List<String> events = new ArrayList<String>();

    public static void logAction(String action) {
        record(action);
    }

    public static void logAction(String action, JSONObject params) {
        record(action + " " + params);
    }

    private static void record(String event) {
        events.add(event);
        System.out.println("GDTAction: " + event);
    }
}
