/*
 * One static list of picked Bitmaps, shared by every caller.
 */
package zty.sdk.image;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 已选的图片
 */
public class Bimp {

    public static ArrayList<Bitmap> tempSelectBitmap = new ArrayList<Bitmap>();
}
