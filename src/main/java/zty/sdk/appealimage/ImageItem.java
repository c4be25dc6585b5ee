package zty.sdk.appealimage;

import java.io.Serializable;

/**
 * 选中的一张图片
 */
public class ImageItem implements Serializable {

    public String path;
}
