package com.talrorel.emb.gui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talrorel.emb.MapViewFragment;
import com.talrorel.emb.R;
import com.talrorel.emb.biz.config.json.JsonManager;
import com.talrorel.emb.dat.adapter.SearchListAdapter;
import com.talrorel.emb.dat.config.json.ConfigObject;
import com.talrorel.emb.dat.config.json.models.SearchObject;
import com.talrorel.emb.managers.ActivityManager;
import com.talrorel.emb.managers.AppManager;
import com.talrorel.emb.managers.DeviceManager;
import com.talrorel.emb.utils.Utility;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.Graphic;
import com.esri.core.tasks.ags.query.Query;

import java.util.ArrayList;

/**
 * Lists the searches defined in the JSON configuration. Tapping one either opens a details screen
 * when the search has a filter, or runs its where clause as a query against a map layer through
 * the static MapViewFragment.fragment and then opens the results screen. A progress dialog covers
 * the asynchronous query, and all UI work from the query callbacks is posted back to the UI
 * thread.
 */
public class SearchFragment extends SherlockFragment {
	public static final String TAG = "Search";

	private Context mContext;
	private FragmentManager fm;
	private boolean isSearching = false;
	/**
	 * Holds this fragment, assigned in onCreate.
	 */
	protected Fragment fragment;

	public SearchFragment(Bundle b) {
	}

	public SearchFragment() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled( true );
		mContext = getSherlockActivity();
		fragment = this;
		fm = getSherlockActivity().getSupportFragmentManager();

		// Set custom title
		final LayoutInflater inflater = getSherlockActivity().getLayoutInflater();
		// The custom title view is inflated with no parent and shown in place of the standard
		// title, which is turned off just below so the two do not appear together.
		View actionbar_custom_title = inflater.inflate( R.layout.actionbar_custom_title, null, false );
		TextView title = (TextView) actionbar_custom_title.findViewById( R.id.actionbar_title_text );
		title.setText( "Recherche" );
		getSherlockActivity().getSupportActionBar().setCustomView( actionbar_custom_title );
		getSherlockActivity().getSupportActionBar().setDisplayShowCustomEnabled( true );
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled( false );
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility( false );

		// Set orientation based on device type
		if ( DeviceManager.isTablet( mContext ) ) {
			onCreateTablet();
		}
		else {
			onCreatePhone();
		}

		// Track fragment
		AppManager.trackPage( mContext, TAG + "_list", false );
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate( R.layout.activity_search_fragment, container, false );

		LinearLayout mainLayout = (LinearLayout) view.findViewById( R.id.search_main_layout );

		// Load JSON data
		final ConfigObject jsonConfig = JsonManager.getConfig();
		// The config's search list is handed to the adapter as is, so row positions index into it.
		ArrayList<SearchObject> jsonSearchObjects = jsonConfig.getSearch();

