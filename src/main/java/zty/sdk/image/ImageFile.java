/*
 * Activity that shows a grid filled by a FolderAdapter under a "photo" header, with a cancel
 * button and the back key as its two exits. Both exits swap an OnlineQFrag into the
 * image_file_container view through startFrag and then finish the activity. Only cancel also
 * clears the shared Bimp.tempSelectBitmap selection.
 */
package zty.sdk.image;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import zty.sdk.fragment.BaseFragment;
import zty.sdk.fragment.OnlineQFrag;
import zty.sdk.utils.Helper;

public class ImageFile extends FragmentActivity
{
	
	private Button bt_cancel;
	private FolderAdapter folderAdapter;
	private Context mContext;
	private FragmentManager fManager;
	public BaseFragment mCurrentFragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Res.getLayoutID("plugin_camera_image_file"));
		
		// Adds this activity to the shared PublicWay.activityList.
		PublicWay.activityList.add(this);
		mContext = this;
		
		bt_cancel = findViewById(Res.getWidgetID("cancel"));
		bt_cancel.setOnClickListener(new CancelListener());
		
		GridView fileGridView = findViewById(Res.getWidgetID("fileGridView"));
		TextView headerTitle = findViewById(Res.getWidgetID("headerTitle"));
		headerTitle.setText(Res.getString("photo"));
		
		folderAdapter = new FolderAdapter(this);
		fileGridView.setAdapter(folderAdapter);
		
		// startFrag uses this manager, so it has to be set here, before either exit path can run.
		fManager = getSupportFragmentManager();
		
	}

	
	
	private class CancelListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Empties the shared selection before leaving; the back-key path skips this step.
			Bimp.tempSelectBitmap.clear();
			startFrag(new OnlineQFrag());
			
			finish();
		}
	}
	
	
	
	/**
	 * Returns true for every key code, so all key events are consumed here; only the back key
	 * triggers the fragment swap and finish.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){  
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	startFrag(new OnlineQFrag());
            finish();  
        }  
        return true; 
	}
	
	
	  /**
	   * Looks up the container id by name, replaces whatever fragment it holds, and records the
	   * new one in mCurrentFragment; commit schedules the transaction rather than running it at
	   * once.
	   */
	  public void startFrag(BaseFragment fragment) {
		  fManager.beginTransaction()
            .replace(Helper.getResId(this, "image_file_container"), fragment)
            .commit();
	        mCurrentFragment = fragment;
	    }
}
