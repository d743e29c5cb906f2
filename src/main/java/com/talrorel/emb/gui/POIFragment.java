package com.talrorel.emb.gui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talrorel.emb.MapViewFragment;
import com.talrorel.emb.R;
import com.talrorel.emb.biz.config.json.JsonManager;
import com.talrorel.emb.dat.adapter.PoiAdapter;
import com.talrorel.emb.dat.adapter.PoitAdapterItem;
import com.talrorel.emb.dat.config.json.ConfigObject;
import com.talrorel.emb.dat.config.json.models.LayerObject;
import com.talrorel.emb.managers.AppManager;
import com.talrorel.emb.managers.DeviceManager;
import com.talrorel.emb.utils.Utility;
import com.esri.android.map.Layer;

import java.util.ArrayList;

/**
 * Lists each configured layer whose visible flag is set, one row per layer, and toggles that layer
 * on the map when its row is tapped, working through the static MapViewFragment.fragment instance.
 */
public class POIFragment extends SherlockFragment {
	public static final String TAG = "POI";

	private ListView lvListe;
	/**
	 * Built once in onCreate; row positions in the list view index straight into this list,
	 * because the adapter always receives its items in the same order.
	 */
	private ArrayList<PoitAdapterItem> poi_data;
	private Context mContext;
	private FragmentManager fm;
	private boolean previousBarStatusVisible;

	/**
	 * The bundle is ignored, so this constructor builds the same fragment as the no-argument one.
	 */
	public POIFragment(Bundle b) {
	}

	public POIFragment() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These action bar flags are set here and reset on the map fragment's activity in
		// onDetach.
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled( true );
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility( false );
		// The hosting activity serves as the context for the adapter, the list view and tracking,
		// so this must be set before loadTableData and onCreateView use it.
		mContext = getSherlockActivity();
		fm = getSherlockActivity().getSupportFragmentManager();

		// Load table data
		loadTableData();

		// Set orientation based on device type
		if ( DeviceManager.isTablet( mContext ) ) {
			onCreateTablet();
		}
		else {
			onCreatePhone();
		}

