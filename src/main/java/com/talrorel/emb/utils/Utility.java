/*
 * Stream, list and image helpers used as static calls. CopyStream moves bytes until end of stream
 * without closing either stream. setListViewHeightBasedOnChildren measures every adapter row to
 * fix a list's height. getBitmapFromURL downloads and decodes an image, returning null on an I/O
 * failure.
 */
package com.talrorel.emb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utility {

	//*************************************************************************
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		// read returns -1 only at end of stream; each pass writes just the count bytes actually
		// read.
		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
		}
	}

	//*************************************************************************
	// Sizes the list to show every row (for lists that do not scroll themselves),
	// plus extraHeight pixels.
	public static void setListViewHeightBasedOnChildren(ListView listView, int extraHeight) {
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as convertView makes the adapter build a fresh row each time, so each
			// row can be measured on its own.
			View row = adapter.getView(i, null, listView);
			// UNSPECIFIED lets each row take its natural height with no limit from the parent.
			row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += row.getMeasuredHeight();
		}
		if (adapter.getCount() > 1) {
			// Dividers sit only between rows. Example: three rows of 40 px with 1 px dividers give
			// 120 + 2 = 122 px, plus extraHeight.
			totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
		}
		// getLayoutParams is null until the list is in a layout, so the list must already be
		// attached.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + extraHeight;
		listView.setLayoutParams(params);
	}

	//*************************************************************************
	public static Bitmap getBitmapFromURL(String src) {
		try {
			// Opens a blocking network connection, so the call waits for the whole download.
			HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			return bitmap;
		} catch (IOException e) {
			Log.e("EMB", "getBitmapFromURL " + src, e);
			// On an I/O error the failure is logged and null is returned; decodeStream also
			// returns null when the data is not an image it can decode.
			return null;
		}
	}
}
