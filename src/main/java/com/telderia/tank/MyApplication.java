package com.telderia.tank;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the game's open activities so that a restart can close them all.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private List<Activity> activityList = new LinkedList<Activity>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void AppExit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
