/*
 * Reads a graphic and a layer name from the intent extras and looks up that layer's configuration
 * through JsonManager. It titles the action bar with the layer's name and asks
 * JsonManager.getTemplateContent to render the layer's details template for the graphic. The file
 * name returned is then loaded from the app's files/www folder.
 */
package com.talrorel.emb.gui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.esri.core.map.Graphic;
import com.talrorel.emb.biz.config.json.JsonManager;
import com.talrorel.emb.dat.config.json.models.LayerObject;
import com.talrorel.emb.gui.sherlock.CustomSherlockActivity;

// Full-screen details of one feature: the layer's detailsTemplate filled with the
// graphic's values, shown in a WebView.
public class FeatureDetailsFragmentActivity extends CustomSherlockActivity {

	/**
	 * Passed to getTemplateContent as the output name, so every details screen uses this same
	 * name.
	 */
	private static final String TEMP_FILE = "temp_details.html";

	//*************************************************************************
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// The extras must be present and hold a serialized Graphic under "graphic"; otherwise this
		// line fails before anything is shown.
		Graphic graphic = (Graphic) extras.getSerializable("graphic");
		String layerName = extras.getString("layerName");
		// The name must match a configured layer, because the layer's name and detailsTemplate are
		// read from the result next.
		LayerObject layer = JsonManager.getConfig().getLayer(layerName);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(layer.getName());

		WebView webView = new WebView(this);
		// Lets scripts in the generated page run; the SuppressLint on onCreate silences the lint
		// warning this setting raises.
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);

		String fileName = JsonManager.getTemplateContent(this, layer.getDetailsTemplate(), graphic, layerName, TEMP_FILE);
		// When no file name comes back, nothing is loaded and the WebView stays blank.
		if (fileName != null) {
			webView.loadUrl("file://" + getFilesDir().getAbsolutePath() + "/www/" + fileName);
		}
	}
}
