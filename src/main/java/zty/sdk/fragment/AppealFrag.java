/*
 * Hosts an account appeal web page and supplies it with photos the user picks. In portrait the
 * page loads in a WebView; in landscape only a still image shows. Rotating to portrait later loads
 * the page if it never loaded. When the page calls AppealJs.getImage, getPhoto asks for camera
 * permission if needed and opens the picker activity. onActivityResult then shrinks each chosen
 * image, Base64-encodes it and passes the joined string to the page's jsNoParam function.
 * comeFrom, set by handleMessage, decides where goback leads.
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
import java.util.ArrayList;
import java.util.List;

import zty.sdk.activity.LoginActivity;
import zty.sdk.appealimage.CropImageView;
import zty.sdk.appealimage.ImageGridActivity;
import zty.sdk.appealimage.ImageItem;
import zty.sdk.appealimage.ImagePicker;
import zty.sdk.appealimage.UILImageLoader;
import zty.sdk.utils.Helper;
import zty.sdk.utils.Util_G;

public class AppealFrag extends BaseFragment implements LoginActivity.LKeyListener, ImagePicker.OnImageSelectedListener{

    WebView web_appeal;
    ProgressBar pb_appeal;
    /**
     * Defaults to 0. Only the value 1 gives goback a target.
     */
    private int comeFrom;

    List<String> datas = new ArrayList<>();

    ImageView img_appeal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "appeal_text"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        // The layout follows the orientation at creation. Starting in landscape never calls
        // initData, so the WebView stays empty until a rotation to portrait.
        int ori = getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            pb_appeal.setVisibility(View.GONE);
            web_appeal.setVisibility(View.GONE);
            img_appeal.setVisibility(View.VISIBLE);
        } else {
            if (ori == Configuration.ORIENTATION_PORTRAIT) {
                img_appeal.setVisibility(View.GONE);
            }
            initData();
        }
        // The global ImageLoader is initialized before the picker is configured. The field then
        // takes the same picker singleton, clears its earlier selection and registers this
        // fragment as listener.
        initUniversalImageLoader();
        initImagePicker();
        imagePicker = ImagePicker.getInstance();
        imagePicker.clear();
        imagePicker.addOnImageSelectedListener(this);
    }

    private void initData() {
        web_appeal.getSettings().setSupportZoom(true);
        web_appeal.getSettings().setBuiltInZoomControls(true);
        web_appeal.getSettings().setJavaScriptEnabled(true);
        web_appeal.loadUrl("https://appeal.example/userAppeal/appealMsg.html?packetId=" + sdk.packetId);
        web_appeal.setWebChromeClient(new WebChromeClient() {

        });
        web_appeal.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("appeal://")) {
                    goback();
                    return true;
                } else if (!"appeal.example".equals(Uri.parse(url).getHost())) {
                    return true;
                } else {
                    view.loadUrl(url);
                    return false;
                }
            }
        });
        web_appeal.addJavascriptInterface(new Appeal(), "AppealJs");
    }

    private void init() {
        pb_appeal = findViewById(Helper.getResId(activity, "pb_appeal"));
        pb_appeal.setMax(100);
        web_appeal = findViewById(Helper.getResId(activity, "web_appeal"));

        img_appeal = findViewById(Helper.getResId(activity, "img_appeal"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int ori = getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            pb_appeal.setVisibility(View.GONE);
            web_appeal.setVisibility(View.GONE);
            img_appeal.setVisibility(View.VISIBLE);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            pb_appeal.setVisibility(View.VISIBLE);
            web_appeal.setVisibility(View.VISIBLE);
            img_appeal.setVisibility(View.GONE);
            // getUrl is null only when nothing was ever loaded, which happens when the fragment
            // started in landscape. The check keeps later rotations from reloading a page that is
            // already open.
            if (web_appeal.getUrl() == null) {
                initData();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and only leaves the page when none is left. Both
        // branches consume the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (web_appeal.canGoBack()) {
                web_appeal.goBack();
                return true;
            } else {
                goback();
                return true;
            }
        }
        return false;
    }

    private void goback() {
        // Only comeFrom 1 leads anywhere. With any other value, the back key is consumed and
        // nothing changes.
        if (comeFrom == 1) {
            startFragment(new ContactusFrag());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what < 100) {
            comeFrom = msg.what;
        }
        // 23：再次检查相机权限
        if (msg.arg1 == 23) {
            // arg1 23 is set by onRequestPermissionsResult after camera access is granted, so this
            // second getPhoto call finds the permission and opens the album.
            getPhoto();
        }
        return super.handleMessage(msg);
    }

// ==============================获取照片=====================
    private void getPhoto() {
        //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            //申请权限，授权后再次检查
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            // Reached only when the camera permission is held. Otherwise the request above uses
            // code 1, and the answer arrives in onRequestPermissionsResult.
            openAlbum();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked. Using comeFrom as the message's what keeps comeFrom
        // unchanged when handleMessage reads it back, and arg1 23 triggers the retry. A denial or
        // empty result ends the flow with nothing sent to the page.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Message msg = handler.obtainMessage(comeFrom);
            msg.arg1 = 23;
            handler.sendMessage(msg);
        }
    }

    private void openAlbum() {
        //打开选择,本次允许选择的数量
        Intent intent = new Intent(activity, ImageGridActivity.class);
        // IMAGE_PICKER is passed as the request code, but onActivityResult checks only the result
        // code.
        startActivityForResult(intent, IMAGE_PICKER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 is handled. The chosen items come from the extra_result_items
        // extra, and isOrigin is only logged.
        if (resultCode == 1004) {
            if (data != null) {
                Util_G.debug("是否发送原图===" + data.getBooleanExtra("isOrigin", false));
                //是否发送原图
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                Util_G.debug("共有---->" + images.size() + "----<张图片");
                String imgs = "";
                for (ImageItem imageItem : images) {
                    Util_G.debug("每张图片的路径为：" + imageItem.path);
                    // Each image is joined with the @mz@ separator; three images a, b and c give
                    // "a@mz@b@mz@c". An image that fails to decode encodes as "". If it comes
                    // first it drops out, because the next image replaces the empty string; later
                    // it leaves an empty segment, as in "a@mz@".
                    String base = imageToBase64(compressImageFromFile(imageItem.path));
                    if (imgs.equals("")) {
                        imgs = base;
                    } else {
                        imgs = imgs + "@mz@" + base;
                    }
                }
                Util_G.debug("图片base64的字节流=====" + imgs);
                // The joined text goes into a single-quoted JavaScript literal. NO_WRAP Base64
                // contains no line breaks or quote characters, so it fits in one literal.
                web_appeal.loadUrl("javascript:jsNoParam('" + imgs + "')");
            }
        }
    }

    public static String imageToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 40 is ignored. The size is cut earlier by sampling
        // in compressImageFromFile.
        bitmap.compress(Bitmap.CompressFormat.PNG, 40, byteArrayOutputStream);
        byte[] imgbyte = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(imgbyte, Base64.NO_WRAP);
    }

    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        // With inJustDecodeBounds set, this call fills only outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        //缩放比,用高或者宽其中较大的一个数据进行计算
        if (w >= h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;// 设置采样率
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;//该模式是默认的,可不设
        newOpts.inPurgeable = true;// 同时设置才会有效
        newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收

        // Returns null when the file cannot be decoded; imageToBase64 turns that into an empty
        // string.
        return BitmapFactory.decodeFile(srcPath, newOpts);
    }

    private final class Appeal {
        @JavascriptInterface
        public String getImage() {
            Util_G.debug("账号申诉获取图片");
            getPhoto();
            return "";
        }
    }

    @Override
    public void onImageSelected(int position, ImageItem item, boolean isAdd) {
    }


    /**
     * 初始化选择图片框架
     */
    ImagePicker imagePicker;
    public static final int IMAGE_PICKER = 100;

    private void initImagePicker() {
        // This local shadows the field but configures the same shared singleton. The settings
        // apply to every later launch of the picker activity.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new UILImageLoader());//设置图片加载器
        imagePicker.setShowCamera(true);                //显示拍照按钮
        imagePicker.setCrop(true);                      //允许裁剪
        imagePicker.setSaveRectangle(true);             //是否按矩形区域保存图片
        imagePicker.setSelectLimit(9);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                     //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                     //保存文件的高度。单位像素
    }

    private void initUniversalImageLoader() {
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(activity);
        ImageLoader.getInstance().init(config);
    }
}
