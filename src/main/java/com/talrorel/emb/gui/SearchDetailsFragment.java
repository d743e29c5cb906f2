/*
 * Shows the filters and type choices of a configured search, lets the user set lower and upper
 * bounds and pick types, and runs the resulting query against a map layer. onCreate resolves the
 * search from the activity intent and sets up the action bar. onCreateView builds one cell per
 * filter and per type value, and seeds filtersValuesMin and filtersValuesMax with each filter's
 * initial bounds. Tapping a bound button opens a list dialog; the chosen index is turned back into
 * a key and stored in those maps, while tapping a type cell toggles a "selected" flag in that
 * type's value map. When the search action is chosen, buildQuery joins the configured where
 * clause, both bound maps and the selected types, and performSearch sends the result through
 * MapViewFragment and opens the results screen on success.
 */
package com.talrorel.emb.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talrorel.emb.MapViewFragment;
import com.talrorel.emb.R;
import com.talrorel.emb.biz.config.json.JsonManager;
import com.talrorel.emb.dat.config.json.models.SearchFilterArray;
import com.talrorel.emb.dat.config.json.models.SearchFilterObject;
import com.talrorel.emb.dat.config.json.models.SearchObject;
import com.talrorel.emb.dat.config.json.models.SearchTypesArray;
import com.talrorel.emb.dat.config.json.models.SearchTypesObject;
import com.talrorel.emb.managers.ActivityManager;
import com.talrorel.emb.managers.AppManager;
import com.talrorel.emb.managers.DeviceManager;
import com.talrorel.emb.utils.Utility;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Graphic;
import com.esri.core.tasks.ags.query.Query;
import com.esri.core.tasks.ags.query.QueryTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

public class SearchDetailsFragment extends SherlockFragment {
	private Context mContext;
    private View mView;
    private SearchObject searchObject;
	private FragmentManager fm;
	
	/**
	 * Maps a filter's field name to its chosen lower bound key. Insertion order is kept, so the
	 * order of the ">=" clauses in buildQuery follows the order in which entries were last
	 * written.
	 */
	private LinkedHashMap<String, Object> filtersValuesMin;
	/**
	 * Maps a filter's field name to its chosen upper bound key, ordered the same way as
	 * filtersValuesMin and turned into "<=" clauses.
	 */
	private LinkedHashMap<String, Object> filtersValuesMax;
	
	public static final String TAG = "SearchDetails";
	public SearchDetailsFragment() {
	}
	