		// Track fragment
		AppManager.trackPage( mContext, TAG, false );
	}
	
	/**
	 * Load table data for this fragment
	 */
	private void loadTableData(){	
		// Load JSON data
		ConfigObject jsonConfig = JsonManager.getConfig();
		// The layer list comes from the JSON configuration held by JsonManager; the fragment keeps
		// no copy of the config itself.
		ArrayList<LayerObject> jsonLayersConfig = jsonConfig.getLayers();

		// Create table data
		poi_data = new ArrayList<PoitAdapterItem>();
		// Config order is kept; layers whose getVisible() is false are left out entirely, so with
		// no such layers poi_data stays empty and the list shows no rows.
		for(LayerObject jsonLayerObject : jsonLayersConfig) {
			if(jsonLayerObject.getVisible()){
				String layerId = jsonLayerObject.getId();
				String layerName = jsonLayerObject.getName();
				// The item's visible flag starts from whether the map currently returns a layer
				// for this id, not from the config flag checked above.
				PoitAdapterItem poiItem = new PoitAdapterItem(
						layerId,
						layerName, 
						isLayerVisible( layerId ) );
				poi_data.add( poiItem );
			}
		}
	}
	
	/**
	 * Returns true exactly when getLayerByName returns a non-null layer for the given string (a
	 * layer id at its one call site); it requires MapViewFragment.fragment to be set, since it is
	 * cast and dereferenced without a check.
	 */
	private boolean isLayerVisible(String layerName) {
		MapViewFragment fragment = (MapViewFragment) MapViewFragment.fragment;
		Layer layer = fragment.getLayerByName(layerName);

		if(layer == null)
			return false;

		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate( R.layout.activity_poi_fragment, container, false );

		LinearLayout mainLayout = (LinearLayout) view.findViewById( R.id.poi_main_layout );

		// Create a list object
		PoitAdapterItem[] data = UpdateAdapterData();
		// The adapter receives an array snapshot of poi_data, so changes to the list only show
		// after reloadData passes a fresh array.
		final PoiAdapter adapter = new PoiAdapter( mContext, R.layout.cell_poi_item, data );

		// The list view is built in code and appended to the inflated layout rather than declared
		// in the layout file.
		lvListe = new ListView( mContext );
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
		params.setMargins( 10, 10, 10, 10 );
		lvListe.setLayoutParams( params );
		lvListe.setBackgroundResource( R.drawable.rounded_corner_shape );
		lvListe.setCacheColorHint( getResources().getColor( R.color.transparent ) );
		lvListe.setVerticalScrollBarEnabled( false );
		lvListe.setHorizontalScrollBarEnabled( false );
		lvListe.setOnItemClickListener( new OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parentView, View childView, int position, long id ) {
				// Position maps directly onto poi_data because UpdateAdapterData copies it in the
				// same order.
				PoitAdapterItem item = poi_data.get( position );
				MapViewFragment fragment = (MapViewFragment) MapViewFragment.fragment;
				// switchLayer returns the layer's new visibility, which is written back into the
				// item so the row can redraw its state.
				boolean visible = fragment.switchLayer( item.layerId );
				item.visible = visible;
				poi_data.set( position, item );
				// The event label is the text form of the new state, "true" or "false".
				AppManager.trackEvent( mContext, TAG, "SwitchVisibility", String.valueOf( visible ), false );
				reloadData();
			}
		} );
		lvListe.setAdapter( adapter );
		Utility.setListViewHeightBasedOnChildren( lvListe, 15 );
		mainLayout.addView( lvListe );

		// Add a label at the bottom
		TextView txtView = new TextView( mContext );
		// A fixed label is placed under the list, centred horizontally with side margins.
		txtView.setText( "Les sommets peuvent être visualisés en réalité augmentée" );
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		llp.setMargins( 30, 0, 30, 0 );
		txtView.setLayoutParams( llp );
		txtView.setGravity( Gravity.CENTER_HORIZONTAL );
		mainLayout.addView( txtView );

		return view;
	}

	/**
	 * Reload POI data listview content
	 */
	private void reloadData() {
		// Needs onCreateView to have run, since lvListe is only assigned there.
		PoiAdapter adapter = (PoiAdapter) this.lvListe.getAdapter();
		// Update data
		PoitAdapterItem[] data = UpdateAdapterData();
		// Without notifyDataSetChanged the list would keep drawing the rows from the previous
		// array.
		adapter.updateData( data );
		// Very important, force view refresh
		adapter.notifyDataSetChanged();
	}

	/**
	 * Copies poi_data references into an array in list order; for example, three items give an
	 * array of length 3 whose indices 0 to 2 equal the row positions.
	 */
	private PoitAdapterItem[] UpdateAdapterData() {
		PoitAdapterItem[] adapterData = new PoitAdapterItem[poi_data.size()];
		int cnt = 0;
		for(PoitAdapterItem item : poi_data){
			adapterData[cnt] = item;
			cnt++;
		}
		return adapterData;
	}

	/**
	 * Tablet fragment orientation
	 */
	protected void onCreateTablet() {
		// Tablets and phones both get portrait, so the device check in onCreate does not change
		// the result.
		getSherlockActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

	}

	/**
	 * Phone fragment orientation
	 */
	protected void onCreatePhone() {
		getSherlockActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
	}

	@Override
	public void onAttach( Activity activity ) {
		super.onAttach( activity );
		Log.v( "EMB", "POI onAttach()" );
	}

	public void onDetach() {
		super.onDetach();

		Log.v( "EMB", "POI onDetach()" );
		// Resets the action bar on the map fragment's activity: the up arrow is hidden, the home
		// icon stays, and the menu is rebuilt.
		MapViewFragment.fragment.getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled( false );
		MapViewFragment.fragment.getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled( true );
		MapViewFragment.fragment.getSherlockActivity().invalidateOptionsMenu();
	}

	@Override
	public void onPrepareOptionsMenu( Menu menu ) {
		super.onPrepareOptionsMenu( menu );
		Log.v( "EMB", "POI onPrepareOptionsMenu()" );
	}

	@Override
	public void onHiddenChanged( boolean hidden ) {
		super.onHiddenChanged( hidden );
		Log.v( "EMB", "POI onHiddenChanged()" );
	}

	public void onPause() {
		super.onPause();
		Log.v( "EMB", "POI onPause()" );
	}

	@Override
	public void onResume() {
		Log.v( "EMB", "POI onResume()" );
		super.onResume();
		// The title is set again on every resume, so it holds even after another screen has
		// changed it.
		getSherlockActivity().getSupportActionBar().setTitle( "Points d'intérêt" );
		getSherlockActivity().invalidateOptionsMenu();
	}

	/**
	 * Adds no menu items; only the home button is handled below.
	 */
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
		Log.v( "EMB", "POI onCreateOptionsMenu()" );
	}

	public boolean onOptionsItemSelected( MenuItem item ) {
		switch ( item.getItemId() ) {
			case android.R.id.home:
				// Home finishes the whole hosting activity; any other item goes to the superclass.
				getSherlockActivity().finish();
				return true;
			default:
				return super.onOptionsItemSelected( item );
		}
	}

}
