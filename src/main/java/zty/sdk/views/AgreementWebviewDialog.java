/*
 * Shows a full-screen dialog that cannot be cancelled, with a title above a WebView that loads the
 * given URL with JavaScript enabled. The ok button dismisses it. The back key first steps back
 * through the WebView's history and falls through to the default handling only when there is none.
 * AgreementDialog creates it for the agreement and privacy links.
 */
package zty.sdk.views;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import zty.sdk.R;

public class AgreementWebviewDialog extends Dialog {


    WebView webView;
    Button okBtn;
    TextView titleView;

    public AgreementWebviewDialog(Context context, String title, String url) {
        super(context);
        setCancelable(false);
        int LayoutID = context.getResources().getIdentifier("mz_agreement_webview",
                "layout", context.getPackageName());


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutID);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_3dp_corner_white);

        titleView = findViewById(context.getResources().getIdentifier("title",
                "id", context.getPackageName()));
        titleView.setText(title);
        webView = findViewById(context.getResources().getIdentifier("webView",
                "id", context.getPackageName()));
        webView.loadUrl(url);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URLs to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);


        okBtn = findViewById(context.getResources().getIdentifier("ok",
                "id", context.getPackageName()));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while history exists, e.g. after following one link a single
        // press returns to the first page. Once history is empty it goes to the default handling,
        // which does not dismiss because cancelling is off.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
