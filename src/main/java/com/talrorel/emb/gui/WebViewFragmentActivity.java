package com.talrorel.emb.gui;

import android.os.Bundle;
import android.webkit.WebView;

import com.talrorel.emb.gui.sherlock.CustomSherlockActivity;

// Shows a page of files/www (extra "url") under the title given in the extra "title".
public class WebViewFragmentActivity extends CustomSherlockActivity {

	//*************************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(extras.getString("title"));

		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl("file://" + getFilesDir().getAbsolutePath() + "/www/" + extras.getString("url"));
	}
}
