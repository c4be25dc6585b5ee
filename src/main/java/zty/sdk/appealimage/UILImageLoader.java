package zty.sdk.appealimage;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 用 universal-image-loader 显示本地图片（调用方已初始化它）
 */
public class UILImageLoader implements ImageLoader {

    public UILImageLoader() {
    }

    @Override
    public void displayImage(String path, ImageView imageView, int size) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .displayImage("file://" + path, imageView, new ImageSize(size, size));
    }
}
