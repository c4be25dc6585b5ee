// Stand-in for the Alibaba Gism ad-report SDK (not on any registry here): records the events it gets.
package com.gism.sdk;

import java.util.ArrayList;
import java.util.List;

public class GismSDK {

    public static List<String> events = new ArrayList<String>();

    public static void onEvent(Object event) {
        events.add(String.valueOf(event));
        System.out.println("GismSDK: " + event);
    }
}
