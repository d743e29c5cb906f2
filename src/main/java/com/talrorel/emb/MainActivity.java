package com.talrorel.emb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SearchViewCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuInflater;
import com.talrorel.emb.biz.config.json.JsonManager;
import com.talrorel.emb.biz.sql.DatabaseHelper;
import com.talrorel.emb.dat.config.json.ConfigObject;
import com.talrorel.emb.dat.config.json.models.MapCacheObject;
import com.talrorel.emb.dat.config.json.models.TemplateCacheObject;
import com.talrorel.emb.dat.config.json.models.TpkObject;
import com.talrorel.emb.gui.SettingsActivity;
import com.talrorel.emb.managers.AppManager;
import com.talrorel.emb.managers.DeviceManager;
import com.talrorel.emb.utils.FileCache;
import com.talrorel.emb.utils.FileDownloader;
import com.talrorel.emb.utils.OnDownloadDidFinishListener;
import com.talrorel.emb.utils.OnDownloadProgressChangeListener;
import com.talrorel.emb.utils.OnDownloadWillStartListener;
import com.google.analytics.tracking.android.ExceptionParser;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;
import java.util.List;

public class MainActivity extends SherlockFragmentActivity {

	static ConfigObject mConfig = null;

	private DatabaseHelper databaseHelper = null;

	static public MainActivity activity = null;

	protected RelativeLayout rL;

	private IntentFilter connectivityFilter;

	private Context mContext;

	private FragmentManager fm;

	public MainActivity() {

	}

	public MainActivity(Bundle aSavedInstanceState) {

	}

	BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			Log.w("Network Listener", "Network Type Changed");
			try {

				boolean isConnected = DeviceManager
						.isNetworkAvailable(mContext);

				if (isConnected) {
					Log.v("Network Listener", "CONNECTED !");
				} else {
					Log.v("Network Listener", "NO CONNECTION !");
				}
			} catch (Exception e) {
				Log.e("Network Listener", e.getMessage());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(com.actionbarsherlock.view.Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_main);

		activity = this;
		mContext = this;

		GoogleAnalytics gAnalytics = GoogleAnalytics
				.getInstance(getApplicationContext());
		gAnalytics.setDebug(false);
		GAServiceManager.getInstance().setDispatchPeriod(60);
		Tracker gAnalyticsClientTracker = gAnalytics
				.getTracker("UA-XXXXXXXX-X");
		gAnalyticsClientTracker.setThrottlingEnabled(true);
		initGoogleAnalytics(gAnalyticsClientTracker);
		gAnalytics.setDefaultTracker(gAnalyticsClientTracker);
		gAnalyticsClientTracker.setStartSession(true);
		gAnalyticsClientTracker.sendView("HomePage");
		gAnalyticsClientTracker.sendEvent("Application Android", "Launch Android", "EMB", 99L);
		

		if (Build.VERSION.SDK_INT > 9) {
			DeviceManager.setThreadPolicy();
		}

		if (savedInstanceState == null) {
			Log.v("EMB", getClass() + "savedInstanceState is null !!!!");
		}

		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(false);
		bar.setDisplayShowHomeEnabled(true);
		bar.setTitle("Le Tour du Mt-Blanc");
		bar.hide();
		
		fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.main_activity_layout) == null) {
			CursorLoaderListFragment list = new CursorLoaderListFragment();
			fm.beginTransaction().add(R.id.main_activity_layout, list).commit();
		}

		if (DeviceManager.isTablet(mContext)) {
			onCreateTablet();
		} else {
			onCreatePhone();
		}

	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		Log.w("APPLIFE", "onPostResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.w("APPLIFE", "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.w("APPLIFE", "onStop");
		mContext.unregisterReceiver(networkStateReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w("APPLIFE", "onDestroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w("APPLIFE", "onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.w("APPLIFE", "onStart");
		if (connectivityFilter == null) {
			connectivityFilter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
		}
		mContext.registerReceiver(networkStateReceiver, connectivityFilter);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.w("APPLIFE", "onRestart");
	}

	@SuppressLint("NewApi")
	static public void showNotification() {
	}

	protected void initGoogleAnalytics(Tracker gAnalyticsTracker) {

		GoogleAnalytics.getInstance(getApplicationContext());

		// Set the sampling frequency as 100%.

		gAnalyticsTracker.setSampleRate(100.0);

		// Set whether or not the ip address of the user to be anonymous in
		// Google Analytics
		gAnalyticsTracker.setAnonymizeIp(false);

		gAnalyticsTracker.setExceptionParser(new ExceptionParser() {
			@Override
			public String getDescription(String string, Throwable t) {
				Log.v("GAV2", string);
				return null;
			}
		});

		gAnalyticsTracker.setAppName("CalendrierVD");
		gAnalyticsTracker.setCustomDimension(1, getString(R.string.app_version));

		// set a dimension that indicates the model of the device
		String model = String.format("%s_%s", Build.MANUFACTURER, Build.DEVICE);
		gAnalyticsTracker.setCustomDimension(2, model);

		// set a dimension that indicates the platform of the device
		String plateforme = String.format("%s_%s_%s", Build.DISPLAY,
				Build.VERSION.SDK, Build.VERSION.RELEASE);
		gAnalyticsTracker.setCustomDimension(3, plateforme);

		// This function retrieves the network type and sets a
		// custom dimension
		String connexionType = DeviceManager.getNetworkType(this);
		gAnalyticsTracker.setCustomDimension(5, connexionType);
	}

	protected void onCreateTablet() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	protected void onCreatePhone() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		return true; // return true if the we've handled the click;
						// otherwise false
	}

	public void suggestTPKListForDownload(final Activity activity) {

		// Before we build the AlertDialog we need an array of Strings
		String[] items = { "Oui, plan LIGHT (~11Mo)",
				"Oui, plan HD (~121Mo)", "Annuler" };

		// Instantiate an AlertDialog.Builder with its constructor
		AlertDialog ad = new AlertDialog.Builder(activity)
				.setTitle("Voulez-vous activer le mode hors-ligne ?")
				.setItems(items, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position
						// of the selected item
						if (which == 0) {
							checkNetwork(activity, 0);

						} else if (which == 1) {
							checkNetwork(activity, 1);
						}

					}
				}).create();

		ad.show();
	}

	public void checkNetwork(final Activity activity, int index) {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mMobile = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (index == 0) {

			if (mWifi != null && mWifi.isConnected()) {
				downloadTPKinBackground(index);

			} else if (mMobile != null && mMobile.isConnected()) {
				AlertDialog warningDialog = new AlertDialog.Builder(activity)
						.setTitle("Attention")
						.setMessage(
								"Pour des questions de performance et de forfait, il est conseillé de télécharger"
										+ "l le plan LIGHT en WIFI...")
						.setPositiveButton("Télécharger",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										downloadTPKinBackground(0);
									}
								})
						.setNegativeButton("Annuler",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
									}
								}).create();

				warningDialog.show();

			}

		} else if (index == 1) {
			if (mWifi != null && mWifi.isConnected()) {
				downloadTPKinBackground(index);

			} else if (mMobile != null && mMobile.isConnected()) {
				AlertDialog warningDialog = new AlertDialog.Builder(activity)
						.setTitle("Attention")
						.setMessage(
								"Vous devez être en WIFI pour télécharger le plan HD")
						.setNegativeButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
									}
								}).create();

				warningDialog.show();

			}

		}
	}
	
	public void downloadTPKinBackground(int index) {
		
		final LinearLayout bottomOverlayLayout = (LinearLayout) findViewById(R.id.bottomOverlayView);
		final ProgressBar m_downloadProgressBarOverlay = (ProgressBar) findViewById(R.id.downloadProgressBarOverlay);

		List<TpkObject> tpkList = mConfig.getTpk();

		if (tpkList != null && tpkList.size() > 0) {

			TpkObject tpkObject = tpkList.get(index);

			if (tpkObject != null) {

				String localPath = mContext.getCacheDir().getAbsolutePath();

				localPath = localPath + "/" + tpkObject.getLocalFolder() + "/";

				FileDownloader downloader = new FileDownloader(localPath,
						tpkObject.getUrl(), tpkObject);
				downloader
						.setOnDownloadWillStartListener(new OnDownloadWillStartListener() {

							public void OnDownloadWillStart(String aRemoteURL,
									Object object) {

								m_isDownloadingTPK = true;

								progressBarHandler.post(new Runnable() {
									public void run() {

										bottomOverlayLayout
												.setVisibility(View.VISIBLE);

										SettingsActivity sActivity = SettingsActivity.activity;
										if (sActivity != null) {
											sActivity.UpdateTpkDownloadWillStart();
										}

									}
								});

							}
						});
				// This is our listener, we will be updating the ProgressBar
				// until the download finishes.
				//
				// Callbacks do not occur in the main thread so we need
				// a Handler to schedule changes to the
				// progress bar
				// on the main thread.
				downloader
						.setOnDownloadProgressChangeListener(new OnDownloadProgressChangeListener() {
							public void OnDownloadProgressChange(float aValue,
									Object object) {

								final int p = (int) aValue;
								progressBarHandler.post(new Runnable() {
									public void run() {

										m_downloadProgressBarOverlay
												.setProgress(p);

										SettingsActivity sActivity = SettingsActivity.activity;
										if (sActivity != null) {
											sActivity.UpdateTpkDownloadProgress(p);
										}

									}
								});

							}
						});
				// After the file is finished downloading we need to update
				// the UI.
				// This must be done on the main thread.
				//
				// This callback does not actually occur in the main thread
				// so we need to
				// schedule the UI changes using a Handler
				downloader
						.setOnDownloadDidFinishListener(new OnDownloadDidFinishListener() {
							public void OnDownloadDidFinish(String aRemoteURL,
									Object object, boolean forceReload) {

								m_isDownloadingTPK = false;

								progressBarHandler.post(new Runnable() {
									public void run() {

										bottomOverlayLayout
												.setVisibility(View.GONE);

										MapViewFragment mvFragment = (MapViewFragment) MapViewFragment.fragment;
										if (mvFragment != null) {
											Log.v("EMB", "La map view est initialisée");
										}
										
										SettingsActivity sActivity = SettingsActivity.activity;
										if (sActivity != null) {
											sActivity.UpdateTpkDownloadDidFinish();
										}

									}
								});

								Log.v("TEMPLATE", "Loaded = " + aRemoteURL);
							}

						});

				// IMPORTANT: Actually start the download.
				downloader.download(true);
			}
		}
	}

	public int checkTPKExists() {

		List<TpkObject> tpkList = mConfig.getTpk();

		if (tpkList != null && tpkList.size() > 0) {

			int index = -1;
			for (int i = 0; i < tpkList.size(); i++) {

				TpkObject tpkObject = tpkList.get(i);

				if (tpkObject != null) {

					String localPath = mContext.getCacheDir().getAbsolutePath();

					localPath = localPath + "/" + tpkObject.getLocalFolder()
							+ "/";

					String url = tpkObject.getUrl();

					// The file name is the last segment of the URL
					String fileName = url.substring(url.lastIndexOf('/') + 1);
					String fileExt = url.substring(url.lastIndexOf('.') + 1);

					String localFileName = localPath + fileName;

					File destinationFile = new File(localFileName);

					if (destinationFile.exists()) {
						Log.v("EMB", "Le fichier " + fileName
								+ "  existe déja en local...");
						index = i;
					}

				}
			}

			return index;

		}

		return -1;
	}

	public TpkObject GetTPK(int index) {

		List<TpkObject> tpkList = mConfig.getTpk();

		if (tpkList != null && tpkList.size() > 0) {
			TpkObject tpkObject = tpkList.get(index);
			if (tpkObject != null) {
				return tpkObject;
			}

		}

		return null;

	}

	public void deleteAllTPK() {

		List<TpkObject> tpkList = mConfig.getTpk();

		if (tpkList != null && tpkList.size() > 0) {

			for (int i = 0; i < tpkList.size(); i++) {

				TpkObject tpkObject = tpkList.get(i);

				if (tpkObject != null) {

					String localPath = mContext.getCacheDir().getAbsolutePath();

					localPath = localPath + "/" + tpkObject.getLocalFolder()
							+ "/";

					String url = tpkObject.getUrl();

					// The file name is the last segment of the URL
					String fileName = url.substring(url.lastIndexOf('/') + 1);
					String fileExt = url.substring(url.lastIndexOf('.') + 1);

					String localFileName = localPath + fileName;

					File destinationFile = new File(localFileName);

					if (destinationFile.exists()) {
						destinationFile.delete();

					}

				}
			}

		}
	}

	Handler progressBarHandler = new Handler();
	public boolean m_isDownloadingTPK = false;

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		boolean handled = false;

		SherlockFragment fragment = (SherlockFragment) fm
				.findFragmentById(R.id.main_activity_layout);
		if (fragment != null) {
			fragment.onCreateOptionsMenu(menu, getSupportMenuInflater());
			handled = true;
		}

		if (!handled) {
			handled = super.onCreateOptionsMenu(menu);
		}

		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean ret = false;
		SherlockFragment fragment = (SherlockFragment) fm
				.findFragmentById(R.id.main_activity_layout);

		if (fragment != null) {
			ret = fragment.onOptionsItemSelected(item);
		}
		if (ret)
			invalidateOptionsMenu();
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			int cnt = fm.getBackStackEntryCount();
			Log.v("EMB", "main back count " + cnt);
			if (cnt > 0) {
				// if we have more than one fragment go back in the stack
				SherlockFragment fragment = ((SherlockFragment) fm
						.findFragmentById(R.id.main_activity_layout));
				fm.popBackStackImmediate();
				invalidateOptionsMenu();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public static class CursorLoaderListFragment extends SherlockFragment
			implements LoaderManager.LoaderCallbacks<List<String>> {

		static final Intent sSettingsIntent = new Intent(Settings.ACTION_SETTINGS);

		Context mContext;

		public ProgressBar m_downloadProgressBar = null;
		public ProgressBar m_loadingProgressBar = null;
		public TextView m_loadingMessageTextView = null;

		// If non-null, this is the current filter the user has provided.
		String mCurFilter;
		Handler progressBarHandler = new Handler();
		int mIntLoadedData;
		int mIntLoadedTemplates;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			Log.v("EMB", "onActivityCreated");
			setHasOptionsMenu(true);
			mContext = getActivity();
			checkConfiguration();
		}

		final void checkConfiguration() {
			if (DeviceManager.isNetworkAvailable(getActivity())) {
				getLoaderManager().initLoader(0, null, this);
			} else {

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.error_display_message_title);
				builder.setMessage(R.string.error_display_message)
						.setPositiveButton(
								R.string.error_display_message_tryagain,
								new RetryConfigurationClickListener(this))
						.setNegativeButton(
								R.string.error_display_message_params,
								new OpenSettingsClickListener(this));

				builder.create().show();
			}

		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.activity_splash,
					container, false);

			m_downloadProgressBar = (ProgressBar) rootView
					.findViewById(R.id.progressBar2);
			m_downloadProgressBar.setMinimumWidth(200);
			m_downloadProgressBar.setIndeterminate(false);
			m_downloadProgressBar.setMax(100);

			m_loadingProgressBar = (ProgressBar) rootView
					.findViewById(R.id.progressBar1);
			m_loadingMessageTextView = (TextView) rootView
					.findViewById(R.id.textView1);

			return rootView;
		}

		@Override
		public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
				MenuInflater inflater) {
			// Place an action bar item for searching.
			com.actionbarsherlock.view.MenuItem item = menu.add("Search");
			item.setIcon(android.R.drawable.ic_menu_search);
			View sv = SearchViewCompat.newSearchView(getActivity());
			if (sv != null) {
				SearchViewCompat.setOnQueryTextListener(sv,
						new SearchFilterQueryListener(this));
				item.setActionView(sv);
			}

		}

		@Override
		public Loader<List<String>> onCreateLoader(int id, Bundle args) {
			Log.v("EMB", "onCreateLoader");
			loadingStarted = System.currentTimeMillis();
			return new AppListLoader(getActivity());
		}
		private long loadingStarted;
		@Override
		public void onLoadFinished(Loader<List<String>> loader,
				List<String> data) {
			long elapsedTime = System.currentTimeMillis()  - loadingStarted; 
			Log.v("EMB",String.format("onLoadFinished %f",elapsedTime/1000.0));
			AppManager.trackTiming(mContext, "ConfigLoading", elapsedTime, true);
			if (isResumed()) {
				Log.v("EMB", "fragment is resumed()");
			} else {
				Log.v("EMB", "fragment is NOT resumed()");
			}
			
			CheckTemplatesLoaded();
		}

		private void LoadTemplates() {
			List<TemplateCacheObject> templateCacheList = mConfig
					.getTemplateCache();

			if (templateCacheList != null && templateCacheList.size() > 0
					&& mIntLoadedTemplates <= templateCacheList.size()) {

				TemplateCacheObject templateCache = templateCacheList
						.get(mIntLoadedTemplates);

				String localPath = mContext.getFilesDir().getAbsolutePath();

				localPath = localPath + "/" + templateCache.getLocalFolder()
						+ "/";

				FileDownloader downloader = new FileDownloader(localPath,
						templateCache.getUrl(), templateCache);
				downloader
						.setOnDownloadWillStartListener(new TemplateDownloadStartListener(this));
				downloader
						.setOnDownloadProgressChangeListener(new TemplateDownloadProgressListener(this));
				downloader
						.setOnDownloadDidFinishListener(new TemplateDownloadFinishListener(this));

				// IMPORTANT: Actually start the download.
				downloader.download();

			} else {
				CheckDataLoaded();
			}

		}

		final void CheckTemplatesLoaded() {
			List<TemplateCacheObject> templateCacheList = mConfig
					.getTemplateCache();

			Log.v("TEMPLATE", "" + templateCacheList.size());

			if (mIntLoadedTemplates >= templateCacheList.size()) {
				// When all the templates are loaded we begin downloading the maps
				// if not already done
				CheckDataLoaded();
			} else {
				LoadTemplates();
			}

		}

		private void LoadData() {

			List<MapCacheObject> mapCacheList = mConfig.getMapCache();

			if (mapCacheList != null && mapCacheList.size() > 0
					&& mIntLoadedData <= mapCacheList.size()) {

				MapCacheObject mapCache = mapCacheList.get(mIntLoadedData);

				String localPath = mContext.getCacheDir().getAbsolutePath();

				localPath = localPath + "/" + mapCache.getLocalFolder() + "/";

				FileDownloader downloader = new FileDownloader(localPath,
						mapCache.getUrl(), mapCache);
				downloader
						.setOnDownloadWillStartListener(new MapCacheDownloadStartListener(this));
				downloader
						.setOnDownloadProgressChangeListener(new MapCacheDownloadProgressListener(this));
				downloader
						.setOnDownloadDidFinishListener(new MapCacheDownloadFinishListener(this));
				m_downloadProgressBar.setProgress(0);

				// IMPORTANT: Actually start the download.
				downloader.download();

			} else {

				// All the data are now loaded so we just open the Map
				// View
				loadMapView();

			}

		}

		/**
		 * Get ArcGIS layer service description for the offline map download
		 * 
		 */
		final void LoadArcGISConfig(MapCacheObject mapCacheObject) {

			String url = mapCacheObject.getMapService();

			String localPath = mContext.getCacheDir().getAbsolutePath();

			localPath = localPath + "/" + mapCacheObject.getLocalFolder()
					+ "/";

			FileDownloader downloader = new FileDownloader(localPath, url
					+ "/layers?f=json", mapCacheObject);
			downloader
					.setOnDownloadWillStartListener(new LayersJsonDownloadStartListener(this));
			downloader
					.setOnDownloadProgressChangeListener(new LayersJsonDownloadProgressListener(this));
			downloader
					.setOnDownloadDidFinishListener(new LayersJsonDownloadFinishListener(this));

			m_downloadProgressBar.setProgress(0);

			// IMPORTANT: Actually start the download.
			downloader.download();
		}

		/**
		 * Opens the Map View once all the map caches are loaded, otherwise
		 * loads the next one.
		 * 
		 */
		final void CheckDataLoaded() {

			List<MapCacheObject> mapCacheList = mConfig.getMapCache();

			Log.v("CACHE", "" + mapCacheList.size());

			if (mIntLoadedData >= mapCacheList.size()) {
				// when all the datas are loaded we open the Main View
				loadMapView();
			} else {
				LoadData();
			}

		}

		private void loadMapView() {
			
			handler.sendEmptyMessage(0);

		}

		@Override
		public void onLoaderReset(Loader<List<String>> loader) {
			Log.v("EMB", "onLoaderReset");
		}

		// Receives the message sent once loading is complete
		private Handler handler = new OpenMapViewHandler(this);

	}

	
	public static class AppListLoader extends
			AsyncTaskLoader<List<String>> {

		final InterestingConfigChanges mLastConfig = new InterestingConfigChanges();

		Context mContext;

		final PackageManager mPm;

		List<String> mApps = null;
		PackageIntentReceiver mPackageObserver;

		public AppListLoader(Context context) {
			super(context);
			mContext = context;
			// Retrieve the package manager for later use; note we don't
			// use 'context' directly but instead the save global application
			// context returned by getContext().
			mPm = getContext().getPackageManager();
		}

		/**
		 * This is where the bulk of our work is done. This function is called
		 * in a background thread and should generate a new set of data to be
		 * published by the loader.
		 */
		@Override
		public List<String> loadInBackground() {

			Log.v("EMB", "loadInBackground");

			String configURLString = mContext.getString(R.string.app_config_url);

			SharedPreferences appSharedPrefs = getContext().getSharedPreferences(AppManager.APP_PREFS_NAME, Context.MODE_PRIVATE);
			Boolean isAssetCopied = appSharedPrefs.getBoolean("assetsReady",false);
			
			if (!isAssetCopied) {
				FileCache fileCache = new FileCache(getContext());
				fileCache.copyAssets(getContext(), "","www");
				SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
				prefsEditor.putBoolean("assetsReady",true);
				prefsEditor.commit();
			}

			
			// Fetch the config json files
			Boolean configUpdated = JsonManager.getALLConfigJson(
					getContext(), configURLString);

			Log.v("EMB", "getALLConfigJson finished");
			
			if (configUpdated) {
				Log.v("EMB", "config updated");
			}
			
			if (configUpdated || mConfig == null) {
				
				Log.v("EMB", "need to parse new JSON");
				
				JsonManager.parseJson(getContext(), configURLString);

				// Retrieve the main config from the manager

				mConfig = JsonManager.getConfig();

			}

			return null;
		}

		/**
		 * Called when there is new data to deliver to the client. The super
		 * class will take care of delivering it; the implementation here just
		 * adds a little more logic.
		 */
		@Override
		public void deliverResult(List<String> apps) {
			Log.v("EMB", "deliverResult");
			if (isReset()) {
				// An async query came in while the loader is stopped. We
				// don't need the result.
				if (apps != null) {
					onReleaseResources(apps);
				}
			}
			List<String> oldApps = apps;
			mApps = apps;

			if (isStarted()) {

				Log.v("EMB", "deliverResult isStarted()");
				// If the Loader is in a started state, have the superclass
				// deliver the
				// results to the client.
				super.deliverResult(apps);

			}

			// At this point we can release the resources associated with
			// 'oldApps' if needed; now that the new result is delivered we
			// know that it is no longer in use.
			if (oldApps != null) {
				onReleaseResources(oldApps);
			}

		}

		/**
		 * Handles a request to start the Loader.
		 */
		@Override
		protected void onStartLoading() {

			Log.v("EMB", "onStartLoading");

			if (mApps != null) {
				// If we currently have a result available, deliver it
				// immediately.
				deliverResult(mApps);
			}

			// Start watching for changes in the app data.
			if (mPackageObserver == null) {
				mPackageObserver = new PackageIntentReceiver(this);
			}

			// Has something interesting in the configuration changed since we
			// last built the app list?
			boolean configChange = mLastConfig.applyNewConfig(getContext()
					.getResources());

			if (takeContentChanged() || mApps == null || configChange) {
				// If the data has changed since the last time it was loaded
				// or is not currently available, start a load.
				forceLoad();
			}
		}

		/**
		 * Handles a request to stop the Loader.
		 */
		@Override
		protected void onStopLoading() {
			super.onStopLoading();

			Log.v("EMB", "OnStopLoading");

			// Attempt to cancel the current load task if possible.
			cancelLoad();
		}

		/**
		 * Handles a request to cancel a load.
		 */
		@Override
		public void onCanceled(List<String> apps) {
			super.onCanceled(apps);
			Log.v("EMB", "onReset");
		}

		/**
		 * Handles a request to completely reset the Loader.
		 */
		@Override
		protected void onReset() {
			super.onReset();
			Log.v("EMB", "onReset");

			// Stop monitoring for changes.
			if (mPackageObserver != null) {
				getContext().unregisterReceiver(mPackageObserver);
				mPackageObserver = null;
			}
		}

		/**
		 * Helper function to take care of releasing resources associated with an
		 * actively loaded data set.
		 */
		protected void onReleaseResources(List<String> apps) {
			Log.v("EMB", "onReleaseResources");
			// For a simple List<> there is nothing to do. For something
			// like a Cursor, we would close it here.
		}

		@Override
		protected List<String> onLoadInBackground() {
			Log.v("EMB", "onLoadInBackground");
			return super.onLoadInBackground();
		}

	}

	public static class PackageIntentReceiver extends BroadcastReceiver {
		final AppListLoader mLoader;

		public PackageIntentReceiver(AppListLoader loader) {
			mLoader = loader;
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
			filter.addDataScheme("package");
			mLoader.getContext().registerReceiver(this, filter);
			// Register for events related to sdcard installation.
			IntentFilter sdFilter = new IntentFilter();
			sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
			sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
			mLoader.getContext().registerReceiver(this, sdFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Tell the loader about the change.
			mLoader.onContentChanged();
		}
	}

	public static class InterestingConfigChanges {
		final Configuration mLastConfiguration = new Configuration();
		int mLastDensity;

		boolean applyNewConfig(Resources res) {
			int configChanges = mLastConfiguration.updateFrom(res
					.getConfiguration());
			boolean densityChanged = mLastDensity != res.getDisplayMetrics().densityDpi;
			if (densityChanged
					|| (configChanges & (ActivityInfo.CONFIG_LOCALE
							| ActivityInfo.CONFIG_UI_MODE | ActivityInfo.CONFIG_SCREEN_LAYOUT)) != 0) {
				mLastDensity = res.getDisplayMetrics().densityDpi;
				return true;
			}
			return false;
		}
	}

}
