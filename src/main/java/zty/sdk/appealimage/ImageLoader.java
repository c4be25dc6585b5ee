package zty.sdk.appealimage;

/**
 * 图片选择器用来显示图片的加载器
 */
public interface ImageLoader {
}
