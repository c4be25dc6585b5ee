// Stand-in for the Baidu OCPC ad-report SDK (not on any registry here): records the events it gets.
package com.baidu.mobads.action;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BaiduAction {

    public static List<String> events = new ArrayList<String>();

    public static void logAction(String action) {
        record(action);
    }

    public static void logAction(String action, JSONObject params) {
        record(action + " " + params);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("PERMISSIONS " + requestCode);
    }

    private static void record(String event) {
        events.add(event);
        System.out.println("BaiduAction: " + event);
    }
}