		// Create a list object
		final SearchListAdapter adapter = new SearchListAdapter( mContext, R.layout.cell_search_item, jsonSearchObjects );
		ListView lvListe = new ListView( mContext );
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
				// Reads the adapter's own list so the tapped position maps to the same object the
				// row shows.
				ArrayList<SearchObject> data = adapter.data;
				SearchObject object = data.get( position );
				prepareSearch( object );
			}
		} );
		lvListe.setAdapter( adapter );
		Utility.setListViewHeightBasedOnChildren( lvListe, 15 );
		mainLayout.addView( lvListe );

		return view;
	}

	/**
	 * Receives the bundle posted by performSearchOLD, with keys "seachObjectId" and "graphicsCnt".
	 * When the count is above zero, a results type of "map" just finishes the activity, while
	 * "table" opens the results screen with the same bundle before finishing; any other type does
	 * nothing. The handler is created with the fragment, so it runs on the thread that constructed
	 * it.
	 */
	private Handler			handler	= new Handler() {
										public void handleMessage(Message msg) {
											Bundle bundle = msg.getData();
											String searchObjectId = bundle.getString( "seachObjectId" );
											int cnt = bundle.getInt( "graphicsCnt" );
											Log.v("EMB", "handler search object = " + searchObjectId);

											// The search object is looked up again by id rather
											// than passed in the message, since a Bundle carries
											// only the string.
											SearchObject searchObject = JsonManager.getConfig().getSearchObject( searchObjectId );
											Log.v("EMB", "handler search object type = " + (String) searchObject.getResults().get( "type" ));

											if ( cnt > 0 && searchObject != null ) {
												// Type matching ignores case, so "Map" and "MAP"
												// both match.
												if ( ((String) searchObject.getResults().get( "type" )).toLowerCase().equals( "map" ) ) {
													// Go to map
													getSherlockActivity().finish();

												}
												else if ( ((String) searchObject.getResults().get( "type" )).toLowerCase().equals( "table" ) ) {
													// Go to search results, table
													ActivityManager.presentActivity( mContext, SearchResultsFragment.class, bundle, true );
													getSherlockActivity().finish();
												}
											}
										}
									};
	
	/**
	 * A search with a filter is not run here; its id goes under the key "searchObjectId" to the
	 * details screen, which then takes over. Otherwise the query is run at once.
	 */
	public void prepareSearch(SearchObject searchObject){
		// Check if this object has a filter or not
		if(searchObject.getFilter()){
			// Send bundle to detail activity
			Bundle b = new Bundle();
			b.putString( "searchObjectId", searchObject.getId() );
			ActivityManager.presentActivity( mContext, SearchDetailsFragment.class, b, true );
			// Finishing removes this screen, so back navigation does not return to the list.
			getSherlockActivity().finish();
		}else{
			// Proceed with search
			performSearch(searchObject);
		}
	}

	/**
	 * Runs the search's where clause against its layer and, on success with at least one result,
	 * opens the results screen with the rewritten clause; with no network only a toast is shown
	 * and no query is made.
	 */
	private void performSearch(final SearchObject searchObject) {
		// get the FragmentManager for interacting with fragments associated
		// with this activity
		final FragmentManager fragmentManager = getSherlockActivity().getSupportFragmentManager();
		if ( DeviceManager.isNetworkAvailable( mContext ) ) {

			// Load dialog
			final SearchingDialogFragment dialog = new SearchingDialogFragment();
			// Shown before the asynchronous query starts and dismissed in both callbacks, so it
			// never outlives a finished query.
			dialog.show( fragmentManager, "searching" );

			// Set your query here
			final String whereClause = searchObject.getWhereClause().replace( "=", "==" ).replace( "<==", "<=" ).replace( ">==", ">=" );

			Query query = new Query();
			query.setWhere( whereClause );
			query.setReturnGeometry( true );
			// All fields and geometry are requested, whatever return fields the search object
			// lists.
			query.setOutFields( new String[] { "*" } );

			MapViewFragment mapFragment = (MapViewFragment) MapViewFragment.fragment;
			mapFragment.performQueryOnLayer( query, searchObject, new CallbackListener<Graphic[]>() {
				@Override
				public void onError(Throwable arg0) {
					Log.v( "EMB", "SearchFragment + onError" );
					// dismissAllowingStateLoss does not throw if the activity state has already
					// been saved by the time the callback arrives.
					dialog.dismissAllowingStateLoss();
					// Toasts and navigation go through runOnUiThread because the callback is not
					// assumed to arrive on the UI thread.
					getActivity().runOnUiThread( new Runnable() {
						public void run() {
							Toast.makeText( mContext, "Erreur durant la recherche...", Toast.LENGTH_SHORT ).show();
						}
					} );
				}

				@Override
				public void onCallback(final Graphic[] objs) {
					Log.v( "EMB", "SearchFragment + onCallback" );
					dialog.dismissAllowingStateLoss();
					getActivity().runOnUiThread( new Runnable() {
						public void run() {
							// An empty result only shows a toast and leaves this screen open.
							if ( objs.length == 0 ) {
								// No results
								Toast.makeText( mContext, "Aucun résultat trouvé.", Toast.LENGTH_SHORT ).show();
							}
							else {
								// Something was found, display the list of results
								Bundle bundle = new Bundle();
								// The results screen receives the search id under the key
								// "seachObjectId", spelled as here, together with the rewritten
								// where clause.
								bundle.putString( "seachObjectId", searchObject.getId() );
								bundle.putString( "whereClause", whereClause );
								ActivityManager.presentActivity( mContext, SearchResultsFragment.class, bundle, true );
								getSherlockActivity().finish();
							}
						}
					} );
				}
			} );
		}
		else {
			Toast.makeText( mContext, "Connexion internet requise.", Toast.LENGTH_SHORT ).show();
		}
	}

	/**
	 * A variant of performSearch: it uses the configured return fields, tracks the search, and
	 * hands the result count to the handler instead of opening the results screen directly.
	 */
	private void performSearchOLD(final SearchObject searchObject) {

		// get the FragmentManager for interacting with fragments associated
		// with this activity
		final FragmentManager fragmentManager = getSherlockActivity().getSupportFragmentManager();

		if ( DeviceManager.isNetworkAvailable( mContext ) ) {

			// Load dialog
			final SearchingDialogFragment dialog = new SearchingDialogFragment();
			dialog.show( fragmentManager, "searching" );

			// Set your query here
			Query query = new Query();

			String[] returnFields;
			// With no configured return fields, all fields ("*") are requested; otherwise the list
			// is copied into an array of the same size.
			if ( searchObject.getReturnFields() != null ) {
				returnFields = new String[searchObject.getReturnFields().size()];
				searchObject.getReturnFields().toArray( returnFields );
			}
			else {
				returnFields = new String[] { "*" };
			}

			query.setWhere( searchObject.getWhereClause() );
			query.setReturnGeometry( true );
			query.setOutFields( returnFields );

			MapViewFragment mapFragment = (MapViewFragment) MapViewFragment.fragment;
			AppManager.trackEvent( mContext, "Search", "Search", searchObject.getName(), false );
			mapFragment.performQueryOnLayer( query, searchObject, new CallbackListener<Graphic[]>() {
				@Override
				public void onError(Throwable arg0) {
					Log.v( "EMB", "SearchFragment + onError" );
					dialog.dismissAllowingStateLoss();
					getActivity().runOnUiThread( new Runnable() {
						public void run() {
							// On error, isSearching is set to true before the error toast is
							// shown.
							isSearching = true;
							Toast.makeText( mContext, "Erreur durant la recherche...", Toast.LENGTH_SHORT ).show();
						}
					} );
				}

				@Override
				public void onCallback(final Graphic[] objs) {
					Log.v( "EMB", "SearchFragment + onCallback" );
					dialog.dismissAllowingStateLoss();
					getActivity().runOnUiThread( new Runnable() {
						public void run() {
							// Zero results send no message, so nothing visible happens beyond the
							// dialog closing.
							if ( objs.length > 0 ) {
								// Something was found, let the handler decide where to go
								Bundle bundle = new Bundle();
								bundle.putString( "layerName", searchObject.getLayerId() );
								bundle.putString( "seachObjectId", searchObject.getId() );
								// The count lets the handler skip navigation when nothing was
								// found.
								bundle.putInt( "graphicsCnt", objs.length );
								Message msg = new Message();
								msg.setData( bundle );
								// The message goes through the handler rather than navigating
								// here, so the handler decides between the map and the results
								// table from the search's results type.
								handler.sendMessage( msg );
							}
						}
					} );
				}
			} );
		}
		else {
			Toast.makeText( mContext, "Connexion internet requise.", Toast.LENGTH_SHORT ).show();
		}
	}

	/**
	 * Tablet fragment orientation
	 */
	protected void onCreateTablet() {
		// Portrait is requested for tablets as well, matching the phone case.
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
		Log.v( "EMB", "Search onAttach()" );
	}

	public void onDetach() {
		super.onDetach();

		Log.v( "EMB", "Search onDetach()" );
		// Resets the action bar on the map fragment's activity, reversing the flags set in
		// onCreate.
		MapViewFragment.fragment.getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled( false );
		MapViewFragment.fragment.getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled( true );
		MapViewFragment.fragment.getSherlockActivity().invalidateOptionsMenu();
	}

	@Override
	public void onPrepareOptionsMenu( Menu menu ) {
		super.onPrepareOptionsMenu( menu );
		Log.v( "EMB", "Search onPrepareOptionsMenu()" );
	}

	@Override
	public void onHiddenChanged( boolean hidden ) {
		super.onHiddenChanged( hidden );
		Log.v( "EMB", "Search onHiddenChanged()" );
	}

	public void onPause() {
		super.onPause();
		Log.v( "EMB", "Search onPause()" );
	}

	@Override
	public void onResume() {
		Log.v( "EMB", "Search onResume()" );
		super.onResume();

		// Reapplies the action bar title each time this fragment resumes.
		getSherlockActivity().getSupportActionBar().setTitle( "Recherche" );

		getSherlockActivity().invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	}

	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
		Log.v( "EMB", "Search onCreateOptionsMenu()" );

		MapViewFragment mapFragment = (MapViewFragment) MapViewFragment.fragment;
		// The reset item appears only while the map fragment has a non-null searchingLayerName;
		// the menu is rebuilt on resume and after a reset, so this check runs again each time.
		if ( mapFragment.searchingLayerName != null ) {
			// Added in group 0 with order 1, under the id that onOptionsItemSelected matches.
			MenuItem menuReset = menu.add( 0, R.id.menu_search_reset, 1, "Effacer" );
			menuReset.setIcon( R.drawable.ic_content_discard );
			menuReset.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
		}

	}

	public boolean onOptionsItemSelected( MenuItem item ) {
		switch ( item.getItemId() ) {
			case android.R.id.home: {
				getSherlockActivity().finish();
				break;
			}
			case R.id.menu_search_reset: {
				MapViewFragment mapFragment = (MapViewFragment) MapViewFragment.fragment;
				// Clears the active query on the map layer named by searchingLayerName, then
				// rebuilds the menu so the reset item reflects the new state.
				mapFragment.clearQueryOnLayer( mapFragment.searchingLayerName );
				getSherlockActivity().invalidateOptionsMenu();
				Toast.makeText( mContext, "Recherche effacée.", Toast.LENGTH_SHORT ).show();
				break;
			}
			default:
				return super.onOptionsItemSelected( item );
		}
		// Returns true for both handled cases; only the default case falls through to the
		// superclass.
		return true;
	}

}
