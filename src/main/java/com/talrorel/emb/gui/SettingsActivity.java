/*
 * Builds the settings screen from three lists. The first is an external link that opens in the
 * browser. The second holds app settings: a GPS row that mirrors the system GPS provider state and
 * an offline mode row driven by MainActivity.activity's TPK checks. The third is an about section
 * that opens the about page. The activity publishes itself through the static activity field so
 * the UpdateTpkDownload methods can drive the offline row's progress bar and switch while a
 * download runs. All offline-mode logic depends on MainActivity.activity being set.
 */
package com.talrorel.emb.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.talrorel.emb.MainActivity;
import com.talrorel.emb.R;
import com.talrorel.emb.dat.adapter.ArrayValueAdapter;
import com.talrorel.emb.dat.adapter.ArrayValueItem;
import com.talrorel.emb.dat.config.json.models.TpkObject;
import com.talrorel.emb.managers.AppManager;
import com.talrorel.emb.utils.ActivityUtil;
import com.talrorel.emb.utils.Utility;

public class SettingsActivity extends SherlockFragmentActivity {
	private Context mContext;
	/**
	 * This static field is cleared in onDestroy only while it still points at this instance, so a
	 * newer instance is never unset by an older one.
	 */
	public static SettingsActivity activity = null;
	private ListView lvListe;
	private ListView m_lvListAppSettings = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		mContext = this;
		activity = this;

		AppManager.trackPage(mContext, "Settings", false);

		// ActionBar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Initiate items:
		ArrayValueItem[] arrayQuickLink = { new ArrayValueItem("Mountain Area", "") };

		// The single quick link row shows a label with an empty value.
		ArrayValueAdapter adapterQuickLink = new ArrayValueAdapter(this, R.layout.simple_list_item_value, arrayQuickLink);
		lvListe = (ListView) findViewById(R.id.lvListe);
		lvListe.setAdapter(adapterQuickLink);

