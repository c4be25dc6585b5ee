/*
 * Displays a customer-service web page in a full-screen WebView and links it to the SDK. onCreate
 * inflates "start_csc", then initView wires the close button, initData reads game details from the
 * intent and credentials from GameSDK.account, and initEvent clears cookies, builds the page URL,
 * configures the WebView and registers the ContactJs bridge. When the page asks for a file, the
 * chrome client stores the WebView's callback and opens an image picker; onActivityResult hands
 * the result back through whichever callback is pending. Back walks web history until a load error
 * occurs, after which it closes the screen.
 */
package zty.sdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import zty.sdk.R;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.AndroidBug5497Workaround;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.Helper;

public class CscActivity extends FragmentActivity {
    private WebView webView;
    private String usn, psd;
    private GameSDK sdk;
    private Uri imageUri;
    private CscActivity thisActivity = this;

    private String gameName, zoneName, gameRole;

    private int isShow = 0;
    /**
     * Set to 1 after a network load error; from then on the back key closes the activity instead
     * of going back in web history.
     */
    private int isError = 0;
    /**
     * Identifies the picker result in onActivityResult; results with any other request code are
     * ignored here.
     */
    private int REQUEST_CODE = 1234;
    /**
     * The array form comes from onShowFileChooser and the single-URI form from the openFileChooser
     * overloads; each is set to null once it has received a value.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri> mUploadCallbackBelow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Helper.getLayoutId(this, "start_csc"));
        AndroidBug5497Workaround.assistActivity(thisActivity);
        sdk = GameSDK.getOkInstance();
        // With no SDK instance the views stay unwired and no page loads; onDestroy then finds
        // webView null and returns early.
        if (sdk == null) {
            return;
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initView() {
        webView = findViewById(Helper.getResId(thisActivity, "webView"));
        ImageView closeImg = findViewById(R.id.close_btn);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thisActivity.finish();
            }
        });
    }


    private void initData() {
        Bundle extras = getIntent().getExtras();
        // Any exception while reading extras or account fields is swallowed, leaving those fields
        // null.
        try {

            if (extras != null) {
                gameName = extras.getString("gameName");
                zoneName = extras.getString("zoneName");
                gameRole = extras.getString("gameRole");
            }

            if (GameSDK.account != null) {
                usn = GameSDK.account.getUsn();
                psd = GameSDK.account.getPsd();
            }

        } catch (Exception e) {
        }
    }

    private void initEvent() {

        // All cookies are removed and synced before the first load, so the page starts without
        // cookies from earlier sessions.
        CookieSyncManager.createInstance(thisActivity);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();

        String url = "https://game.portal-host.example/mStandAloneWeb/html/CustomerLoad.html?";

        // With an account, the query carries its user id, VIP level and user name exactly as
        // returned, without URL encoding; without one, the three keys are sent with empty values.
        if (null != GameSDK.account) {
            url += ("accountId=" + GameSDK.account.getUserid() +
                    "&level=" + GameSDK.account.getVip_level() +
                    "&nickName=" + GameSDK.account.getUsn());
        } else {
            url += "accountId=&level=&nickName=";
        }

        webView.loadUrl(url);

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true); // 设置支持缩放
        settings.setBuiltInZoomControls(true); // 设置出现缩放工具
        // 支持js
        settings.setJavaScriptEnabled(true);
        // 不允许访问文件
        settings.setAllowFileAccess(false);

        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 设置自适应屏幕，两者合用
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 允许js自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        settings.setDefaultTextEncodingName("UTF-8");

        settings.setAllowContentAccess(true);

        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.setWebChromeClient(new WebChromeClient() {

            // The two- and three-argument openFileChooser overloads funnel into this one, which
            // stores the single-URI callback and opens the picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadCallbackBelow = uploadMsg;
                toTakePhoto();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                toTakePhoto();
                return true;
            }

        });

        webView.setWebViewClient(new WebViewClient() {
            // 证书错误时取消加载//
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Any certificate error cancels the load rather than proceeding.
                handler.cancel();
            }

            // 网页加载发生错误时//
            @Override
            public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webview, errorCode, description, failingUrl);
                //本地没有网络连接//
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                        errorCode == WebViewClient.ERROR_CONNECT ||
                        errorCode == WebViewClient.ERROR_TIMEOUT
                        ) {
                    // Only host-lookup, connect and timeout failures reach this block: the page is
                    // swapped for about:blank, isError is set and the message is shown as a toast.
                    // Other error codes get only the default handling.
                    String errorMsg = null;

                    switch (errorCode) {
                        case WebViewClient.ERROR_HOST_LOOKUP:
                            // 判断无网络的情况//
                            webview.loadUrl("about:blank");
                            errorMsg = "请检查网络后重试";
                            break;
                        case WebViewClient.ERROR_CONNECT:
                            // 连接失败时//
                            webview.loadUrl("about:blank");
                            errorMsg = "请检查网络后重试";
                            break;
                        case WebViewClient.ERROR_TIMEOUT:
                            // 连接超时//
                            webview.loadUrl("about:blank");
                            errorMsg = "加载超时 , 请返回重试";
                            break;
                        default:
                            break;
                    }


                    isError = 1;
                    sdk.makeToast(errorMsg);
                    return;
                }
            }

            @Override
            public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A progress dialog opens at every page start and is closed in onPageFinished, so
                // each start needs a matching finish to remove it.
                DialogUtil.showProgressDialog(thisActivity, "", 0, null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DialogUtil.closeProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                if (url.contains("hm://")) {
                    view.loadUrl("about:blank");
                    thisActivity.finish();
                }
                return false;
            }

        });


        Contact contact = new Contact();
        // Exposed to page scripts as ContactJs; its getters read GameSDK.account and sdk each time
        // they are called.
        webView.addJavascriptInterface(contact, "ContactJs");
        Log.d("TAG", "+++++++++++++++++++++++++++new Contact()++++++++++++++++++++++++++++++");

    }

    private final class Contact {
        @JavascriptInterface
        public String getUsername() {
            return GameSDK.account.getUsn();
        }

        @JavascriptInterface
        public String getGameId() {
            return sdk.gameId;
        }

        @JavascriptInterface
        public String getAccountId() {
            return GameSDK.account.getUserid();
        }

        @JavascriptInterface
        public String getUserIcon() {
            return "/res/drawable/float_dark.png";
        }

    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches on arg1: 23 opens the picker, and other values are ignored.
            switch (msg.arg1) {
                case 23:
                    toTakePhoto();
                    break;
            }
        }
    };

    private void toTakePhoto() {
        takePhoto();
    }

    private void takePhoto() {
        File file = null;
        // The name follows the pattern yyyyMMdd_hhmmss, whose hh is a 12-hour field. imageUri
        // points into the external Pictures directory and serves as both the fallback result and
        // the media-scan target; no file is written here.
        String fileName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        String AVATAR_PATH = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
        file = new File(AVATAR_PATH + fileName);
        imageUri = Uri.fromFile(file);

        // The pick intent targets external images and is wrapped in a chooser;
        // EXTRA_INITIAL_INTENTS is an empty array, so only apps answering the pick intent are
        // offered.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(intent, "Image Chooser");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[0]);

        startActivityForResult(chooser, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // The single-URI callback is checked first; when neither callback is pending, the
            // result is dropped.
            if (null != mUploadCallbackBelow) {
                chooseBelow(resultCode, data);
            } else if (null != mUploadCallbackAboveL) {
                chooseAbove(resultCode, data);
            }
        }
    }


    private void chooseAbove(int resultCode, Intent data) {

        // On success the media scanner is told about imageUri first. A picked URI is passed as a
        // one-element array, a result with no intent falls back to imageUri, a data-less intent
        // passes null, and a cancel passes null so the page's file input is released.
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    Uri[] results = new Uri[]{result};
                    mUploadCallbackAboveL.onReceiveValue(results);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        // Clearing the field makes the next chooser request start fresh, instead of a stale
        // callback receiving a later result.
        mUploadCallbackAboveL = null;

    }

    private void chooseBelow(int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            // Follows the same rules as chooseAbove with single URIs: the picked URI when the
            // intent has one, imageUri when there is no intent, and null otherwise.
            updatePhotos();
            if (data != null) {
                // 这里是针对从文件中选图片
                Uri uri = data.getData();
                if (uri != null) {
                    mUploadCallbackBelow.onReceiveValue(uri);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                // 这里是针对拍照
                if (imageUri != null) {
                    mUploadCallbackBelow.onReceiveValue(imageUri);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        mUploadCallbackBelow = null;
    }

    private void updatePhotos() {
        // Asks the media scanner to index the file at imageUri.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView == null) {
            return;
        }
        // The clients are detached and JavaScript is disabled before destroy, so no late callback
        // reaches the finished activity.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        webView.destroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through web history only while no load error has occurred; otherwise, or
            // when there is no history, it closes the screen. The key is consumed in both cases.
            if (webView.canGoBack() && isError == 0) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
            } else {
                thisActivity.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
