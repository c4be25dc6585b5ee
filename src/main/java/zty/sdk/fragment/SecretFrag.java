/*
 * Lets the user choose one of a fixed list of security questions, type an answer and submit both
 * through sdk.secret with an MD5 signature. initData fills the spinner from questions and keeps
 * the chosen index and text in quesid and quescontent, and onClick checks the answer, signs it and
 * sends it. On success a CommomDialog repeats the question and answer, and confirming it moves on
 * to registration. Back navigation and registration both branch on comeFrom: 4 routes to BindFrag
 * or to a RegistFrag sent message 4, and any other value goes to QStartFrag or a plain RegistFrag.
 */
package zty.sdk.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zty.sdk.activity.LoginActivity;
import zty.sdk.listener.SecretListener;
import zty.sdk.model.SecretInfo;
import zty.sdk.utils.CommomDialog;
import zty.sdk.utils.Helper;
import zty.sdk.utils.Rsa;
import zty.sdk.utils.StringUtil;

/**
 * @Description: 密保功能
 */
public class SecretFrag extends BaseFragment implements LoginActivity.LKeyListener, View.OnClickListener {

    private int comeFrom;
    private ImageView img_mz_logo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "f_secret"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        // comeFrom is read once here, so goback and GOTOregister act on the value as it was when
        // the view was created, not on later changes to sdk.info.
        comeFrom = sdk.info.getComeFrom();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < questions.length; i++) {
            list.add(questions[i]);
        }

        img_mz_logo = findViewById(Helper.getResId(activity, "img_mz_logo"));
        // equals is called on sdk.is_logo, so that field must be non-null here; "1" removes the
        // logo from the layout.
        if (sdk.is_logo.equals("1")) {
            img_mz_logo.setVisibility(View.GONE);
        }
        secre_spinner = findViewById(Helper.getResId(activity, "secre_spinner"));
        back = findViewById(Helper.getResId(activity, "back"));
        View close = findViewById(Helper.getResId(activity, "close"));
        // With close hidden, the back button and the back key are the only ways off this screen.
        close.setVisibility(View.GONE);
        secert_name_et = findViewById(Helper.getResId(activity, "secert_name_et"));
        secret_bt = findViewById(Helper.getResId(activity, "secret_bt"));
        TextView registered_tv = findViewById(Helper.getResId(activity, "secret_quick_tv"));
        registered_tv.setOnClickListener(this);
        secret_bt.setOnClickListener(this);
        back.setOnClickListener(this);

        // The same spinner_stytle layout is used for the closed spinner and for its dropdown rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, Helper.getLayoutId(activity, "spinner_stytle"),
                list);
        adapter.setDropDownViewResource(Helper.getLayoutId(activity, "spinner_stytle"));
        secre_spinner.setAdapter(adapter);
        secre_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // quesid is the zero-based position as text, which matches the index into
                // questions; picking the third question, "您的学号（工号）是？", gives "2". Spinner also
                // reports its initial selection, so the first question is normally already chosen
                // before any tap.
                quesid = position + "";
                quescontent = adapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Always returns false, for any key; on back it navigates away first.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return false;
    }

    private void goback() {
        // comeFrom is set to 4 again before BindFrag starts, so the next screen sees the same
        // origin.
        if (comeFrom == 4) {
            BindFrag bindFrag = new BindFrag();
            sdk.info.setComeFrom(4);
            startFragment(bindFrag);
        } else {
            startFragment(new QStartFrag());
        }
    }
    @Override
    public void onClick(View v) {

        final int id = v.getId();
        if (id == Helper.getResId(activity, "back"))  {
            goback();
        }else if (id == Helper.getResId(activity, "secret_bt")) {
            // The trimmed answer must be non-empty and at most 10 characters, checked before any
            // request; an 11-character answer stops here with a toast.
            answer = secert_name_et.getText().toString().trim();
            if (StringUtil.isEmpty(answer)) {
                sdk.makeToast("密保答案不能为空");
                return;
            }
            if (answer.length()>10){
                sdk.makeToast("密保答案长度不能大于10");
                return;
            }
            if (StringUtil.isEmpty(quesid) && StringUtil.isEmpty(answer)) {
                return;
            }
            // The signature is the MD5 of the user id, the question index and a fixed suffix
            // joined with no separator; user id 123 with quesid "2" hashes "1232" followed by the
            // suffix.
            String toSign = sdk.account.getUserid() + quesid + "YOUR_SIGN_KEY";
            String signed = Rsa.getMD5(toSign);
            // Sends the username, question index, plain answer and signature; the result comes
            // back only through the listener below.
            sdk.secret(activity, sdk.account.getUsn(), quesid, answer, signed, new SecretListener() {

                @Override
                public void SecretSuccess(SecretInfo secretInfo) {
                    // After showing the server's message, the dialog repeats quescontent and
                    // answer so the user can note them. Only a confirm click dismisses it and goes
                    // to registration; a non-confirm click does nothing here.
                    sdk.makeToast(secretInfo.getMsg());
                    // 设置成功 展示自定义弹窗
                    new CommomDialog(activity, Helper.getResStyle(activity, "dialog"),
                            quescontent, answer, new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        dialog.dismiss();
                                        GOTOregister();
                                    }
                                }
                            }).setTitle("密保问题设置成功", 2).show();
                }

                @Override
                public void SecretFailure(int code, String msg) {
                    // On failure only the message is shown, and the user stays on this screen to
                    // try again.
                    sdk.makeToast(msg);
                }

            });
        }else if (id == Helper.getResId(activity, "secret_quick_tv"))  {
            // The quick link skips setting a question and goes straight to registration.
            GOTOregister();
        }
    }
    private void GOTOregister() {
        if (comeFrom == 4) {
            final RegistFrag f = new RegistFrag();
            // Message 4 is posted to the new fragment's handler before the fragment is started.
            f.handler.sendEmptyMessage(4);
            sdk.info.setComeFrom(4);
            startFragment(f);
        } else {
            startFragment(new RegistFrag());
        }
    }

    private Spinner secre_spinner;
    /**
     * Array order decides the index sent as quesid, so reordering changes which question each
     * index means.
     */
    private static final String[] questions = {"您目前的名字是？", "您配偶的生日是？",
            "您的学号（工号）是？", "您母亲的生日是？", "您高中班主任的名字是？",
            "您父亲的名字是？", "您小学班主任的名字是？", "您父亲的生日是？", "您配偶的名字是？",
            "您初中班主任的名字是？", "您最熟悉的童年好友名字是？", "您最熟悉的学校宿舍舍友名字是？",
            "对您影响最大的人的名字是？",};
    // 上个页面的退出按钮
    ImageView back;
    // 密保答案
    EditText secert_name_et;
    Button secret_bt;

    /**
     * quesid and quescontent stay null until the spinner reports a selection.
     */
    String quesid;
    String quescontent;
    /**
     * Holds the last trimmed answer, which the success dialog reads after the request returns.
     */
    String answer = "";
}
