package zty.sdk.appealimage;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择器的设置（ImageGridActivity 读取）和选中监听
 */
public class ImagePicker {
    private static final ImagePicker instance = new ImagePicker();
    ImageLoader imageLoader;
    int selectLimit = 9;
    boolean showCamera;
    private final List<OnImageSelectedListener> listeners = new ArrayList<>();

    public interface OnImageSelectedListener {
        void onImageSelected(int position, ImageItem item, boolean isAdd);
    }

    public static ImagePicker getInstance() {
        return instance;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setSelectLimit(int limit) {
        selectLimit = limit;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    // 以下是单选时裁剪的设置；调用方都是多选（9 张），不裁剪，故不保存

    public void setCrop(boolean crop) {
    }

    public void setSaveRectangle(boolean saveRectangle) {
    }

    public void setStyle(CropImageView.Style style) {
    }

    public void setFocusWidth(int width) {
    }

    public void setFocusHeight(int height) {
    }

    public void setOutPutX(int x) {
    }

    public void setOutPutY(int y) {
    }

    public void clear() {
        listeners.clear();
    }

    public void addOnImageSelectedListener(OnImageSelectedListener listener) {
        listeners.add(listener);
    }

    void notifySelected(int position, ImageItem item, boolean isAdd) {
        for (OnImageSelectedListener listener : listeners) {
            listener.onImageSelected(position, item, isAdd);
        }
    }
}
