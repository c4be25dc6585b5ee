/*
 * Shows a non-cancelable tips dialog with a title, a body text and one confirm button. The layout
 * is inflated in onCreate, which runs on first show, so the text and size settings are applied
 * then. Pressing the button calls OnCloseListener with confirm set to true. The dialog never
 * dismisses itself, so closing it is left to the listener.
 */
package zty.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import zty.sdk.R;

public class MzTipsDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private OnCloseListener listener;
    private String title;
    private String content;
    LayoutInflater inflater;
    View view;
    private TextView tipsTv;
    /**
     * Zero means keep the layout's own text size, and initView applies contentUnit and contentSize
     * only when this is non-zero.
     */
    private float contentSize = 0;
    private int contentUnit;
    private int contentGravity;
    private CharSequence sequenceContent;

    /**
     * content stays null here, so initView shows the sequence as given, without parsing it as
     * HTML.
     */
    public MzTipsDialog(Context context, String title, CharSequence sequenceContent, int contentGravity, OnCloseListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.sequenceContent = sequenceContent;
        this.contentGravity = contentGravity;
        inflater = LayoutInflater.from(context);
    }

    /**
     * This text is later parsed with Html.fromHtml, so tags are rendered and literal angle
     * brackets must be escaped.
     */
    public MzTipsDialog(Context context, String title, String content, int contentGravity, OnCloseListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.content = content;
        this.contentGravity = contentGravity;
        inflater = LayoutInflater.from(context);
    }

    public MzTipsDialog(Context context, String title, String content, OnCloseListener listener) {
        this(context,title,content,Gravity.CENTER,listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.dialog_commom_mztips, null);
        setContentView(view);
        initView();

    }

    private void initView() {
        // Neither the back key nor a touch outside can close the dialog, so the button and its
        // listener are the only way out.
        setCancelable(false);
        TextView title = findViewById(R.id.dialog_tips_title);
        title.setText(this.title);
        tipsTv = findViewById(Helper.getResId(context, "dialog_tips_content"));
        // HTML content takes precedence. If both content and sequenceContent are null, the text
        // view keeps whatever the layout set.
        if(content!=null){
            tipsTv.setText(Html.fromHtml(content));
        }else if(sequenceContent!=null){
            tipsTv.setText(sequenceContent);
        }
        tipsTv.setGravity(contentGravity);
        if(contentSize!=0){
            tipsTv.setTextSize(contentUnit,contentSize);
        }

        findViewById(Helper.getResId(context, "dialog_secret_submit")).setOnClickListener(this);
    }

    /**
     * Takes effect only if called before the dialog is first shown, for example
     * setContentSize(TypedValue.COMPLEX_UNIT_SP, 14f). After onCreate has run, a call changes
     * nothing on screen.
     */
    public void setContentSize(int contentUnit,float contentSize) {
        this.contentUnit = contentUnit;
        this.contentSize = contentSize;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(context, "dialog_secret_submit")) {
            // A null listener is allowed, in which case the click does nothing. confirm is always
            // true because there is no cancel button.
            if (listener != null) {
                listener.onClick(this, true);
            }
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);

    }
}
