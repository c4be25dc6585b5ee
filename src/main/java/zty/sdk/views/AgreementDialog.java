/*
 * Shows a consent dialog that cannot be cancelled, with two underlined links and an ok and a
 * cancel button. Tapping a link opens the user agreement or privacy policy in an
 * AgreementWebviewDialog. isFirst picks the first-launch URLs over the regular ones, and the game
 * id is appended as a query parameter. The buttons get no handlers here, so callers must attach
 * them with setOkListener and setCancelListener after construction. Layout and view ids are looked
 * up by name in the host app's package at runtime.
 */
package zty.sdk.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import zty.sdk.R;
import zty.sdk.game.Constants;
import zty.sdk.utils.MetaDataUtil;

public class AgreementDialog extends Dialog {

    TextView user, privacy;
    Button okBtn,cancelBtn;

    public AgreementDialog(final Context context,final boolean isFirst) {
        super(context);
        // With cancelling off, neither the back key nor a touch outside closes the dialog, so it
        // can only close through the listeners the caller attaches.
        setCancelable(false);
        int LayoutID = context.getResources().getIdentifier("mz_agreement",
                "layout", context.getPackageName());


        // This must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutID);

        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_3dp_corner_white);

        user = findViewById(context.getResources().getIdentifier("user",
                "id", context.getPackageName()));
        user.getPaint().setUnderlineText(true);
        user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is rebuilt on every tap, so the game id is read at click time, not when
                // the dialog is built.
                String url = "";
                if(isFirst){
                    url = Constants.FIRST_IN_AGREEMENT_URL + "?game_id=" + MetaDataUtil.getZtyGameId();
                }else{
                    url = Constants.AGREEMENT_URL + "?game_id=" + MetaDataUtil.getZtyGameId();
                }

                new AgreementWebviewDialog(context,"用户协议",url).show();
            }
        });


        privacy = findViewById(context.getResources().getIdentifier("privacy",
                "id", context.getPackageName()));
        privacy.getPaint().setUnderlineText(true);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";

                if(isFirst){
                    url = Constants.FIRST_IN_PRIVACY_URL + "?game_id=" + MetaDataUtil.getZtyGameId();

                }else{
                    url =Constants.PRIVACY_URL + "?game_id=" + MetaDataUtil.getZtyGameId();

                }
                new AgreementWebviewDialog(context,"隐私政策",url).show();
            }
        });

        okBtn = findViewById(context.getResources().getIdentifier("ok",
                "id", context.getPackageName()));
        cancelBtn = findViewById(context.getResources().getIdentifier("cancel",
                "id", context.getPackageName()));



    }

    /**
     * This replaces any listener set earlier, and the dialog is not dismissed unless the listener
     * does it.
     */
    public void setOkListener(View.OnClickListener listener) {
        okBtn.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelBtn.setOnClickListener(listener);
    }

}
