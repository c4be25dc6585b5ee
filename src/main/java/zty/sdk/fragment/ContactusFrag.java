/*
 * Help screen variant with its own layout. Its next button opens the appeal form, and back,
 * whether the text or the key, opens a fresh quick-start screen instead of popping the stack.
 */
package zty.sdk.fragment;

import android.view.KeyEvent;

import zty.sdk.activity.LoginActivity;

/**
 * 联系客服：客服联系方式，可进入账号申诉
 */
public class ContactusFrag extends HelpFrag implements LoginActivity.LKeyListener {

    public ContactusFrag() {
    }

    @Override
    protected String layout() {
        return "f_contactus";
    }

    @Override
    protected void next() {
        AppealFrag frag = new AppealFrag();
        // Message 1 is queued on the new fragment's handler before it is started.
        frag.handler.sendEmptyMessage(1);
        startFragment(frag);
    }

    // 申诉页返回时会新开一个本界面，退栈会回到申诉页，所以回快速开始界面
    @Override
    protected void goback() {
        startFragment(new QStartFrag());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        goback();
        return true;
    }
}
