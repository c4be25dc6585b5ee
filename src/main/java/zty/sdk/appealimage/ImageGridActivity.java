// SKELETON (owner: login) — to be replaced
package zty.sdk.appealimage;

import android.app.Activity;

public class ImageGridActivity extends Activity {
}
