/*
 * Shows the appeal web page in a WebView and links it to native pickers. URL loading is filtered
 * so that custom schemes either pop this fragment or open a date picker, and the chosen day is
 * pushed back to the page through jsDate. The page's AppealJs.getImage call starts a
 * camera-permission check and then the image grid. onActivityResult compresses and Base64-encodes
 * each chosen file and hands the joined string to jsNoParam. Views must be bound by init before
 * initData or the orientation handler use them, and the ImagePicker singleton is configured here
 * for the grid activity to read.
 */
package zty.sdk.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zty.sdk.activity.LoginActivity;
import zty.sdk.appealimage.CropImageView;
import zty.sdk.appealimage.ImageGridActivity;
import zty.sdk.appealimage.ImageItem;
import zty.sdk.appealimage.ImagePicker;
import zty.sdk.appealimage.UILImageLoader;
import zty.sdk.utils.CustomDatePicker;
import zty.sdk.utils.Helper;
import zty.sdk.utils.Util_G;

/**
 * 找回密码页
 */
public class FindPsdWebFrag extends BaseFragment implements LoginActivity.LKeyListener, ImagePicker.OnImageSelectedListener {
    /**
     * Bound in init; in landscape this WebView and pb_findpsd are hidden and img_bg_findpsd is
     * shown instead.
     */
    WebView web_findpsd;
    ProgressBar pb_findpsd;
    ImageView img_bg_findpsd;

    ImagePicker imagePicker;
    /**
     * Request code passed to startActivityForResult; onActivityResult decides by result code, not
     * by this value.
     */
    public final static int IMAGE_PICKER = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "findpsd_web_text"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: init must find the views before initData configures the WebView. The
        // picker singleton is then configured, cleared of earlier selections and given this
        // listener. The date picker is built last, so currentTime holds the current minute.
        init();
        initData();
        //初始化图片选择器
        initUniversalImageLoader();
        initImagePicker();
        imagePicker = ImagePicker.getInstance();
        imagePicker.clear();
        imagePicker.addOnImageSelectedListener(this);

