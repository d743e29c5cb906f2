/*
 * Binds the configured searches to list rows, filling each row's name text from the search at the
 * same position and reusing a passed-in row view.
 */
package com.talrorel.emb.dat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talrorel.emb.R;
import com.talrorel.emb.dat.config.json.models.SearchObject;

import java.util.ArrayList;

// One row per configured search, showing its name.
public class SearchListAdapter extends ArrayAdapter<SearchObject> {

	// the very list the rows show (a row position indexes into it)
	public ArrayList<SearchObject> data;
	int layoutResourceId;

	// ----------------------------------------------------
	public SearchListAdapter(Context context, int layoutResourceId, ArrayList<SearchObject> data) {
		// ArrayAdapter keeps this same list object, so its count and data.get(position) look at
		// the same entries.
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.data = data;
	}

	// ----------------------------------------------------
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Inflated without attaching; the list adds the row to the parent itself.
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}

		TextView name = (TextView) row.findViewById(R.id.search_item_name);
		name.setText(data.get(position).getName());

		return row;
	}
}
