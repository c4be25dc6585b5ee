package zty.sdk.appealimage;

/**
 * 裁剪框的样式
 */
public class CropImageView {

    public enum Style {
        RECTANGLE
    }
}