		// Any row in this list opens the same web page in the system browser.
		lvListe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int i, long l) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.mountain-area.example/"));
				startActivity(browserIntent);
			}
		});

		Utility.setListViewHeightBasedOnChildren(lvListe, 15);

		// updateAdapter is false here because the list has no adapter yet. The cell's fields are
		// only prepared before they are bound.
		ArrayValueItem cellGPS = new ArrayValueItem("GPS", null, null, "switch_on", "switch_off", false);
		UpdateCellGPS(cellGPS, false);

		ArrayValueItem cellOfflineMode = new ArrayValueItem("Mode Hors-ligne", null, null, "switch_on", "switch_off", false);
		UpdateCellTPK(cellOfflineMode, false);

		// The array order fixes the positions: GPS is 0 and offline mode is 1. The click handler,
		// onResume and the UpdateTpkDownload methods all read items by these indexes.
		ArrayValueItem[] arrayAppSettings = { cellGPS, cellOfflineMode };
		ArrayValueAdapter adapterAppSettings = new ArrayValueAdapter(this, R.layout.simple_list_item_checkbox, arrayAppSettings);

		m_lvListAppSettings = (ListView) findViewById(R.id.lvListeAppSettings);
		m_lvListAppSettings.setAdapter(adapterAppSettings);

		m_lvListAppSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int i, long l) {
				// The GPS row only opens the system location settings. Its displayed state is
				// refreshed in onResume when the user comes back.
				if (i == 0) {
					Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(myIntent);
				}
				else if (i == 1 && MainActivity.activity.m_isDownloadingTPK == false) {

					// checkTPKExists returns -1 when there is no TPK, so tapping offers a list to
					// download. Otherwise tapping asks before deleting every stored TPK. Taps are
					// ignored while a TPK download is in progress.
					if (MainActivity.activity.checkTPKExists() == -1) {
						// suggérer la copie dans le cache...
						MainActivity.activity.suggestTPKListForDownload(SettingsActivity.activity);
					}
					else {
						AlertDialog dialog = new AlertDialog.Builder(SettingsActivity.activity).setTitle("Attention")
							.setMessage("Etes vous sûr de vouloir désactiver le mode hors-ligne ? Ceci supprimera le cache stocké sur votre appareil.").setPositiveButton("Désactiver", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									MainActivity.activity.deleteAllTPK();
									// The item is fetched from the adapter again so that the
									// instance refreshed is the one the list displays.
									ArrayValueItem vi = (ArrayValueItem) m_lvListAppSettings.getAdapter().getItem(1);
									UpdateCellTPK(vi, true);
								}
							}).setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
								}
							}).create();

						dialog.show();
					}
				}
			}
		});

		Utility.setListViewHeightBasedOnChildren(m_lvListAppSettings, 15);

		// The version row is display-only, because the click handler below acts on position 0
		// alone.
		ArrayValueItem[] arrayAbout = { new ArrayValueItem("A propos", ""), new ArrayValueItem("Version", "v2.0.0") };
		ArrayValueAdapter adapterAbout = new ArrayValueAdapter(this, R.layout.simple_list_item_value, arrayAbout);

		ListView lvListe1 = (ListView) findViewById(R.id.lvListe1);
		lvListe1.setAdapter(adapterAbout);

		lvListe1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int i, long l) {
				if (i == 0) {
			        Bundle bundle = new Bundle();
			        bundle.putString("title", "A propos");
			        bundle.putString("url", "about.html");
					ActivityUtil.presentActivity(mContext, WebViewFragmentActivity.class, bundle, false);
				}
			}
		});

		Utility.setListViewHeightBasedOnChildren(lvListe1, 15);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, including back from the location settings
		// opened by the GPS row, so the switch reflects the current provider state.
		ArrayValueItem cellGPS = (ArrayValueItem) m_lvListAppSettings.getAdapter().getItem(0);
		UpdateCellGPS(cellGPS, true);
	}

	@Override
	protected void onDestroy() {
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	/**
	 * This does nothing to the cell while a download is running, leaving its progress display in
	 * place. With no TPK, the switch is off and the value is empty. Otherwise, the value shows the
	 * selected TPK's name and the switch is on.
	 */
	public void UpdateCellTPK(ArrayValueItem cellOfflineMode, boolean updateAdapter) {
		if (MainActivity.activity.m_isDownloadingTPK == false) {
			int tpkSelected = MainActivity.activity.checkTPKExists();
			if (tpkSelected == -1) {
				cellOfflineMode.cellSwitchValueEnabled = false;
				cellOfflineMode.value = "";
			}
			else {
				TpkObject tpk = MainActivity.activity.GetTPK(tpkSelected);
				cellOfflineMode.value = tpk.getName();
				cellOfflineMode.cellSwitchValueEnabled = true;
			}
		}
		// The adapter is only notified when asked and when the list exists, which lets onCreate
		// prepare cells before binding them.
		if (updateAdapter && m_lvListAppSettings != null) {
			ArrayValueAdapter adapter = (ArrayValueAdapter) m_lvListAppSettings.getAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The switch only mirrors whether the GPS provider is enabled. It never changes it.
	 */
	public void UpdateCellGPS(ArrayValueItem cellGPS, boolean updateAdapter) {

		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (gpsEnabled) {
			cellGPS.cellSwitchValueEnabled = true;
		}
		else {
			cellGPS.cellSwitchValueEnabled = false;
		}
		if (updateAdapter && m_lvListAppSettings != null) {
			ArrayValueAdapter adapter = (ArrayValueAdapter) m_lvListAppSettings.getAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:

				finish();
				return super.onOptionsItemSelected(item);
				
			default:

				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The value is cleared and the switch hidden while the progress bar starts at 0. The bar and
	 * switch views may still be null if the row has not been bound yet, hence the checks.
	 */
	public void UpdateTpkDownloadWillStart() {
		ArrayValueItem vi = (ArrayValueItem) m_lvListAppSettings.getAdapter().getItem(1);
		if (vi.progressBar != null) {
			vi.progressBar.setVisibility(View.VISIBLE);
			vi.progressBar.setProgress(0);
		}
		vi.value = "";
		// INVISIBLE, unlike GONE, keeps the switch's space so the row layout does not shift during
		// the download.
		if (vi.switchView != null) {
			vi.switchView.setVisibility(View.INVISIBLE);
		}
	}

	public void UpdateTpkDownloadProgress(int progress) {
		ArrayValueItem vi = (ArrayValueItem) m_lvListAppSettings.getAdapter().getItem(1);
		if (vi.progressBar != null) {
			vi.progressBar.setVisibility(View.VISIBLE);
			vi.progressBar.setProgress(progress);
		}
	}

	/**
	 * The switch is turned on and shown only if its view exists. UpdateCellTPK then recomputes the
	 * name and switch state from the stored TPK.
	 */
	public void UpdateTpkDownloadDidFinish() {
		ArrayValueItem vi = (ArrayValueItem) m_lvListAppSettings.getAdapter().getItem(1);
		if (vi.progressBar != null) {
			vi.progressBar.setVisibility(View.GONE);
			vi.progressBar.setProgress(0);
		}
		if (vi.switchView != null) {
			vi.cellSwitchValueEnabled = true;
			vi.switchView.setVisibility(View.VISIBLE);
		}
		UpdateCellTPK(vi, true);

		ArrayValueAdapter adapter = (ArrayValueAdapter) m_lvListAppSettings.getAdapter();
		adapter.notifyDataSetChanged();
	}

}
