/*
 * Finds resource ids by name and type in the running app's package, so SDK code can reach layouts,
 * views, strings, styles, drawables and colors without compiled R references. It also reads one
 * value from an XML-like config resource on the classpath. A name that matches nothing makes
 * getIdentifier return 0, and callers receive that 0 as the id.
 */
package zty.sdk.utils;

import android.content.Context;

import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 按名字在应用包里查资源 id，读取类路径上的配置文件
 */
public class Helper {

    /**
     * 配置文件形如 &lt;config&gt;&lt;KEY&gt;value&lt;/KEY&gt;&lt;/config&gt;，没有该项或读取失败时返回 ""
     */
    public static String getCofigValue(Context context, String file, String key) {
        try {
            // The \A delimiter makes next() return the whole stream as one token. The path is
            // resolved by Class.getResourceAsStream, so a leading slash makes it absolute on the
            // classpath; a missing resource or an empty file ends in an exception that the catch
            // turns into "".
            String text = new Scanner(Helper.class.getResourceAsStream(file), "UTF-8").useDelimiter("\\A").next();
            // The key goes into the regex unquoted and the value may not contain '<'; the first
            // match wins. Example: "<KEY> abc </KEY>" yields "abc".
            Matcher m = Pattern.compile("<" + key + ">([^<]*)</" + key + ">").matcher(text);
            return m.find() ? m.group(1).trim() : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getResId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getResStr(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getResStyle(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getResDraw(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getResClo(Context context, String name) {
        return getId(context, name, "color");
    }

    /**
     * Searches only the package of the given context, so the same name can map to different ids in
     * different apps.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