	public SearchDetailsFragment (Bundle args) {
		
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
        
        mContext = getSherlockActivity();
        // The search id must be present as the "searchObjectId" extra of the hosting activity's
        // intent; it selects the searchObject field used for the title and for the query in
        // performSearch.
        String searchObjectId = getSherlockActivity().getIntent().getExtras().getString("searchObjectId");
        searchObject = JsonManager.getConfig().getSearchObject(searchObjectId);
        
        filtersValuesMin = new LinkedHashMap<String, Object>();
        filtersValuesMax = new LinkedHashMap<String, Object>();
        
        // Replaces the plain action bar title with a custom view showing the search name; the
        // default title is switched off below so the two do not both appear.
        View customView = getSherlockActivity().getLayoutInflater().inflate(com.talrorel.emb.R.layout.actionbar_custom_title, null, false);
        TextView customTitleText = (TextView) customView.findViewById(com.talrorel.emb.R.id.actionbar_title_text);
		customTitleText.setText(searchObject.getName());
        getSherlockActivity().getSupportActionBar().setCustomView(customView);
        getSherlockActivity().getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
        
        // Both branches request portrait orientation, so on either device type the screen is
        // locked to portrait.
        if (DeviceManager.isTablet(mContext) )
            onCreateTablet();
        else
            onCreatePhone();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    	mView = inflater.inflate(R.layout.activity_search_details_fragment, container, false);
    	
    	final LinearLayout layout = (LinearLayout)mView.findViewById(R.id.search_details_main_layout);
    	
    	/***********************************
    	 * fill filters
    	 *********************************/
    	final LinearLayout filterLayout = (LinearLayout)mView.findViewById(R.id.search_details_list_filters);
    	
    	// The filters and types drawn here come from the search chosen in onCreate, the same
    	// search buildQuery reads.
    	
		// add only the first SearchFilterArray
		SearchFilterArray filterArray = searchObject.getFiltersArray().get(0);
		
		for(int i =0; i<filterArray.getFilters().size();i++) {
			final SearchFilterObject filter = filterArray.getFilters().get(i);
			final View filterCell = inflater.inflate(R.layout.activity_search_details_filter_cell, container, false);
			
			// Each cell's bounds start at the filter's initlower and initupper keys.
			// SetFilterValueInCell also writes them into the bound maps, so every listed filter
			// contributes both a ">=" and a "<=" clause even if the user never taps a button.
			GetFilterValueForKey(filter, filter.getInitlower());
			Button btnMin = (Button) filterCell.findViewById(R.id.btnMin);
			SetFilterValueInCell(filterCell, R.id.btnMin, filter, filter.getInitlower());
			btnMin.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	showMinFilters(filterCell, filter);
                }
            });
			
			GetFilterValueForKey(filter, filter.getInitupper());
    		Button btnMax = (Button) filterCell.findViewById(R.id.btnMax);
    		SetFilterValueInCell(filterCell, R.id.btnMax, filter, filter.getInitupper());
    		btnMax.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	showMaxFilters(filterCell, filter);
			    }
			});
			
			initFilterCell(filterCell, filter);
			
			View dividerLineView = filterCell.findViewById(R.id.dividerLine);
			// The last cell hides its divider so no line is drawn below the final filter.
			if(i == filterArray.getFilters().size() - 1){
				dividerLineView.setVisibility(View.GONE);
			}
			
			filterLayout.addView(filterCell);
		}
    	
		/**************************************
    	 * fill types
    	 ************************************/
		final LinearLayout typeLayout = (LinearLayout)mView.findViewById(R.id.search_details_list_types);
    	
    	// only the first types item is used
		SearchTypesArray typeArray = searchObject.getTypesArray().get(0);
		final SearchTypesObject type = typeArray.getTypes();
		
		for(int i =0; i<type.getValues().size();i++) {
			final LinkedHashMap<String, String> valueObject = (LinkedHashMap<String, String>)type.getValues().get(i);
			View typeCell = inflater.inflate(R.layout.activity_search_details_type_cell, container, false);
			
			initTypeCell(typeCell, type, valueObject, searchObject);
			
			// Each tap flips the "selected" flag stored in this value map and shows or hides the
			// check icon to match. A missing flag counts as unselected, so the first tap selects.
			// The flag is written as "true" or "false", and initTypeCell and buildQuery read the
			// same key.
			typeCell.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final ImageView imgTypeSelected = (ImageView)v.findViewById(R.id.search_details_type_selectionIcon);
					if(valueObject.get("selected") != null){
						// "yes", "1" and "true" in any letter case count as selected; any other
						// text counts as unselected.
						boolean isTouched = "yes".equals(valueObject.get("selected").toLowerCase()) 
										|| "1".equals(valueObject.get("selected").toLowerCase()) 
										|| "true".equals(valueObject.get("selected").toLowerCase());
						if(isTouched){
							valueObject.put("selected", "false");
							imgTypeSelected.setVisibility(View.GONE);
						}else{
							valueObject.put("selected", "true");
							imgTypeSelected.setVisibility(View.VISIBLE);
						}
					}else{
						valueObject.put("selected", "true");
						imgTypeSelected.setVisibility(View.VISIBLE);
					}
					
				}
			});
			
			typeLayout.addView(typeCell);
		}
    	
    	return mView;
    }
    
    /**
     * Must run after onCreateView, because it looks up views in mView. Example: with where clause
     * "RUBRIQUE = 2", lower bound SURFACE 30 and upper bound SURFACE 100, the result is "RUBRIQUE
     * = 2 AND SURFACE >= 30 AND SURFACE <= 100", followed by " AND TYPE IN (...)" only when at
     * least one type is selected.
     */
    public String buildQuery() {
    	final LinearLayout filterLayout = (LinearLayout)mView.findViewById(R.id.search_details_list_filters);
    	final LinearLayout type = (LinearLayout)mView.findViewById(R.id.search_details_list_types);
    	
		// add only the first SearchFilterArray
		SearchFilterArray filterArray = searchObject.getFiltersArray().get(0);
		String query, whereClause; 
		whereClause = searchObject.getWhereClause();
		// A null configured where clause becomes an empty string. The " AND " checks below then
		// keep the first appended clause from getting a leading AND.
		query = whereClause != null ? whereClause : "";
		
		// loop through all filters values
		
		Set<String> keySetMin = filtersValuesMin.keySet();
		String[] keyArrayMin = new String[keySetMin.size()];
		keySetMin.toArray(keyArrayMin);
		
		// Keys are copied into an array first and iterated in insertion order. Every lower bound
		// clause is appended before any upper bound clause.
		for(int i=0; i<keyArrayMin.length;i++){
			String dicKey = keyArrayMin[i];
			Object value = filtersValuesMin.get(dicKey);
			
			if(!query.equals("")){
				query +=" AND ";
			}
			query +=dicKey + " >= " + value.toString();
			Log.v("EMB", dicKey + " >= " + value.toString());
		}
		
		Set<String> keySetMax = filtersValuesMax.keySet();
		String[] keyArrayMax = new String[keySetMax.size()];
		keySetMax.toArray(keyArrayMax);
		
		for(int i=0; i<keyArrayMax.length;i++){
			String dicKey = keyArrayMax[i];
			Object value = filtersValuesMax.get(dicKey);
			
			if(!query.equals("")){
				query +=" AND ";
			}
			query +=dicKey + " <= " + value.toString();
			Log.v("EMB", dicKey + " <= " + value.toString());
		}
		
		
		
		SearchTypesArray typeArray = searchObject.getTypesArray().get(0);
		final SearchTypesObject searchType = typeArray.getTypes();
		int typesCnt = 0;
		
		// The closing parenthesis is always appended. The clause is used only when typesCnt shows
		// at least one selected value, so an empty "TYPE IN ()" never reaches the query.
		String typeFieldQuery = "TYPE IN (";
		for(int i =0; i<searchType.getValues().size();i++) {
			final LinkedHashMap<String, String> valueObject = (LinkedHashMap<String, String>)searchType.getValues().get(i);
			if(valueObject.get("selected") != null){
				boolean isTouched = "yes".equals(valueObject.get("selected").toLowerCase()) 
								|| "1".equals(valueObject.get("selected").toLowerCase()) 
								|| "true".equals(valueObject.get("selected").toLowerCase());
				if(isTouched){
					// A separator is written before every selected value except the first, giving
					// "TYPE IN (a, b)".
					if(typesCnt > 0){
						typeFieldQuery += ", ";
					}
					
					typeFieldQuery += String.format("'%d'",valueObject.get("id"));
					typesCnt++;
				}
			}
		}
		typeFieldQuery += ")";
		
		if(typesCnt > 0){
			if(!query.equals("")){
				query += " AND ";
			}	
			query +=typeFieldQuery;
		}
		
		Log.v("EMB", "FILTER TYPE ::::: "+query);
		
		return query;
	}
    
    private void initFilterCell(View filterCell, SearchFilterObject filter){
    	TextView txtFilterLabel = (TextView)filterCell.findViewById(R.id.search_details_filter_label);
    	txtFilterLabel.setText(filter.getName());
    }
    
    /**
     * The dialog items come from GetFilterValuesStringArray, and the tapped position is turned
     * back into a key by GetFilterKeyForIndex. Both methods must produce their entries in the same
     * order, or the label shown would not match the stored bound.
     */
    private void showMinFilters(View filterCell, SearchFilterObject filter){
    	final View ftCell = filterCell;
    	final SearchFilterObject ft = filter;
    	final String[] items = GetFilterValuesStringArray(ft);
    	AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity())
    	.setTitle(filter.getName() + " minimum")
    	.setItems(items, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			SetFilterValueInList(ftCell, R.id.btnMin, ft, which);
    		}
    	})
    	.create();
    	dialog.show();
    }
    
    /**
     * Same flow as showMinFilters, but the chosen key is stored as the upper bound and shown on
     * the max button.
     */
    private void showMaxFilters(View filterCell, SearchFilterObject filter){
    	final View ftCell = filterCell;
    	final SearchFilterObject ft = filter;
    	final String[] items = GetFilterValuesStringArray(ft);
    	AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity())
    		.setTitle(filter.getName() + " maximum")
    		.setItems(items, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    				SetFilterValueInList(ftCell, R.id.btnMax, ft, which);
    			}
    		})
    		.create();
    	dialog.show();
    }
    
    /**
     * Converts a dialog position into a key, stores it in the bound map that matches the button,
     * then relabels the button from that key. An index that matches no entry yields key 0.
     */
    private void SetFilterValueInList(View filterCell, int buttonId, SearchFilterObject filter, int index){
    	Button button = (Button)filterCell.findViewById(buttonId);
    	
    	final int key = GetFilterKeyForIndex(filter, index);
    	final String dicKey = filter.getField();
    	if(buttonId == R.id.btnMin){
    		addMinFilterValue(dicKey, key);
    	}
    	if(buttonId == R.id.btnMax){
    		addMaxFilterValue(dicKey, key);
    	}
        
        String value = GetFilterValueForKey(filter, key);
        button.setText(value);
    }
    
    /**
     * Used while building the cells, with the filter's configured initial key rather than a list
     * position. It writes the bound map and the button text the same way SetFilterValueInList
     * does.
     */
    private void SetFilterValueInCell(View filterCell, int buttonId, SearchFilterObject filter, int key){
    	Button button = (Button)filterCell.findViewById(buttonId);
    	
    	final String dicKey = filter.getField();
    	if(buttonId == R.id.btnMin){
    		addMinFilterValue(dicKey, key);
    	}
    	if(buttonId == R.id.btnMax){
    		addMaxFilterValue(dicKey, key);
    	}
    	
        String value = GetFilterValueForKey(filter, key);
        button.setText(value);
    }
    
    /**
     * The entry is removed before it is put again so the field moves to the end of the
     * LinkedHashMap's order. A plain put on an existing key would keep its old position.
     */
    private void addMinFilterValue(String dicKey, Object key) {
    	if(filtersValuesMin.containsKey(dicKey)){
    		filtersValuesMin.remove(dicKey);
    	}
		filtersValuesMin.put(dicKey, key);
	}
    
    private void addMaxFilterValue(String dicKey, Object key) {
    	if(filtersValuesMax.containsKey(dicKey)){
    		filtersValuesMax.remove(dicKey);
    	}
		filtersValuesMax.put(dicKey, key);
	}
    
    /**
     * For a filter with an explicit value list, each list entry is a map whose first value is the
     * Integer key and whose second is the label. The method returns the key at position index.
     * Without a list, the entries are generated as minimum + i * steps. Example: minimum 0, maximum 100,
     * steps 10 gives countValues 101, nbrValues 10, diffValues 1 and nbrElem 11, so index 3
     * returns 30 and index 10 returns the maximum, 100.
     */
    private int GetFilterKeyForIndex(SearchFilterObject filter, int index){
    	ArrayList<Object> arr = filter.getValues();
    	if(arr != null){
    		int cnt = 0;
    		for(Object obj: arr){
    			LinkedHashMap<Integer, String> lhm = (LinkedHashMap<Integer, String>)obj;
    			Object[] values= lhm.values().toArray();
    			int key = (Integer)values[0];
    			String label = (String)values[1];
    			
    			if(cnt != index){
    				cnt++;
    				continue;
    			}else{
    				return key;
    			}
    		}
    	}else{
    		// steps must not be zero, since countValues is divided by it. The remainder diffValues
    		// is added to the element count, so countValues that is not a multiple of steps yields
    		// extra generated entries.
    		int countValues = filter.getMaximum() - filter.getMinimum() + 1;
    		int nbrValues = countValues/filter.getSteps();
    		int totalValues = nbrValues * filter.getSteps();
    		int diffValues = countValues - totalValues;
    		int nbrElem = nbrValues + diffValues;
    		for(int i=0; i<nbrElem; i++) {
    			int value = filter.getMinimum() + i * filter.getSteps();
    			if(i == index) {
    				// A generated value equal to the minimum returns the minimum, and any value at
    				// or above the maximum is clamped to the maximum.
    				return value == filter.getMinimum() 
    						? filter.getMinimum().intValue() 
    								: (value >= filter.getMaximum() 
    								  ? filter.getMaximum().intValue() 
    										  : value);
    	        }
    	    }
    	}
    	
    	return 0;
    }
    
    /**
     * Returns the label for a key. In list mode it must match the key exactly. In generated mode
     * it takes the first generated value at or above the key: the minimum shows firstText, values
     * at or past the maximum show lastText, and others show the number followed by units. Example:
     * with steps 10 and units "m", key 25 gives "30m". A key beyond every entry returns "".
     */
    private String GetFilterValueForKey(SearchFilterObject filter, int key){
    	ArrayList<Object> arr = filter.getValues();
    	if(arr != null){
    		for(Object obj: arr){
    			LinkedHashMap<Integer, String> lhm = (LinkedHashMap<Integer, String>)obj;
    			Object[] values= lhm.values().toArray();
    			int itemKey = (Integer)values[0];
    			String label = (String)values[1];
    			
    			if(itemKey == key){
    				return label;
    			}else{
    				continue;
    			}
    		}
    	}else{
    		int countValues = filter.getMaximum() - filter.getMinimum() + 1;
    		int nbrValues = countValues/filter.getSteps();
    		int totalValues = nbrValues * filter.getSteps();
    		int diffValues = countValues - totalValues;
    		int nbrElem = nbrValues + diffValues;
    		for(int i=0; i<nbrElem; i++) {
    			int value = filter.getMinimum() + i * filter.getSteps();
    			if(value >= key) {
    				return value == filter.getMinimum() 
    						? filter.getFirstText() 
    								: (value >= filter.getMaximum() 
    								  ? filter.getLastText() 
    										  : String.format("%d%s", value, filter.getUnits()));
    	        }
    	    }
    	}
    	
    	return "";
    }
    
    /**
     * Builds the dialog labels in the same order that GetFilterKeyForIndex counts. In list mode
     * the array has one label per entry. In generated mode it has nbrElem labels, formatted by the
     * same rules as GetFilterValueForKey.
     */
    private String[] GetFilterValuesStringArray(SearchFilterObject filter){
    	ArrayList<Object> arr = filter.getValues();
    	if(arr != null){
    		String[] items = new String[arr.size()];
    		int i=0;
    		for(Object obj: arr){
    			LinkedHashMap<Integer, String> lhm = (LinkedHashMap<Integer, String>)obj;
    			Object[] values= lhm.values().toArray();
    			
    			String label = (String)values[1];
    			items[i] = label;
    			i++;
    		}
    		return items;
    	}else{
    		int countValues = filter.getMaximum() - filter.getMinimum() + 1;
    		int nbrValues = countValues/filter.getSteps();
    		int totalValues = nbrValues * filter.getSteps();
    		int diffValues = countValues - totalValues;
    		int nbrElem = nbrValues + diffValues;
    		String[] items = new String[nbrElem];
    		for(int i=0; i<nbrElem; i++) {
    			int value = filter.getMinimum() + i * filter.getSteps();
    			items[i] = value == filter.getMinimum() 
    						? filter.getFirstText() 
							: (value >= filter.getMaximum() 
							  ? filter.getLastText() 
							  : String.format("%d%s", value, filter.getUnits()));
    	    }
    		
    		return items;
    	}
    	
    }
    
    /**
     * The pictogram is decoded from the app's files directory under "appIcon/".
     * BitmapFactory.decodeFile returns null when the file is missing or unreadable, which leaves
     * the icon blank. The tag stores the pictogram name and may be null.
     */
    private void initTypeCell(View typeCell, SearchTypesObject type, LinkedHashMap<String, String> valueObject, SearchObject searchObject){
    	
    	ImageView imgTypeIcon = (ImageView)typeCell.findViewById(R.id.search_details_type_icon);
        
    	imgTypeIcon.setTag(valueObject.get("picto"));
    	if(valueObject.get("picto") != null){
    		String pictoName = valueObject.get("picto");
    		String fileDir = mContext.getFilesDir().getAbsolutePath();
    		Bitmap bm = BitmapFactory.decodeFile(fileDir+"/appIcon/"+pictoName, null);
    		imgTypeIcon.setImageBitmap(bm);
    	}
        
    	TextView txtTypeLabel = (TextView)typeCell.findViewById(R.id.search_details_type_label);
    	txtTypeLabel.setText(valueObject.get("name"));
    	
    	ImageView imgTypeSelected = (ImageView)typeCell.findViewById(R.id.search_details_type_selectionIcon);
		
		// The check icon starts visible only when the stored flag is "yes", "1" or "true" (any
		// case). A missing flag hides it, matching how the click listener and buildQuery treat it.
		if(valueObject.get("selected") != null){
			boolean isTouched = "yes".equals(valueObject.get("selected").toLowerCase()) 
							|| "1".equals(valueObject.get("selected").toLowerCase()) 
							|| "true".equals(valueObject.get("selected").toLowerCase());
			if(isTouched){
				imgTypeSelected.setVisibility(View.VISIBLE);
			}else{
				imgTypeSelected.setVisibility(View.GONE);
			}
		}else{
			imgTypeSelected.setVisibility(View.GONE);
		}
    }
    
    protected void onCreateTablet() {
    	getSherlockActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
        
    protected void onCreatePhone() {
    	getSherlockActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    /**
     * Adds the search action, always shown in the action bar. Its item id is the one handled in
     * onOptionsItemSelected.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
    	
    	menu.add(0,R.id.menu_search_details_search, 0,"Rechercher").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
    
    @Override  
    public boolean onOptionsItemSelected (MenuItem item) { 
    	// Up navigation opens the search list screen and closes this activity. The search action
    	// starts performSearch. In every case the result of the superclass handler is returned.
    	switch (item.getItemId()) {
    		case android.R.id.home: 
    			ActivityManager.presentActivity(mContext, SearchFragment.class, null, true);
        	    getSherlockActivity().finish();
        	    break;
    		case R.id.menu_search_details_search: 
    			performSearch();
    			break;
    		default: 
    			return super.onOptionsItemSelected(item);
    	}
    	
    	return super.onOptionsItemSelected(item);  
    }

    private void performSearch() {
    	final FragmentManager fragmentManager = getSherlockActivity().getSupportFragmentManager();
	       		
       	// Without a network connection only a toast is shown and no query is built.
       	if (DeviceManager.isNetworkAvailable(mContext)) {
       		final SearchingDialogFragment dialog = new SearchingDialogFragment();
       		// Show as dialog window
    		dialog.show(fragmentManager, "searching");
    		
    		Query query = new Query();
    		// Every "=" becomes "==", then the doubled forms inside "<=" and ">=" are restored.
    		// Example: "RUBRIQUE = 2 AND SURFACE >= 30" becomes "RUBRIQUE == 2 AND SURFACE >= 30".
    		final String whereClause =	buildQuery().replace("=", "==").replace("<==", "<=").replace(">==", ">=");
    		query.setWhere(whereClause);
    		query.setReturnGeometry(true);
    		query.setOutFields(new String[]{"*"});
    		
    		// MapViewFragment.fragment must already hold a MapViewFragment, since the layer query
    		// is delegated to it together with the searchObject from onCreate.
    		MapViewFragment mapFragment = 	(MapViewFragment)MapViewFragment.fragment;
    		mapFragment.performQueryOnLayer(query, searchObject, new CallbackListener<Graphic[]>(){
    			
    			@Override
    			public void onError(Throwable ex) {
    				Log.v("EMB", "SearchFragment + onError");
    				// Finish dialog window
    				dialog.dismissAllowingStateLoss();
    				
    				// The callbacks post their UI work with runOnUiThread, so the toast and
    				// navigation run on the UI thread whichever thread delivers the result. The
    				// progress dialog is dismissed with dismissAllowingStateLoss so this also
    				// works after the activity state has been saved.
    				getActivity().runOnUiThread(new Runnable() {
    					public void run() {
    				        Toast.makeText( mContext, "Erreur durant la recherche...", Toast.LENGTH_SHORT).show();
                        }
                    });
    			}
    			
    			@Override
    			public void onCallback(final Graphic[] objs) {
    				Log.v("EMB", "SearchFragment + onCallback");
    				// Finish dialog window
    				dialog.dismissAllowingStateLoss();
    				
    				getActivity().runOnUiThread(new Runnable() {
    					public void run() {
    						// An empty result keeps the user on this screen. Otherwise the results
    						// screen receives the search id under "seachObjectId" and the
    						// converted where clause, and this activity is finished.
    						if (objs.length == 0) {
    							Toast.makeText( mContext, "Aucun résultat trouvé.", Toast.LENGTH_SHORT).show();
    						} else {
	    						Bundle b;
	    			    		b = new Bundle();
	    			    		b.putString("seachObjectId", searchObject.getId());
	    			    		
	    			    		b.putString("whereClause", whereClause);
	    			    	    
	    			    	    ActivityManager.presentActivity(mContext, SearchResultsFragment.class, b, true);
	    			    		
	    			    	    getSherlockActivity().finish();
    						}
                        }
                    });
    			}
    			
    		});
       	} else {
	    	Toast.makeText(mContext, "Connexion internet requise.", Toast.LENGTH_SHORT).show();
	    }
    }
    
    /**
     * Runs a fixed where clause through QueryTask.execute, which blocks the calling thread until
     * the service answers. The elapsed milliseconds are logged and reported through
     * AppManager.trackTiming. On an exception the stack trace is printed and the progress dialog
     * is not dismissed.
     */
    private void performQuery() {
    	final FragmentManager fragmentManager = getSherlockActivity().getSupportFragmentManager();
	       		
       	if (DeviceManager.isNetworkAvailable(mContext)) {
       		final SearchingDialogFragment dialog = new SearchingDialogFragment();
       		// Show as dialog window
    		dialog.show(fragmentManager, "searching");
    		Query query = new Query();
    		query.setWhere("RUBRIQUE = 2");
    		query.setReturnGeometry(true);
    		query.setOutFields(new String[]{"*"});
    		
    		String taskURL = "http://203.0.113.10/arcgis/rest/services/EMB/EMBthematiques_FGB_mobile/MapServer/1";
    		
    		QueryTask task = new QueryTask(taskURL);
    		try {
    			long searchStartedTime = System.currentTimeMillis();
    			  FeatureSet featureSet = task.execute(query);
    			  long elapsedTime = System.currentTimeMillis()-searchStartedTime;
    			  Log.v("EMB", String.format("%d features found in %f", featureSet.getGraphics().length, (double)(elapsedTime/1000L)));
    			  AppManager.trackTiming(mContext, "PerformSearch", elapsedTime, "Searching", "search1", true);
    			  
    			  dialog.dismiss();
    			} catch ( Exception e ){
    			e.printStackTrace();
    		}
    		
    		MapViewFragment ma = (MapViewFragment)MapViewFragment.fragment;
       	}
    }
    
	/********************************************
     * async image loader
     */
    class LoadImage extends AsyncTask<Object, Void, Bitmap>{
        
		/**
		 * The image path is captured from the view's tag when the task is created. onPostExecute
		 * compares it again, so a view whose tag changed while loading is left alone.
		 */
		private ImageView imv;
		private String path;

        public LoadImage(ImageView imv){
            this.imv = imv;
            
            this.path = imv.getTag().toString();
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            Log.i("ImageLoadTask", "Attempting to load image URL: " + this.path);
            Bitmap b = null;
            try {
            	// A null or empty path skips the download, and any exception during loading also
            	// yields a null bitmap. Both cases hide the view in onPostExecute.
            	if(path != null && !path.equals("")){
            		String url = this.path;
					b = Utility.getBitmapFromURL(url);
            	}
				
            } catch (Exception e) {
            	e.printStackTrace();
                b = null;
            }

            return b;
        }

        protected void onPostExecute(final Bitmap result) {
        	// The bitmap is applied only if the view's tag still equals the path this task loaded;
        	// otherwise the result is dropped. A null result hides the view instead of showing an
        	// empty image.
        	if(imv.getTag().toString().equals(path)){
        		if(result != null && imv != null){
        			imv.setVisibility(View.VISIBLE);
        			
        			imv.setImageBitmap(result);
        		}else{
        			imv.setVisibility(View.GONE);
        		}
        	}
        }
    }
}