        initDatePicker();
    }

    List<String> datas = new ArrayList<>();

    private void initData() {
        // Runs from onActivityCreated and again from onConfigurationChanged when nothing has
        // loaded, so each call reloads the page and re-registers both clients and the AppealJs
        // bridge. JavaScript must stay on for the bridge and for the jsDate and jsNoParam
        // callbacks.
        web_findpsd.getSettings().setSupportZoom(true);
        web_findpsd.getSettings().setBuiltInZoomControls(true);
        web_findpsd.getSettings().setJavaScriptEnabled(true); //支持js脚本


        // 申诉页
        web_findpsd.loadUrl("https://appeal.example/userAppeal/retrieveType.html");

        web_findpsd.setWebChromeClient(new WebChromeClient());

        web_findpsd.setWebViewClient(new WebViewClient() {

            // 在WebView中而不是默认浏览器中显示页面
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // 申诉站点的http、https链接为可用链接
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning false lets the WebView load pages from the appeal host itself; any
                    // other http or https host returns true and is not loaded.
                    return !"appeal.example".equals(Uri.parse(url).getHost());
                }


                if (url.contains("appeal://")) {
                    goback();
                    return true;
                }

                if (url.contains("getdate://")) {
                    Util_G.debug("获取时间");
                    getDate();
                    return true;
                }

                view.loadUrl(url);
                return false;
            }

        });

        /**
         * js调用Java方法处理
         * window.AppealJs.methodName
         */
        web_findpsd.addJavascriptInterface(new Appeal(), "AppealJs");
    }

    private void init() {
        pb_findpsd = findViewById(Helper.getResId(activity, "pb_findpsd"));
        pb_findpsd.setMax(100); //100%
        web_findpsd = findViewById(Helper.getResId(activity, "web_findpsd"));
        img_bg_findpsd = findViewById(Helper.getResId(activity, "img_bg_findpsd"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read from the current resources. Landscape shows only the background
        // image; portrait restores the page.
        int ori = getResources().getConfiguration().orientation;//获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            pb_findpsd.setVisibility(View.GONE);
            web_findpsd.setVisibility(View.GONE);
            img_bg_findpsd.setVisibility(View.VISIBLE);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            pb_findpsd.setVisibility(View.VISIBLE);
            web_findpsd.setVisibility(View.VISIBLE);
            img_bg_findpsd.setVisibility(View.GONE);

            // A null URL means no page has loaded yet, so initData runs again to load the page and
            // attach its clients.
            if (web_findpsd.getUrl() == null) {
                initData();
            }
        }
    }


    /*
        选择信息页面增加时间控件

         */
    // 当前选中的时间
    private String currentTime;

    /**
     * Preselects currentTime, which is the current minute until the first pick and afterwards
     * holds only the picked day.
     */
    protected void getDate() {
        customDatePicker.show(currentTime);
        Util_G.debug(currentTime);
    }

    // 时间控件
    private CustomDatePicker customDatePicker;

    private void initDatePicker() {
        // 当前时间
        currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());

        // The selectable range runs from the fixed start to the moment this method ran, so later
        // days cannot be chosen. handle keeps the first 10 characters, so "yyyy-MM-dd HH:mm"
        // becomes "yyyy-MM-dd". It stores that as currentTime and calls the page's jsDate with it
        // single-quoted.
        customDatePicker = new CustomDatePicker(activity, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {// 选中的时间
                Util_G.debug("最终获取到的时间：" + time);
                // 只需要到天
                String finalTime = time.substring(0, 10);

                Util_G.debug("最终截取后的时间：" + finalTime);

                currentTime = finalTime;

                web_findpsd.loadUrl("javascript:jsDate(" + "'" + currentTime + "'" + ")");
            }
        }, "2010-01-01 00:00", currentTime); // 日期格式：yyyy-MM-dd HH:mm
        // Only the date columns are shown, which matches the day-only value sent to the page.
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动
    }


    /**
     * 初始化图片加载器
     */
    private void initUniversalImageLoader() {
        //初始化UniversalImageLoader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
    }

    /**
     * These settings live on the shared singleton read by ImageGridActivity, so they must be
     * applied before openAlbum starts the grid.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new UILImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                  //显示拍照按钮
        imagePicker.setCrop(true);                        //允许裁剪
        imagePicker.setSaveRectangle(true);                //是否按矩形区域保存
        imagePicker.setSelectLimit(9);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                   //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(800);                  //裁剪框的高度。单位像素
        imagePicker.setOutPutX(1000);                     //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                     //保存文件的高度。单位像素
    }

    /**
     * 调用图片选择器
     */
    private void getPhoto() {

        // Without camera permission this only sends a request. On a grant,
        // onRequestPermissionsResult posts a message with arg1 23, which handleMessage turns into
        // a second getPhoto call that now reaches openAlbum.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1); //请求相机权限，授权后再次检查
        } else {
            openAlbum();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission is ever requested here, so only the first grant result is checked
        // and requestCode is ignored.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Message msg = handler.obtainMessage();
            msg.arg1 = 23;
            handler.sendMessage(msg);
        }
    }

    /**
     * 调用相册选择器
     */
    private void openAlbum() {
        startActivityForResult(new Intent(activity, ImageGridActivity.class), IMAGE_PICKER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1004 with non-null data sends images to the page; any other result
        // leaves the page untouched.
        super.onActivityResult(requestCode, resultCode, data);

        // 1004 来源于图片选择器点击确定后返回数据
        if (resultCode == 1004) {
            if (data != null) {
                //isOrigin为是否发送原图
                boolean isOrigin = data.getBooleanExtra("isOrigin", false);
                Util_G.debug("是否发送原图===" + isOrigin);
                //获取选择器返回数据
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // The grid returns its chosen items as a serializable list under this extra key.
                Util_G.debug("共有---->" + images.size() + "----<张图片");

                // The Base64 strings are joined with "@mz@", so three images give "A@mz@B@mz@C".
                // An unreadable file adds an empty string; if that file comes first, imgs stays
                // empty and the next image starts the string with no separator.
                String imgs = "";
                //获取每张图片路径
                for (ImageItem img : images) {
                    Util_G.debug("每张图片的路径为：" + img.path);
                    //将路径的图片处理成base64字符串
                    String base64 = imageToBase64(compressImageFromFile(img.path));
                    if (imgs.equals("")) {
                        imgs = base64;
                    } else {
                        imgs = imgs + "@mz@" + base64;
                    }
                }
                // The joined string is passed as a single-quoted argument in a javascript: URL.
                // Base64 with NO_WRAP has no quotes or line breaks, so it fits that argument
                // whole.
                Util_G.debug("图片base64的字节流=====" + imgs);

                // h5调用安卓方法  并传回数据
                web_findpsd.loadUrl("javascript:jsNoParam(" + "'" + imgs + "'" + ")");
            }
        }

    }

    /**
     * Holds the last message what below 100; handleMessage is its only writer.
     */
    private int comeFrom;

    // handler处理的msgwhat
    @Override
    public boolean handleMessage(Message msg) {

        if (msg.what < 100) {
            comeFrom = msg.what;
        }

        // arg1 23 is set only by onRequestPermissionsResult, after the camera permission is
        // granted.
        if (msg.arg1 == 23) {
            getPhoto();
        }
        return super.handleMessage(msg);
    }

    /**
     * 申诉页返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through WebView history and only pops the fragment when there is none;
        // either way the key is consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (web_findpsd.canGoBack()) {
                web_findpsd.goBack(); // goBack()表示返回webView的上一页面
                return true;
            }
            goback();
            return true;
        }
        return false;
    }


    private void goback() {
        popBackStack();
    }

    /**
     * JS调用Java方法的调用类
     */
    private final class Appeal {
        /**
         * Called by the page as window.AppealJs.getImage. It returns an empty string at once, and
         * the images arrive later through jsNoParam.
         */
        @JavascriptInterface
        public String getImage() {
            Util_G.debug("账号申诉获取图片");
            getPhoto();
            return "";
        }
    }


    /**
     * Selections are read from the grid's result intent in onActivityResult, so per-item callbacks
     * do nothing here.
     */
    @Override
    public void onImageSelected(int position, ImageItem item, boolean isAdd) {

    }

    // ============================ H5只能传字符 ============================

    /**
     * 图片转基于Base64编码的字符串
     */
    public static String imageToBase64(Bitmap bitmap) {
        // A null bitmap, as when a file can't be decoded, becomes an empty string in the joined
        // result.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is written as PNG into memory and the bytes are Base64-encoded without line
        // breaks.
        bitmap.compress(Bitmap.CompressFormat.PNG, 40, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 按比例压缩图片
     */
    private Bitmap compressImageFromFile(String filePath) {

        // Target box 480 wide by 800 high. Only the longer side of the source is compared with its
        // matching bound.
        int w = 480, h = 800; // 设置生成图片宽高
        BitmapFactory.Options newOpts = new BitmapFactory.Options();

        newOpts.inJustDecodeBounds = true; //只读边,不读内容
        // With inJustDecodeBounds set, this decode fills only outWidth and outHeight; the returned
        // bitmap is replaced below.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int srcWidth = newOpts.outWidth;
        int srcHeight = newOpts.outHeight;
        int scale = 1;
        int widthRatio = 1, heightRatio = 1;

        // Example: 1920x1080 is wider than 480, so the scale is (int)(1920/480f) = 4. Portrait
        // 1080x2400 gives (int)(2400/800f) = 3, and 1000x600 truncates 2.08 to 2. Images inside
        // the box keep scale 1.
        if (srcWidth >= srcHeight && srcWidth > w) {
            widthRatio = (int) (srcWidth / ( float ) w);
            scale = widthRatio;
        } else if (srcWidth < srcHeight && srcHeight > h) {
            heightRatio = (int) (srcHeight / ( float ) h);
            scale = heightRatio;
        }

        // 缩放比例至少为1
        newOpts.inSampleSize = scale > 0 ? scale : 1;// 设置缩放比例

        // Decodes at 4 bytes per pixel.
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;

        // The real decode uses the sampled size; for an unreadable file it returns null, which
        // imageToBase64 maps to "".
        bitmap = BitmapFactory.decodeFile(filePath, newOpts);

        return bitmap;
    }
}
