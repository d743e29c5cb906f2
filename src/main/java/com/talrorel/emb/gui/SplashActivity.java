/*
 * Acts as the first screen inside the main activity's layout and decides when the map can be
 * shown. If a config is already loaded in memory, it swaps in MapViewFragment at once. Otherwise
 * it checks for a network connection and downloads the config in the background through
 * LongOperationTask, then swaps in the map on the UI thread. Without a network, a dialog offers to
 * retry or to open system settings. isCheckingConfiguration stops a second check from starting
 * while one is pending, and the dialog buttons and onError clear it.
 */
package com.talrorel.emb.gui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.talrorel.emb.MapViewFragment;
import com.talrorel.emb.R;
import com.talrorel.emb.biz.config.json.JsonManager;
import com.talrorel.emb.dat.ILongOperationListener;
import com.talrorel.emb.dat.LongOperationTask;
import com.talrorel.emb.dat.config.json.ConfigObject;
import com.talrorel.emb.managers.DeviceManager;
import com.talrorel.emb.utils.ActivityUtil;

public class SplashActivity extends SherlockFragment  implements ILongOperationListener<String>{


	/**
	 * This intent is built once and reused by every press of the settings dialog button.
	 */
	private static final Intent sSettingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);

	private FragmentManager fm;
	private Context mContext;
	private Bundle bundle;

	/**
	 * The flag is set when a check starts. It is cleared by either dialog button or by onError,
	 * but not on a successful load.
	 */
	private boolean isCheckingConfiguration = false;

	public final static String TAG = "splash";
	public final static String CLICK_ON_SERVICE = "clickOnService";
	public final static String LOAD_NEW_CONFIG = "LoadNewConfig";
	public final static String VERIFY_NEW_CONFIG = "verifyNewConfig";
	public final static String UPDATE_ACTIVITY = "updateActivity";
	
	public SplashActivity(Bundle bundle){
		this.bundle = bundle;
	}

	/**
	 * Android re-creates fragments through the no-argument constructor, and in that case bundle
	 * stays null.
	 */
	public SplashActivity(){
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// StrictMode is only configured on SDK levels above 9.
		if (Build.VERSION.SDK_INT > 9) {
			setThreadPolicy();
		}

		// check if there is config
		ConfigObject cfg = JsonManager.getConfig();

		
		mContext = getSherlockActivity();
		fm = getSherlockActivity().getSupportFragmentManager();

		// A config still held in memory skips the download and goes straight to the map.
		if (cfg == null) {
			checkConfiguration();
		}
		else {
			Log.v("EMB", "config is not null... still in memory");
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.main_activity_layout, ActivityUtil.initClassWithName(MapViewFragment.class, null), TAG);
			ft.commit();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.activity_splash, container, false);
		
		return view;
	}
	

	private void checkConfiguration() {
		// A call made while a check is pending does nothing.
		if (!isCheckingConfiguration) {
			isCheckingConfiguration = true;

			if (DeviceManager.isNetworkAvailable(mContext)) {

				launchAsyncTask(VERIFY_NEW_CONFIG);
			}
			else {

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.error_display_message_title);
				builder.setMessage(R.string.error_display_message).setPositiveButton(R.string.error_display_message_tryagain, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

						// variable isChecking has been set to false so we are able to call the method again...
						isCheckingConfiguration = false;
						// The flag was cleared just above, so this retry runs the full check
						// again, including the network test.
						checkConfiguration();
					}
				}).setNegativeButton(R.string.error_display_message_params, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						// variable isChecking has been set to false so we are able to call the method again...
						isCheckingConfiguration = false;
						// Only the flag is cleared here, so the user must trigger a new check
						// after returning from settings.
						mContext.startActivity(sSettingsIntent);
					}
				});
				AlertDialog dialog = builder.create();

				dialog.show();

			}
		}
	}
	
	@SuppressLint("NewApi")
	public void setThreadPolicy() {
		// permitNetwork after detectNetwork switches network detection back off, so network access
		// on the main thread does not raise the dialog penalty.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDialog().permitNetwork().build());
	}

	private void launchAsyncTask(String taskName, String... params) {

		LongOperationTask<String> longoperation = new LongOperationTask<String>(mContext, this);

		// Only LOAD_NEW_CONFIG gets a loading message, so the VERIFY_NEW_CONFIG run used by
		// checkConfiguration has none.
		if (taskName.equals(LOAD_NEW_CONFIG)) {
			longoperation.setLoadingMessage(mContext.getString(R.string.loading));
		}

		longoperation.execute(taskName, params);
	}

	@Override
	public String doWorkInBackground(Object... params) throws Exception {

		String result = "Excecuted";

		String task = params[0].toString();

		if (task.equals(VERIFY_NEW_CONFIG)) {

			// This runs on the background thread, and the loaded config is then read back through
			// JsonManager.getConfig.
			JsonManager.getALLConfigJson(mContext, "http://203.0.113.10/MountainAreaMobile/v1.0.0/config.ios.js");

			ConfigObject cfg = JsonManager.getConfig();
			int nblayers = cfg.getBasemaps().size();
			
			Log.v("EMB", "config did load");
			
			Log.v("EMB", "template did load");

			// The fragment transaction is posted to the UI thread because this method runs in the
			// background.
			getSherlockActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	
            		FragmentTransaction ft = fm.beginTransaction();
        		    ft.replace(R.id.main_activity_layout, ActivityUtil.initClassWithName(MapViewFragment.class, null), TAG);
        		    ft.commit();
                }
            });
		    
		}
		return result;
	}

@Override
public void onResult(String result) {
	
}

@Override
public void onError(Exception exc) {
	Log.e("EMB", "Could not load the configuration", exc);
	// The flag is cleared so a later call to checkConfiguration can start another attempt.
	isCheckingConfiguration = false;
}
	

	
}
