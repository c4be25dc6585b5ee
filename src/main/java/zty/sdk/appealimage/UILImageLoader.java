// SKELETON (owner: login) — to be replaced
package zty.sdk.appealimage;

public class UILImageLoader implements ImageLoader {

    public UILImageLoader() {
    }
}
