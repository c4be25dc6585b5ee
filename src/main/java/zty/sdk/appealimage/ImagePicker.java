// SKELETON (owner: login) — to be replaced
package zty.sdk.appealimage;

public class ImagePicker {

    public interface OnImageSelectedListener {
        void onImageSelected(int position, ImageItem item, boolean isAdd);
    }

    public static ImagePicker getInstance() {
        return null;
    }

    public void setImageLoader(ImageLoader imageLoader) {
    }

    public void setShowCamera(boolean showCamera) {
    }

    public void setCrop(boolean crop) {
    }

    public void setSaveRectangle(boolean saveRectangle) {
    }

    public void setSelectLimit(int limit) {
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
    }

    public void addOnImageSelectedListener(OnImageSelectedListener listener) {
    }
}
