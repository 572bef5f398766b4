/*
 * Runs once when the app process starts. It stores the application context in a static field,
 * creates the storage folders, starts the database helper and the push service, and logs how long
 * this took. The static getContext and getVersionCode read that stored context, so they only work
 * after onCreate has set it.
 */
package com.cybevio.loaide;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import cn.jpush.android.api.JPushInterface;

import com.cybevio.loaide.db.DBHelper;
import com.cybevio.loaide.util.Global;
import com.cybevio.loaide.util.ILog;

import java.io.File;

public class RApplication extends Application {
	
	private static Context context;
	
	public static boolean is_region_init = false;

	@Override
	public void onCreate() {
		super.onCreate();
		
		long start_time = System.currentTimeMillis();
		// Set before the calls below, so any of them that calls getContext already gets a non-null
		// context.
		context = this;
		sdFolders();
		DBHelper.init(this);
		
//JPush
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
//end JPush

		ILog.i("RApplication onCreate:", System.currentTimeMillis() - start_time);
	}
		
	public static Context getContext() {
		return context;
	}
	
	private void sdFolders() {
        String[] folders = { Global.PARENT_PATH, Global.IMAGE_SAVE_PATH, Global.AUDIO_SAVE_PATH,
        					Global.VIDEO_SAVE_PATH, Global.OTHER_SAVE_PATH, Global.LOG_SAVE_PATH };
        
        for (int i = 0; i < folders.length; ++ i) {
			File file = new File(folders[i]);
			
			// An existing folder is skipped. A folder that cannot be created is only logged, and
			// startup goes on with the remaining paths.
			if (!file.exists() && !file.mkdirs())
				ILog.e("error when mkdir:", folders[i]);
        }
	}
	
	public static int getVersionCode() {
		PackageInfo pi = null;
		int v_code = 0;
		
		try {
			pi = context.getPackageManager().getPackageInfo(context
					.getPackageName(), 0);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// If the package lookup throws, pi stays null and the method returns 0.
		if (pi != null)
			v_code = pi.versionCode;
			
		return v_code;
	}
}
