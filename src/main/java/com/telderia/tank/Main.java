/*
 * Runs the Cocos2d-x game as its Android activity, loading the native "game" library before any
 * instance exists, and exposes static methods that Lua calls through Cocos2dxLuaJavaBridge.
 * onCreate stores the activity in static fields that every static bridge method reads, so those
 * methods depend on onCreate having run first. Each Lua getter answers through a callback handle
 * and then releases it. getProgress and getApkSize read the UpdateManager that updateApk creates,
 * so updateApk must come first. Resume and pause reach GameSDK only while SDKHelper.isSDKInited is
 * true.
 */
package com.telderia.tank;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.telderia.tank.zty.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import java.lang.reflect.Method;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.ExitListener;
import zty.sdk.listener.ExitQuitListener;
import zty.sdk.utils.AndroidBug5497Workaround;

public class Main extends Cocos2dxActivity{
    static Context context;
    public static Main s_instance;
	/**
	 * Cached OpenUDID value, set in onCreate and refreshed on every getUUID call.
	 */
	private static String sUdid = "";
	private static UpdateManager updateManager;
	/**
	 * Filled by getImei; imei and sim keep their last values if the lookup throws.
	 */
	static String imei = "";
	static String sim = "";
    static {
		System.loadLibrary("game");
    }

    @Override
    public void onCreate(Bundle icicle){
        super.onCreate(icicle);
        context = this;
        s_instance =this;
        
		secondHide();
		openFullScreenModel();
		
		MyApplication.getInstance().addActivity(this);
		SDKHelper.setContext(this);
		
		System.out.println("Tank onCreate");
		// The init check below only logs, so the id is read and stored whether or not sync
		// succeeded.
		OpenUDID_manager.sync(this);
		if (OpenUDID_manager.isInitialized())
			System.out.println("open udid init success");
		else
			System.out.println("open udid init failed");
		sUdid = OpenUDID_manager.getOpenUDID();
		
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AndroidBug5497Workaround.assistActivity(this);
    }

	@TargetApi(Build.VERSION_CODES.P)
	public void openFullScreenModel() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
				getWindow().setAttributes(lp);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Replies with "name|versionCode", for example "com.telderia.tank|12"; if the lookup throws,
	 * the name stays empty and the code stays 0, giving "|0".
	 */
	public static void getPackageInfo(final int luaCallbackFunction) {
		String packageName = "";
		int packageCode = 0;
		try {
			packageCode = s_instance.getPackageManager().getPackageInfo(s_instance.getPackageName(), 0).versionCode;
			packageName = s_instance.getPackageName();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, packageName+"|"+packageCode);
		// Each callback handle is used once, so it is released right after the reply.
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
	}

  public static void updateApk(final String url) {
            System.out.println("APK!!!CALL:" +url);
    	// Each call replaces the shared manager, so later progress and size queries describe the
    	// newest download.
    	updateManager = new UpdateManager(s_instance);
    	updateManager.downloadApk(url);
	}

	public static void getProgress(final int luaCallbackFunction) {
		int progress = updateManager.getProgress();
		System.out.println("APK!!!getProgress:" +progress);
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, String.valueOf(progress));
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
	}
	
	public static void getApkSize(final int luaCallbackFunction) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, String.valueOf(updateManager.getApkSize()));
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
	}
	
	public static void getUUID(final int luaCallbackFunction) {
		sUdid =  OpenUDID_manager.getOpenUDID();
		System.out.println("======sUdid:" + sUdid);
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, sUdid);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
	}

  public static void showNotice(final String url) {
		// The dialog is built on the UI thread because bridge calls can arrive from the game
		// thread.
		s_instance.runOnUiThread(new Runnable() {
			@Override
        public void run() {
				Dialog dialog = new MyDialog(s_instance, R.style.MyDialog, url);
                    dialog.setContentView(R.layout.mydialog);
                    dialog.show();
            }
        });
	}
	
	/**
	 * Returns 0 when the package cannot be found.
	 */
	public static int getApkVersionCode(Context context) {
		int versionCode = 0;
		String packageName = null;
		PackageManager packageManager = context.getPackageManager();
		try {
			packageName = context.getPackageName();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			System.out.println("Main on key down");
			// The exit listener ends the process, while the quit listener does nothing, so closing
			// the dialog returns to the game.
			GameSDK.showExitDialog(this, new ExitListener() {

				@Override
				public void onExit(Object para) {
					System.exit(0);
					Cocos2dxHelper.terminateProcess();
				}
			}, new ExitQuitListener() {

				@Override
				public void onExitQuit(Object param) {
				}
			}, null);
			// Returning true consumes the back key, so it does not reach the superclass handler.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		GameSDK.showExitDialog(this, new ExitListener() {

			@Override
			public void onExit(Object para) {
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}, new ExitQuitListener() {

			@Override
			public void onExitQuit(Object param) {
			}
		}, null);
	}


	
	@Override
	public void secondHide() {
		try {
			int uiOptions;
			// KitKat and later also get fullscreen and immersive flags; older versions only hide
			// the navigation bar.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
			} else {
				uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			}
			
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		} catch (Exception e) {
		}    
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("Main onResume");

		if(SDKHelper.isSDKInited){
			GameSDK.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("Main onPause");
		if(SDKHelper.isSDKInited){
			GameSDK.onPause(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("Main onStart");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("Main onStop");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("Main onRestart");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so the lifecycle hooks stop calling GameSDK until the SDK reports it is
		// initialised again.
		SDKHelper.isSDKInited = false;
		System.out.println("Main onDestroy");
	}
	
	//判断是否拥有权限:
	public boolean getImeiPermission(){
		// Always reports that the permission is held.
		return true;
	}

	public static void getImei() {
		try{
			TelephonyManager mTelephonyManager = (TelephonyManager) context
					.getSystemService(TELEPHONY_SERVICE);

			// On Lollipop and later the IMEI for slot 0 comes through reflection; since getSimImei
			// can return null, imei may end up null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			    imei = getSimImei(mTelephonyManager, 0);
			} else {
				imei = mTelephonyManager.getDeviceId();
			}
			
			sim = mTelephonyManager.getSimSerialNumber();
			
		}catch(Exception e){
			
		}

		System.out
				.println("11111111111111111111111111 getImei   DEVICE_ID_IMEI:"
						+ imei);
	}

	@SuppressLint("NewApi")
	public static String getSimImei(TelephonyManager tm, int simCardslot) {
		try {
			// Looks up getImei(int) on the runtime class; an absent method, a failed call and a
			// null result all lead to null.
			Class<?> c = Class.forName(tm.getClass().getName());
			Method m = c.getMethod("getImei", int.class);
			Object ob_phone = m.invoke(tm, simCardslot);
			if (ob_phone != null) {
				return (String) ob_phone;
			}
		} catch (Exception e) {

		}
		return null;
	}
}
