/*
 * Shows the results of a map search as a list and lets the user jump to a single result. onCreate
 * reads the search object id from the hosting activity's intent extras, resolves the SearchObject
 * from the loaded JSON config, and looks up the matching MapLayerObject row in the database by the
 * search's layer id. onCreateView takes the result graphics from the shared MapViewFragment
 * instance and binds them through ResultsListViewAdapter. It relies on onCreate having already
 * filled searchObject and mapLayer. Tapping a row zooms the map to that feature and closes the
 * activity, the row's accessory button opens feature details, and the reset menu item clears the
 * search query on the layer.
 */
package com.talrorel.emb.gui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talrorel.emb.MapViewFragment;
import com.talrorel.emb.R;
import com.talrorel.emb.biz.config.json.JsonManager;
import com.talrorel.emb.biz.sql.DatabaseManager;
import com.talrorel.emb.dat.arcgis.models.MapLayerObject;
import com.talrorel.emb.dat.config.json.models.SearchObject;
import com.talrorel.emb.managers.DeviceManager;
import com.talrorel.emb.utils.ActivityUtil;
import com.esri.core.map.Graphic;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchResultsFragment extends SherlockFragment {

	public final static String TAG = "Search";
	
	private FragmentManager fm;
	private Context mContext;
	private MapLayerObject mapLayer;
	private SearchObject searchObject;
	private Graphic[] graphics; 
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// For the navigation
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		mContext = getSherlockActivity();
		fm = getSherlockActivity().getSupportFragmentManager();
		
        // get & set data
        Bundle b = getSherlockActivity().getIntent().getExtras();
        // The extras key is read exactly as spelled here, so the sender must use the same
        // spelling.
        String searchObjectId = b.getString("seachObjectId");
        int graphicsCnt = b.getInt("graphicsCnt");
        Log.v("EMB", "resulrs search object id= "+searchObjectId);
        // The result replaces nothing else and is used both for the layer lookup below and by the
        // list click listener and the reset menu item.
        searchObject = JsonManager.getConfig().getSearchObject(searchObjectId);
        
        String layerName = searchObject.getLayerId();
        // mapLayer keeps its default null when no row matches or when the query throws, because
        // the exception is only printed. When several rows match, the first one is used.
        try {
			DatabaseManager dbManager = new DatabaseManager(mContext);
			Dao<MapLayerObject, Integer> mapLayerDao = dbManager.getHelper().getDao(MapLayerObject.class);
			List<MapLayerObject> mapLayers = mapLayerDao.queryForEq(MapLayerObject.col_layerName, layerName);
			if(mapLayers.size()>0){
				mapLayer = mapLayers.get(0);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
        
		// Title
		LayoutInflater inflater = getSherlockActivity().getLayoutInflater();
		// The view is inflated without a parent and is attached to the action bar by setCustomView
		// just below.
		View customView = inflater.inflate(R.layout.actionbar_custom_title, null, false);

		TextView t = (TextView) customView.findViewById(R.id.actionbar_title_text);
		t.setText("Résultats");

		getSherlockActivity().getSupportActionBar().setCustomView(customView);
		getSherlockActivity().getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);

		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
		
		// Both branches currently request portrait orientation, so the device type only matters if
		// one branch is changed.
		if (DeviceManager.isTablet(mContext)) {
			onCreateTablet();
		} else {
			onCreatePhone();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_search_results_fragment, container, false);
		
		listView = (ListView)v.findViewById(R.id.search_results_listview);
		// The results come from the static MapViewFragment.fragment instance, which is the one
		// that ran the search. This means the map fragment must still exist when this view is
		// created.
		MapViewFragment mapView =(MapViewFragment) MapViewFragment.fragment;
		
		Graphic[] objs = mapView.getSearchResults();
		// The array is copied into an ArrayList sized to the array, so the adapter works on its
		// own list.
		ArrayList<Graphic> objects = new ArrayList<Graphic>(objs.length);
		Collections.addAll(objects,objs);
		ResultsListViewAdapter adapter = new ResultsListViewAdapter(mContext, R.layout.activity_search_results_cell, searchObject, objects, mapLayer);
		listView.setAdapter(adapter);
		// The listener receives the activity so it can finish it after zooming the map.
		listView.setOnItemClickListener(new ResultsListClickListener(getSherlockActivity(), mContext,searchObject));
		return v;
	}

	
	protected void onCreateTablet() {
		getSherlockActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	protected void onCreatePhone() {
		getSherlockActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		Log.v("EMB", TAG + " onCreateOptionsMenu()");
		
		// show cancel filter query
		menu.add(Menu.NONE, R.id.menu_search_reset, 1, "Annuler").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// After break, both handled cases still return the superclass result. Any unknown id is
		// passed straight to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				
				getSherlockActivity().finish();
				
				break;
				
			case R.id.menu_search_reset:
				
				MapViewFragment mapFragment = (MapViewFragment) MapViewFragment.fragment;
				// This clears the query only on the layer that this search targets, then closes
				// the results screen.
				mapFragment.clearQueryOnLayer(searchObject.getLayerId());
				
				// The menu is invalidated so the activity rebuilds it.
				getSherlockActivity().invalidateOptionsMenu();
				
				
				Toast.makeText(mContext, "Recherche effacée.", Toast.LENGTH_SHORT).show();
				
				getSherlockActivity().finish();
				
				break;
				
			default:
				
				return super.onOptionsItemSelected(item);
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * This listener is shared by the fragment's list. It maps a tapped row to a feature id and
	 * hands it to the map.
	 */
	public static class ResultsListClickListener implements AdapterView.OnItemClickListener {
		Context mContext;
		SearchObject mSearchObject;
		SherlockFragmentActivity sActivity;
		public ResultsListClickListener (SherlockFragmentActivity activity, Context context,SearchObject searchObject) {
			this.mContext = context;
			this.sActivity = activity;
			mSearchObject = searchObject;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			//return the object id in the attributes map :
			Graphic item = (Graphic) parent.getItemAtPosition(position);
			// Every result graphic must carry an OBJECTID attribute, and its string form is the id
			// the map zooms to.
			String objID = item.getAttributes().get("OBJECTID").toString();
			
			MapViewFragment mapView = (MapViewFragment) MapViewFragment.fragment;
			mapView.zoomToObjectWithID(objID,mSearchObject.getLayerId());
			
			sActivity.finish();
		}
	}
	/**
	 * This adapter binds each Graphic to a row that shows the value of the layer's display field
	 * as its title.
	 */
	public static class ResultsListViewAdapter extends ArrayAdapter<Graphic> {

		Context mContext;
		int mLayoutResourceId;
		ArrayList<Graphic> mObjects = null;

		/**
		 * These public fields are only touched by calculateSize in this class.
		 */
		public int cellHeight = 0;
		public int cellsSize = 0;
		SearchObject searchObject;
		final MapLayerObject mapLayer;
		public ResultsListViewAdapter(Context context, int textViewResourceId, SearchObject searchObject, ArrayList<Graphic> objects,MapLayerObject mapLayer) {
			super(context, textViewResourceId, objects);
			mLayoutResourceId = textViewResourceId;
			mContext = context;
			mObjects = objects;
			this.searchObject = searchObject;
			this.mapLayer = mapLayer;
		}

		/**
		 * This inflates a row for every position and discards it. cellsSize ends up equal to
		 * whatever cellHeight holds, because the loop does not change cellHeight.
		 */
		public void calculateSize() {
			// we need to attach views for each listitem to caculate the size
			for (int i = 0; i < mObjects.size(); i++) {
				// pos, view, parent
				getView(i, null, null);
				Log.v("EMB", String.valueOf(cellHeight));
			}
			cellsSize = cellHeight;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			CellHolder holder = null;

			if (row == null) {

				// The cast requires the adapter's context to be a SherlockFragmentActivity.
				LayoutInflater inflater = ((SherlockFragmentActivity)mContext).getLayoutInflater();
				row = inflater.inflate(mLayoutResourceId, parent, false);

				holder = new CellHolder();
				holder.ic_service_page = (ImageView) row.findViewById(R.id.search_results_cell_image);
				holder.label_servicepage_title = (TextView) row.findViewById(R.id.search_results_cell_title);
				holder.label_servicepage_subtitle = (TextView) row.findViewById(R.id.search_results_cell_subtitle);
				holder.ic_accessory_button = (ImageView) row.findViewById(R.id.search_results_cell_accessorybutton);

				row.setTag(holder);
			} else {
				holder = (CellHolder) row.getTag();
			}
			// The recycled row and its holder are reused, so every field the holder exposes must
			// be set again for the new position.
			final Graphic graphic = mObjects.get(position);
			
			String displayField = mapLayer.getDisplayField();
			// The title is the graphic's attribute named by the layer's display field. For
			// example, a display field "NAME" shows each feature's NAME value.
			holder.label_servicepage_title.setText(graphic.getAttributeValue(displayField).toString());

			// The subtitle is cleared on every bind so a recycled row does not keep older text.
			holder.label_servicepage_subtitle.setText("");

			// A new listener is attached on each bind so that it captures the graphic for this
			// position rather than the one the row held before.
			holder.ic_accessory_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// present activity

					Bundle bundle = new Bundle();
					bundle.putSerializable("graphic", graphic);
					bundle.putSerializable("layerName", mapLayer.getLayerName());
					ActivityUtil.presentActivity(mContext, FeatureDetailsFragmentActivity.class, bundle, false);
				}
			});

			return row;

		}

		/**
		 * This caches a row's child views in its tag so that rebinding a recycled row skips the
		 * findViewById lookups.
		 */
		static class CellHolder {
			ImageView ic_service_page;
			TextView label_servicepage_title;
			TextView label_servicepage_subtitle;
			ImageView ic_accessory_button;
		}
	}


}
