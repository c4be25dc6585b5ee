/*
 * Base for the SDK's fragments, giving each one a Handler that delivers messages to handleMessage,
 * plus access to the GameSDK instance. It also offers a way to switch fragments inside whichever
 * SDK activity hosts them. Subclasses receive startup values as Handler messages and look up views
 * through the host activity. They go back through popBackStack, which first clears the manager's
 * saved-state mark.
 */
package zty.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

import zty.sdk.R;
import zty.sdk.activity.BindActivity;
import zty.sdk.activity.BuoyActivity;
import zty.sdk.activity.LoginActivity;
import zty.sdk.activity.PaymentActivity;
import zty.sdk.activity.UniversalActivity;
import zty.sdk.game.GameSDK;

public class BaseFragment extends Fragment implements Handler.Callback {

    /**
     * Static, so every fragment shares it. It holds the activity of the most recently attached
     * fragment and is not cleared on detach.
     */
    public static FragmentActivity activity;
    public GameSDK sdk;
    /**
     * Bound to the looper of the thread that builds the fragment, with this fragment as the
     * callback. Sent messages run handleMessage on a later looper pass, not during the send.
     */
    public Handler handler = new Handler(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        sdk = GameSDK.getOkInstance();
    }

    /**
     * 启动相应的Fragment
     * @param fragment
     * */
    public void startFragment(BaseFragment fragment){
        // Forwards to the host activity's own switch method by its type. A host of any other type
        // ignores the request.
        if(getActivity() instanceof LoginActivity){
            ((LoginActivity)getActivity()).startFrag(fragment);
        }else if(getActivity() instanceof PaymentActivity){
            ((PaymentActivity)getActivity()).startFragment(fragment);
        }else if(getActivity() instanceof BuoyActivity){
            ((BuoyActivity)getActivity()).startFrag(fragment);//显示浮标的fragment
        }else if(getActivity() instanceof BindActivity){
            ((BindActivity)getActivity()).startFrag(fragment);
        }else if(getActivity() instanceof UniversalActivity){
            ((UniversalActivity)getActivity()).startFrag(fragment);
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any layout with a help icon gets it wired here, which is why subclasses that hide it do
        // so after this call. HelpFrag replaces the container and is added to the back stack, so
        // back returns to this fragment.
        View wenhao = findViewById(R.id.wenhao);
        if (wenhao != null) {
            wenhao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HelpFrag frag = new HelpFrag();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container,frag).addToBackStack(null).commit();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Searches the whole host activity, not just this fragment's view. It returns null when the
     * fragment is detached, and the cast to T is unchecked.
     */
    public <T extends View> T findViewById(int id){
        Activity activity = getActivity();
        if(activity == null)
            return null;
        return activity.findViewById(id);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape adds the fullscreen window flag, and portrait clears just that bit, leaving
        // the other window flags as they were.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            final WindowManager.LayoutParams attrs =getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
        }

    }

    @Override
    public boolean handleMessage(Message msg) {

        // Returning false marks the message as not handled; subclasses call this last.
        return false;
    }

    protected void hideBottomUIMenu() {
        // API levels 12 to 18 hide only the navigation bar. KitKat and later also hide the status
        // bar and use sticky immersive mode, so the bars return only briefly on a swipe.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void noteStateNotSaved() {
        FragmentActivity activity = getActivity();
        if(activity == null)
            return;

        FragmentManager manger = activity.getSupportFragmentManager();
        try {
            // Looked up by reflection. If the method is missing or the call fails, the stack trace
            // is printed and the pop still goes ahead.
            Method method = manger.getClass().getMethod("noteStateNotSaved");
            method.setAccessible(true);
            method.invoke(manger);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void popBackStack()
    {
        FragmentActivity activity = getActivity();
        if(activity == null)
            return;
        // Clearing the saved-state mark first keeps a pop made after onSaveInstanceState from
        // being rejected.
        noteStateNotSaved();
        activity.getSupportFragmentManager().popBackStack();
    }

    protected void popAllBackStack()
    {
        FragmentActivity activity = getActivity();
        if(activity == null)
            return;
        noteStateNotSaved();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
