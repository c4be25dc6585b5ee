/*
 * One static list of Activities shared by the image-picking screens.
 */
package zty.sdk.image;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图相关的界面列表
 */
public class PublicWay {

    public static List<Activity> activityList = new ArrayList<Activity>();
}
