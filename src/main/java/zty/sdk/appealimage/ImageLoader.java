package zty.sdk.appealimage;

import android.widget.ImageView;

/**
 * 图片选择器用来显示图片的加载器
 */
public interface ImageLoader {
    void displayImage(String path, ImageView imageView, int size);
}
