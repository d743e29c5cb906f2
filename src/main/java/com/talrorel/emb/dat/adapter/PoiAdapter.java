/*
 * Binds an array of layer items to list rows, each showing a title and a switch image chosen from
 * the item's visible flag. getCount and getView read the adapter's own array rather than the one
 * ArrayAdapter holds, so updateData takes effect for both.
 */
package com.talrorel.emb.dat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrorel.emb.R;

// One row per thematic layer: its title and whether it is shown on the map.
public class PoiAdapter extends ArrayAdapter<PoitAdapterItem> {

	int layoutResourceId;
	PoitAdapterItem data[] = null;

	// ----------------------------------------------------
	public PoiAdapter(Context context, int layoutResourceId, PoitAdapterItem[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.data = data;
	}

	// ----------------------------------------------------
	public void updateData(PoitAdapterItem[] data) {
		// Replaces the array used by getView; observers are not notified here
		this.data = data;
	}

	// ----------------------------------------------------
	@Override
	public int getCount() {
		// A null array makes this throw; an empty one gives an empty list.
		return data.length;
	}

	// ----------------------------------------------------
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Inflated without attaching to the parent, which adds the row itself; a passed-in
			// view is reused instead.
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}

		PoitAdapterItem item = data[position];
		TextView title = (TextView) row.findViewById(R.id.poi_item_title);
		ImageView mark = (ImageView) row.findViewById(R.id.poi_item_switch);
		title.setText(item.title);
		mark.setImageResource(item.visible ? R.drawable.switch_on : R.drawable.switch_off);

		return row;
	}
}
