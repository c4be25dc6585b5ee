/*
 * Builds on MzTipsDialog to show either a web page under the title or labelled password-question
 * text. Title and mode are given through setTitle, which must run before the dialog is first
 * shown, because onCreate reads them only once. Type 1 inserts a WebView that loads the url; any
 * other type keeps the body text handed to the parent constructor.
 */
package zty.sdk.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import zty.sdk.R;

/**
 * 在 MzTipsDialog 上显示标题加一段网页（setTitle 类型 1）或密保问题和答案（类型 2）
 */
public class CommomDialog extends MzTipsDialog {
    private String url;
    private String title;
    private int type;

    public CommomDialog(Context context, int themeResId, String url, OnCloseListener listener) {
        super(context, null, "", listener);
        this.url = url;
    }

    public CommomDialog(Context context, int themeResId, String question, String answer, OnCloseListener listener) {
        // The question and answer are joined into two labelled lines and become the parent's body
        // text, aligned left.
        super(context, null, (CharSequence) ("密保问题：" + question + "\n密保答案：" + answer), Gravity.LEFT, listener);
    }

    /**
     * Returns this so the call can be chained onto a constructor; type 1 selects the web page.
     */
    public CommomDialog setTitle(String title, int type) {
        this.title = title;
        this.type = type;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleTv = findViewById(R.id.dialog_tips_title);
        titleTv.setText(title);
        if (type == 1) {
            // The page is added at index 1 of the title's parent, which places it directly below
            // the title view.
            WebView web = new WebView(getContext());
            web.loadUrl(url);
            ((ViewGroup) titleTv.getParent()).addView(web, 1);
        }
    }
}
