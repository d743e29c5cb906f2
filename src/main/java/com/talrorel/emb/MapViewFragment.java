/*
 * Builds an ArcGIS MapView with a remote relief layer, a base map (a local tile package or a
 * remote fallback) and graphics layers filled from local database rows whose geometry is stored as
 * JSON, then hooks up the map's zoom and tap listeners. A tap gathers the visible feature,
 * graphics and dynamic layers and hands them to a background task that hit-tests them. The first
 * layer with hits feeds showCallout, which loads a popup template into a shared WebView, and the
 * page reports its content height back through the "android" JavaScript bridge so the callout can
 * be resized. Scale limits pass through convertToResolution, which divides by the density field;
 * each zoom recomputes density as scale over resolution. performQueryOnLayer sets the search state
 * (searchingLayerName, searchResults, currentSearchObject), clearQueryOnLayer clears it, and the
 * search menu item reads it to choose between the result list and a new search.
 */
package com.talrorel.emb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talrorel.emb.biz.arcgis.MapServiceManager;
import com.talrorel.emb.biz.config.json.JsonManager;
import com.talrorel.emb.biz.sql.DatabaseManager;
import com.talrorel.emb.dat.arcgis.models.MapLayerObject;
import com.talrorel.emb.dat.config.json.ConfigObject;
import com.talrorel.emb.dat.config.json.models.LayerObject;
import com.talrorel.emb.dat.config.json.models.SearchObject;
import com.talrorel.emb.dat.sql.models.IDbLayer;
import com.talrorel.emb.gui.FeatureDetailsFragmentActivity;
import com.talrorel.emb.gui.POIFragment;
import com.talrorel.emb.gui.SearchFragment;
import com.talrorel.emb.gui.SearchResultsFragment;
import com.talrorel.emb.gui.SettingsActivity;
import com.talrorel.emb.managers.ActivityManager;
import com.talrorel.emb.managers.DeviceManager;
import com.talrorel.emb.utils.ActivityUtil;
import com.talrorel.emb.utils.FileCache;
import com.talrorel.emb.utils.StringUtils;
import com.esri.android.map.Callout;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.LocationService;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISFeatureLayer;
import com.esri.android.map.ags.ArcGISLocalTiledLayer;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.android.map.event.OnPanListener;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.map.event.OnZoomListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MapGeometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.Graphic;
import com.esri.core.renderer.Renderer;
import com.esri.core.tasks.ags.query.Query;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class MapViewFragment extends SherlockFragment  {
   
	public static final String TAG = "MAPVIEW";
	
	/**
	 * Holds the instance most recently created, assigned in onCreate, so other code can reach the
	 * map fragment without a reference to it.
	 */
	public static SherlockFragment fragment;
	
	/**
	 * Ratio of scale to resolution used by convertToResolution. The starting value is the divisor
	 * for the scale limits set in loadLayers before any zoom has happened; after that, every zoom
	 * replaces it with map.getScale() / map.getResolution().
	 */
	private double density = 9251.95;
	/**
	 * Created by loadLayers during onCreate and null before that, so onCreateView and every method
	 * that touches the map rely on onCreate having run first.
	 */
	MapView map = null;
		
	/**
	 * Name of the layer the active search applies to. A non-null value means a search is active,
	 * and performQueryOnLayer clears that search before starting a new one.
	 */
	public String searchingLayerName = null;
	/**
	 * Filled by performQueryOnLayer with one Graphic per result row: an empty Point plus the row's
	 * columns as attributes. A row that throws leaves its slot null. clearQueryOnLayer resets the
	 * field to null.
	 */
	public Graphic[] searchResults;
	
	/**
	 * Inflated once in onCreate and reused as the content of every callout; resizeCallout and the
	 * JavaScript bridge change its layout params.
	 */
	public View calloutView;
	public JavaScriptInterface javaScriptInterface;
	public int calloutHeight = 100;
	public WebView webView;	
	private int prog = 0;
	private double lastScale;
	
	private ProgressDialog progressDialog;

	/**
	 * The search that produced searchResults. Its id is passed on when the search menu item
	 * reopens the result list.
	 */
	private SearchObject currentSearchObject;	
    private FragmentManager fm;    
	private Context mContext;

	ArcGISTiledMapServiceLayer tileLayer;
	/**
	 * Assigned only when the tile package file exists on storage.
	 */
	ArcGISLocalTiledLayer localTiledLayer;
	
	public MapViewFragment() {
		
	}
	
	private Bundle bundle;
	public MapViewFragment(Bundle b) {
		this.bundle = b;
		
	}
	
	public Graphic[] getSearchResults() {
		return this.searchResults;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published before the rest of setup, so the static reference is available as early as
		// possible.
		MapViewFragment.fragment = this;
		mContext = getSherlockActivity();    	

		fm = getSherlockActivity().getSupportFragmentManager();
		
		getSherlockActivity().getSupportActionBar().show();
		View customTitle;
		customTitle = getSherlockActivity().getLayoutInflater().inflate(R.layout.actionbar_custom_title, null, false);
		((TextView)customTitle.findViewById(R.id.actionbar_title_text)).setText("Tour Mt-Blanc");
		getSherlockActivity().getSupportActionBar().setCustomView(customTitle);
		getSherlockActivity().getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		
		// The popup template file comes from FileCache. JsonManager then prepares the callout
		// WebView with it, and the WebView it returns replaces the inflated one, so every later
		// use goes through the returned instance.
		File popupFile =  new FileCache(mContext).getFile("PopupTemplate.html", "www", false);
		
		 calloutView = getLayoutInflater(savedInstanceState).inflate(R.layout.mapcallout, null);
		 webView = (WebView) calloutView.findViewById(R.id.callout_webView);
		 
		 webView = JsonManager.preloadTemplateWebView(mContext, webView, popupFile);
		 
	     javaScriptInterface = new JavaScriptInterface(mContext, calloutView, webView);
	     // Registered under the name "android", so page script reaches the bridge as
	     // android.setValue(...) to report the popup's content height.
	     webView.addJavascriptInterface(javaScriptInterface, "android");
	     webView.setWebViewClient(new WebViewClient() {		
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);					
					Log.v("EMB", "onPageFinished " + url);
				}
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					Log.v("EMB", "onPageStarted " + url);
				}
				@Override
				public void onLoadResource(WebView view, String url) {
					super.onLoadResource(view, url);
					Log.v("EMB", "onLoadResource " + url);
					
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.v("EMB", "shouldOverrideUrlLoading");
					// Returning true consumes URLs that start with "nativebridge", so the WebView
					// never navigates to them; every other URL gets the default handling.
					if (url.startsWith("nativebridge")) {
						return true;
					}
					return super.shouldOverrideUrlLoading(view, url);
				}
	     });
		
		MainActivity.showNotification();
        // Creates the map here, so it exists when onCreateView adds it to the layout.
        loadLayers();
	}
	  
	@Override
	public View onCreateView(LayoutInflater inflater,
             ViewGroup container,
             Bundle savedInstanceState) {
		  
		  View layout = inflater.inflate(R.layout.activity_mapview_fragment, container, false);
		  
		  RelativeLayout mainLayout = (RelativeLayout) layout.findViewById(R.id.mapfragmentlayout);
		  // Attaches the MapView built in onCreate rather than one from the layout file.
		  mainLayout.addView(map);
		  
		  return layout;
	}

	/**
	 * Over-ridding  onCreateOptionsMenu() method in order to add items onto the
	 * Action Bar.
	 * 
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getSherlockActivity().getSupportActionBar().setTitle("Tour Mt-Blanc");
		
		// Group 0 items always appear on the bar, group 1 items show with text when there is room,
		// and group 2 stays in the overflow menu.
		MenuItem menuitem= menu.add(0, R.id.menu_poi, 1, "POI");
		menuitem.setIcon(R.drawable.ic_action_select_all);
		menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		menuitem= menu.add(0, R.id.menu_search, 2, "Rechercher");
		menuitem.setIcon(R.drawable.ic_action_search);
		menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	
		// The label reflects the location service state at the moment the menu is built. Toggling
		// GPS and onResume both invalidate the menu, so it is rebuilt with the current label.
		if (map.getLocationService().isStarted()) {
			menuitem=menu.add(1, R.id.menu_gps, 2, "D\u00e9sactiver GPS");
		} else {
			menuitem=menu.add(1, R.id.menu_gps, 2, "Activer GPS");
		}
		menuitem.setIcon(R.drawable.ic_action_locate_dark);
		menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		menuitem = menu.add(1, R.id.menu_ra, 3, "RA");
		menuitem.setIcon(R.drawable.ic_action_photo_dark);
		menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menuitem = menu.add(1, R.id.menu_settings, 4, "Options");
		menuitem.setIcon(R.drawable.ic_action_about_dark);
		menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		menuitem= menu.add(2, R.id.map_menu_initial_extent, 1, "Etendue initiale");
		menuitem.setIcon(R.drawable.ic_av_full_screen_dark);
		menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
	    
	  return;
	}
	
	
	
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    
	    // Handle item selection here.
	    Bundle b = new Bundle();

	    switch (item.getItemId()) {
	    
	    case R.id.menu_search:
	    	
	    	// performQueryOnLayer sets currentSearchObject before it fills searchResults, and
	    	// clearQueryOnLayer nulls both. So while results exist, the result list is reopened
	    	// for the current search instead of starting a new one.
	    	if (this.searchResults != null && this.searchResults.length > 0) {

	    		b = new Bundle();
	    		b.putString("seachObjectId", currentSearchObject.getId());
	    		b.putString("whereClause", "RUBRIQUE == 2");
	    		ActivityManager.presentActivity(mContext, SearchResultsFragment.class, b, true);
	    	} else {
				ActivityManager.presentActivity(mContext, SearchFragment.class, null, true);
	    	}
	      break;
	      
	    case R.id.menu_poi:
	    	ActivityManager.presentActivity(mContext, POIFragment.class, null, true);
	    	break;

	    case R.id.menu_gps:
	  		LocationService locationService = map.getLocationService();
	  		// Accuracy circle and auto-pan are set on every toggle, before the service starts or
	  		// stops.
	  		locationService.setAccuracyCircleOn(true);
	  		locationService.setAutoPan(true);
			if( locationService.isStarted() ) {
				locationService.stop();
	         } else {
	            locationService.start();
	         }
	        // Rebuilds the menu so the GPS item shows the label for the new state.
	        getSherlockActivity().invalidateOptionsMenu();
	      break;
	      
	    case R.id.menu_ra:
	    	Toast.makeText(mContext, "Aucun somm\u00eat \u00e0 proximit\u00e9.", Toast.LENGTH_SHORT).show();
	    	break;
	      
	    case R.id.menu_settings:
	        ActivityUtil.presentActivity(mContext, SettingsActivity.class, null, true);
			break;
			
	    case R.id.map_menu_initial_extent:
			// Same envelope as the one loadLayers applies at startup; both must change together to
			// keep the reset consistent with the first view.
			Geometry initialExtent = new Envelope(719921.9297125145,5693417.538904009, 816222.0287020236, 5830344.242154717);
			map.setExtent(initialExtent);
			
			break;
			
	    default:
	        break;
	    }    
	    
	    return true;
	  }
	  
	/**
	 * Builds one graphics layer per MapLayerObject row. An exception from the database stops the
	 * remaining rows and is only printed.
	 */
	private void loadLocalLayers(){
		 try {
			DatabaseManager dbManager = new DatabaseManager(mContext);  
			Dao<MapLayerObject, Integer> mapLayerDao = dbManager.getHelper().getDao(MapLayerObject.class);
			List<MapLayerObject> mapLayers = mapLayerDao.queryForAll();

			for (MapLayerObject mapLayer:mapLayers) {
				createAndLoadGraphicLayer(mapLayer);
			}

	     } catch (Exception e) {
	        e.printStackTrace();
	     }
	}  
	
	/**
	 * Finds the config entry whose id equals the row's layer name and adds nothing if that entry
	 * is missing or not visible. Otherwise it loads every row of the model class named after the
	 * layer into a new GraphicsLayer. The layer is added to the map only after all rows are read,
	 * and a missing class is logged instead of thrown.
	 */
	private void createAndLoadGraphicLayer(MapLayerObject mapLayer) {

		DatabaseManager dbManager = new DatabaseManager(mContext);  
		
		ObjectMapper mapper = new ObjectMapper();
	    JsonFactory factory = mapper.getJsonFactory();
	    
	    ConfigObject jsonConfig = JsonManager.getConfig();
		ArrayList<LayerObject> jsonLayersConfig = jsonConfig.getLayers();
		LayerObject currentJsonLayerConfig = null;
		for (LayerObject layerConfig : jsonLayersConfig) {
			if (layerConfig.getId().equals(mapLayer.getLayerName())) {
				currentJsonLayerConfig = layerConfig;
				break;
			}
		}
		
		if (currentJsonLayerConfig == null || !currentJsonLayerConfig.getVisible()) {
			return;
		}
		
		GraphicsLayer gLayer = new GraphicsLayer();
		gLayer.setName(mapLayer.getLayerName());
		// Scale limits are applied only when the config provides them; otherwise the layer keeps
		// its defaults.
		if (currentJsonLayerConfig.getMaxScale()  != null) {					 
			gLayer.setMaxScale(currentJsonLayerConfig.getMaxScale());
		}
		if (currentJsonLayerConfig.getMinScale() != null) {
			gLayer.setMinScale(currentJsonLayerConfig.getMinScale());
		}

		 /* LAYER CREATION */
		Renderer<Graphic> renderer = MapServiceManager.getRenderer(mapLayer);
		if (renderer != null) {
			gLayer.setRenderer(renderer);
		}
		
        /* Ajoute des données du layer */
		String className = StringUtils.removeAccents(mapLayer.getLayerName());	
		try {
			// Class.forName throws ClassNotFoundException for an unknown name, which ends up in
			// the outer catch and its log message.
			Class c = Class.forName("com.talrorel.emb.dat.sql.models." + className);
			if( c != null) {
				Dao<?, Integer> genericDao = dbManager.getHelper().getDao(c);
				List<?> items = genericDao.queryForAll();
				
				for (Object o:items) {
					try {
						IDbLayer layerObject = (IDbLayer) o;
						JsonParser jpGeometry = factory.createJsonParser(layerObject.getShape());		
						MapGeometry geometry = GeometryEngine.jsonToGeometry(jpGeometry);
						// The graphic carries the row's geometry and attributes but no symbol of
						// its own, so its drawing relies on the renderer set on the layer above. A
						// row whose shape JSON fails to parse is skipped by the empty catch.
						Graphic aGraphic = new Graphic(geometry.getGeometry(), null, layerObject.getAttributes(), null);
						gLayer.addGraphic(aGraphic);
						
					} catch (Exception e2) {
					} 
				}

			    // Added after the base layers from loadLayers, so it draws above them.
			    map.addLayer(gLayer);					
			}
		} catch (Exception ee3) {
			Log.e("EMB", "La class " + className + " introuvables");
		}
	}
	

	  /**
	   * Assembles the map in drawing order: the relief layer at index 0, then the base map, then
	   * the local graphics layers. It then sets the extent and scale limits and installs the
	   * listeners.
	   */
	  private void loadLayers() {
	
		  map = new MapView(mContext);
		  map.setLayoutParams(new TableLayout.LayoutParams(
		          TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
		  
		  String esriURL = mContext.getResources().getString(R.string.map_esri_url);
		  ArcGISTiledMapServiceLayer esriLayer = new ArcGISTiledMapServiceLayer(esriURL);
		  esriLayer.setName("ESRI");
		  // Index 0 places the layer at the bottom of the stack, beneath the base map.
		  map.addLayer(esriLayer, 0);
		  
		  File f=new File("/mnt/sdcard/EMBFond_FGB-12.tpk");
		  // The local tile package is used when the file exists at this fixed path; otherwise the
		  // remote base map named "FOND" is loaded instead.
		  if (f.exists()) {
			  localTiledLayer = new ArcGISLocalTiledLayer(f.getAbsolutePath(), true);
			  map.addLayer(localTiledLayer);
		  }	else {
		  ArcGISTiledMapServiceLayer tiledLayer = new ArcGISTiledMapServiceLayer(mContext.getResources().getString(R.string.map_basemap_url));
		  tiledLayer.setName("FOND");
		  map.addLayer(tiledLayer);      
		  }
		  
		  loadLocalLayers();
		  
		  map.setEsriLogoVisible(true);
		  Geometry initialExtent = new Envelope(719921.9297125145,5693417.538904009, 816222.0287020236, 5830344.242154717);
		  map.setExtent(initialExtent);
		  
		  // No zoom has happened yet, so both limits use the starting density: 2.888E6 / 9251.95 ≈
		  // 312.15 becomes the maximum resolution, and 25000 / 9251.95 ≈ 2.70 becomes the minimum
		  // resolution.
		  setMaxScale(2.888E6);
		  setMinScale(25000);
		  map.setOnPanListener(new OnPanListener() {
			  
			private static final long serialVersionUID = 1L;

			@Override
			public void prePointerUp(float fromx, float fromy, float tox, float toy) {
			}
			
			@Override
			public void prePointerMove(float fromx, float fromy, float tox, float toy) {
			}
			
			@Override
			public void postPointerUp(float fromx, float fromy, float tox, float toy) {
			}
			
			@Override
			public void postPointerMove(float fromx, float fromy, float tox, float toy) {
			}
		});
	      
	      map.setOnStatusChangedListener(new OnStatusChangedListener() {
				private static final long serialVersionUID = 1L;

				@Override
				public void onStatusChanged(Object source, STATUS status) {
					if (status == OnStatusChangedListener.STATUS.LAYER_LOADED) {
					}
				}
			});
	        
			map.setOnZoomListener(new OnZoomListener() {
				private static final long serialVersionUID = 1L;

				@Override
				public void preAction(float pivotX, float pivotY, double factor) {
				}
				
				@Override
				public void postAction(float pivotX, float pivotY, double factor) {
					// Recomputing density from the live scale and resolution makes
					// convertToResolution match the map. For example, scale 100000 with resolution
					// 10.8 gives density ≈ 9259.26, and calcRes comes back as 10.8.
					double scale = map.getScale();
					double res = map.getResolution();
					density = scale / res;
					final double calcRes = convertToResolution(scale);
					 Log.v("EMB",  String.format("scale = %.2f, res = %.2f, density = %.5f, calcRes = %.2f", scale,res,density, calcRes));
					 Layer aLayer = getLayerByName("ESRI");
					 
					 // The shaded relief layer is only shown at small scales
					 if (map.getScale() < 535215.1) {
						 if (aLayer != null) {
							 map.removeLayer(aLayer);
						 }
					 } else {
						 if (aLayer == null) {
							 String esriURL = "http://services.arcgisonline.com/ArcGIS/rest/services/World_Shaded_Relief/MapServer";
							 ArcGISTiledMapServiceLayer esriLayer = new ArcGISTiledMapServiceLayer(esriURL);
							 esriLayer.setName("ESRI");
							 map.addLayer(esriLayer, 0);
						 }
					 }
				}
			});

			map.setOnSingleTapListener(new OnSingleTapListener() {
				private static final long serialVersionUID = 5173550791541184304L;

				@Override
				public void onSingleTap(final float x, final float y) {
					// Converts the screen tap to map coordinates; the task passes this point to
					// showCallout to anchor the callout.
					final Point mapPoint = map.toMapPoint(x, y);
			    	Envelope env = new Envelope(mapPoint, 20*map.getResolution(), 20*map.getResolution());

			    	Layer[] layers = map.getLayers();
			    	
			    	ArrayList<Layer> fLayers = new ArrayList<Layer>();

					for (Layer layer:layers) {
						Log.v("EMB", "will be checking layer = " + layer.getName());

						// Only initialized, visible layers of the three queryable kinds are
						// collected, in map.getLayers order. The task stops at the first layer
						// with hits, so this order decides which layer wins when layers overlap.
						if (layer.isInitialized() && layer.isVisible()) {
							if (layer instanceof ArcGISFeatureLayer) {
				    			ArcGISFeatureLayer featureLayer = (ArcGISFeatureLayer) layer;
		            			fLayers.add(featureLayer);
		            		} else if (layer instanceof GraphicsLayer) {
		            			fLayers.add(layer);		
		       			    } else if (layer instanceof ArcGISDynamicMapServiceLayer) {
			    				fLayers.add(layer);
		       			    }	
						}
					}
					
					if (fLayers.size() > 0) {
	       			    // The task hit-tests at the screen position x, y with a tolerance of 10.
	       			    // If no layer qualifies, no task runs and any open callout stays as it is.
	       			    final RunQueryFeatureLayerTask runQueryFeatureLayerTask = new RunQueryFeatureLayerTask(mapPoint, x, y, 10);
	       			    runQueryFeatureLayerTask.execute(fLayers);
					}
				}
			});
	  }
	  
	  /**
	   * Linear scan that returns the first layer with a matching name. It skips unnamed layers and
	   * returns null when nothing matches or the map has no layers.
	   */
	  public Layer getLayerByName(String layerName) {
		  Layer aLayer = null;
		  Layer[] layers = map.getLayers();
		  if (layers == null || layers.length == 0) {
			  return aLayer;
		  }
		  
		  for (Layer tempLayer : layers) {
			  String thisLayerName = tempLayer.getName();
			  if (thisLayerName == null) {
				  continue;
			  }
			  if (thisLayerName.equals(layerName)) {
				  aLayer = tempLayer;
				  break;
			  }
		  }
		  return aLayer;
	  }
	  
		/**
		 * The result is scale / density and nothing else. For example, 45000 with the starting
		 * density gives 45000 / 9251.95 ≈ 4.86.
		 */
		protected double convertToResolution(double scale) {
			double dotsPerInch = this.getResources().getDisplayMetrics().densityDpi;
			double inchesPerFoot = 12;
			dotsPerInch *= inchesPerFoot;
			return scale / density;
		}
	
	/**
	 * Builds a graphics layer only for the rows whose OBJECTID equals objectId, unlike
	 * createAndLoadGraphicLayer. It skips the visibility check and moves the extent to each parsed
	 * geometry with padding 30, so the last row decides the final view.
	 */
	public void zoomToObjectWithID(String objectId, String layerName) {

		DatabaseManager dbManager = new DatabaseManager(mContext);  
		
		ObjectMapper mapper = new ObjectMapper();
	    JsonFactory factory = mapper.getJsonFactory();
	    
	    ConfigObject jsonConfig = JsonManager.getConfig();
		ArrayList<LayerObject> jsonLayersConfig = jsonConfig.getLayers();
		LayerObject currentJsonLayerConfig = null;
		for (LayerObject layerConfig : jsonLayersConfig) {
			if (layerConfig.getId().equals(layerName)) {
				currentJsonLayerConfig = layerConfig;
				break;
			}
		}
		
		if (currentJsonLayerConfig == null ) {
			return;
		}
		
		MapLayerObject mapLayer = null;
		try {
			Dao<MapLayerObject, Integer> mapLayerDao = dbManager.getHelper().getDao(MapLayerObject.class);
			// The first row with this layer name supplies the renderer; mapLayer stays null when
			// no row matches or the query fails.
			List<MapLayerObject> mapLayers = mapLayerDao.queryForEq(MapLayerObject.col_layerName, layerName);
			if (mapLayers.size() > 0) {
				mapLayer = mapLayers.get(0);
			}
	     } catch (Exception e) {
	        e.printStackTrace();
	     }
		
		GraphicsLayer gLayer = new GraphicsLayer();
		gLayer.setName(layerName);
		if (currentJsonLayerConfig.getMaxScale()  != null) {					 
			gLayer.setMaxScale(currentJsonLayerConfig.getMaxScale());
		}
		if (currentJsonLayerConfig.getMinScale() != null) {
			gLayer.setMinScale(currentJsonLayerConfig.getMinScale());
		}

		 /* LAYER CREATION */
		Renderer<Graphic> renderer = MapServiceManager.getRenderer(mapLayer);
		if (renderer != null) {
			gLayer.setRenderer(renderer);
		}
		
        /* Ajoute des données du layer */
		String className = StringUtils.removeAccents(layerName);	
		try {
			Class c = Class.forName("com.talrorel.emb.dat.sql.models." + className);
			if( c != null) {
				Dao<?, Integer> genericDao = dbManager.getHelper().getDao(c);
				List<?> items = genericDao.queryForEq("OBJECTID", objectId);
				
				for (Object o:items) {
					try {
						IDbLayer layerObject = (IDbLayer) o;
						JsonParser jpGeometry = factory.createJsonParser(layerObject.getShape());		
						MapGeometry geometry = GeometryEngine.jsonToGeometry(jpGeometry);
						Graphic aGraphic = new Graphic(geometry.getGeometry(), null, layerObject.getAttributes(), null);
						gLayer.addGraphic(aGraphic);
						
						// Runs inside the per-row try, so a row with unparsable geometry neither
						// draws nor moves the view.
						map.setExtent(geometry.getGeometry(), 30);

					} catch (Exception e2) {
					} 
				}

			    map.addLayer(gLayer);					
			}
		} catch (Exception ee3) {
			Log.e("EMB", "La class " + className + " introuvables");
		}
	}
	
	/**
	 * Keeps the current center and clamps the resolution to the map's minimum, so the map never
	 * zooms in past its limit.
	 */
	protected void zoomToScale(double scale) {
        Point centerPt = map.getCenter();
        double res = convertToResolution(scale);
        if (res < map.getMinResolution()) {
        	res = map.getMinResolution();
        }
        map.zoomToResolution(centerPt, res);
	}
	
	/**
	 * Centers on the given point; unlike the overload above, this one does not clamp to the
	 * minimum resolution.
	 */
	protected void zoomToScale(double scale, Point centerPt) {
        double res = convertToResolution(scale);
        map.zoomToResolution(centerPt, res);
	}
	
	/**
	 * The minimum scale number becomes the minimum resolution; both go through the same density
	 * divisor.
	 */
	protected void setMinScale(double scale) {
        double minResolution = convertToResolution(scale);
        map.setMinResolution(minResolution);
    }

	protected void setMaxScale(double scale) {
        double maxResolution = convertToResolution(scale);
        map.setMaxResolution(maxResolution);
	}
	
	/**
	 * Toggles a layer by name. When the layer is absent, it is rebuilt from the database rows with
	 * that name and the method returns true, even if the config hides it or the query fails and
	 * nothing is added. When the layer is present, it is removed and the method returns false.
	 */
	public boolean switchLayer(String layerId)
	{
		boolean isVisible = false;
		Layer layer = getLayerByName(layerId);	  
		if (layer == null)
		{
			try {
		        DatabaseManager dbManager = new DatabaseManager(mContext);  
		        Dao<MapLayerObject, Integer> mapLayerDao = dbManager.getHelper().getDao(MapLayerObject.class);
				List<MapLayerObject> mapLayers = mapLayerDao.queryForEq(MapLayerObject.col_layerName, layerId);
				for (MapLayerObject mapLayer:mapLayers) {
					createAndLoadGraphicLayer(mapLayer);
				}
		     } catch (Exception e) {
		        e.printStackTrace();
		     }
			isVisible = true;
		} else {
			map.removeLayer(layer);
		}
		return isVisible;
	}
	
	/**
	 * Runs synchronously and calls the callback before returning. It hides the callout, clears any
	 * previous search (which also removes that search's layer from the map), and records the new
	 * search. It then runs the raw query twice, once for the column names and once for the rows.
	 * Each row becomes a Graphic with an empty Point and string attributes keyed by column name;
	 * for example, columns [OBJECTID, NAME] with row ["12", "x"] give {OBJECTID: "12", NAME: "x"}.
	 */
	public void performQueryOnLayer(Query query, SearchObject searchObject, CallbackListener<Graphic[]> callback) {
        DatabaseManager dbManager = new DatabaseManager(mContext);  
		if (map.getCallout() != null) {
		   map.getCallout().hide();
		}
		if (searchingLayerName != null) {
			clearQueryOnLayer(searchingLayerName);
		}
		String layerName = searchObject.getLayerId();
			this.currentSearchObject = searchObject;
			// Set before the query runs, so the search counts as active even if the query then
			// fails.
			this.searchingLayerName = layerName;
			
	        String className = StringUtils.removeAccents(searchObject.getLayerId());	
			try {
				Class c = Class.forName("com.talrorel.emb.dat.sql.models." + className);
				if( c != null) {
						Dao<?, Integer> genericDao = dbManager.getHelper().getDao(c);
						// The table name is the raw layer id, while the class lookup above uses
						// the accent-stripped id.
						String[] columns = genericDao.queryRaw("select * from " + searchObject.getLayerId() + " where " + query.getWhere()).getColumnNames();
						List<String[]> items = genericDao.queryRaw("select * from " + searchObject.getLayerId() + " where " + query.getWhere()).getResults();
						searchResults = new Graphic[items.size()];
						
						int i = 0;
						for (String[] obj:items) {
							try {
								Map<String, Object> attributes = new HashMap<String, Object>();
								for (int j=0;j < obj.length;j++) {
									attributes.put(columns[j], obj[j]);
								}
								Point p = new Point();
								Graphic aGraphic = new Graphic(p, null, attributes, null);
								searchResults[i] = aGraphic;
								
								i += 1;
							} catch (Exception e2) {
							} 
						}
				}
			} catch (Exception e) {
				Log.e("EMB", "La recherche sur " + className + " a échoué", e);
				callback.onError(e);
				return;
			}
		
		callback.onCallback(searchResults);
	}  
	
	/**
	 * Resets all three search fields. It removes the layer named layerId if present, and only
	 * otherwise its "DYNAMIC_" counterpart, so at most one layer is removed per call.
	 */
	public void clearQueryOnLayer(String layerId) {
		if (map.getCallout() != null) {
			map.getCallout().hide();
		}
		Layer layer = getLayerByName(layerId);	  
		Layer dynamicLayer = getLayerByName("DYNAMIC_" + layerId);	  
		searchingLayerName = null;
		searchResults = null;
		this.currentSearchObject = null;
		if (layer != null) {
			map.removeLayer(layer);
		}
		else if (dynamicLayer != null) {
			map.removeLayer(dynamicLayer);
		}
	}
    
    /**
     * A null feature array or layer hides the callout and empties the page body; an empty array
     * returns with the callout unchanged. Otherwise the first graphic anchors the callout: at its
     * own location for a point, or at the nearest coordinate to the tap for a polyline or polygon,
     * with the boolean argument set only for polygons. Any other geometry type leaves the anchor
     * null.
     */
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    public void showCallout(Graphic[] feature, Point mapPoint, Layer layer) {

        Callout callout = map.getCallout();
		if (feature == null || layer == null ) {
			callout.hide();
			webView.loadUrl("javascript:$('body').empty();");
		} else {
			if (feature.length <= 0) {
				return;
			}
			
			String layerName = layer.getName();
			if (layer instanceof ArcGISDynamicMapServiceLayer) {
				// Dynamic layers are named "DYNAMIC_" plus the config id, so the prefix is
				// stripped before the config lookup.
				layerName = layer.getName().replace("DYNAMIC_", "");
			}
			LayerObject layerObject = JsonManager.getConfig().getLayer(layerName);
			if (layerObject == null) {
				Log.w("EMB","LayerObject not found!");
				return;
			}
			
			Graphic graphic = feature[0];
			Point graphicPoint = null;
			if (graphic.getGeometry() instanceof Point) {
				graphicPoint = (Point)graphic.getGeometry();
			} else if (graphic.getGeometry() instanceof Polyline) {
				graphicPoint = GeometryEngine.getNearestCoordinate(graphic.getGeometry(), mapPoint, false).getCoordinate();
			} else if (graphic.getGeometry() instanceof Polygon) {
				graphicPoint = GeometryEngine.getNearestCoordinate(graphic.getGeometry(), mapPoint, true).getCoordinate();
			}
			
			callout.setCoordinates(graphicPoint);

            LinearLayout layout = (LinearLayout) calloutView.findViewById(R.id.popup_callout_layout);
            ImageButton disclosureButton = (ImageButton) calloutView.findViewById(R.id.popup_callout_disclosure_button);
            disclosureButton.setOnClickListener(new DisclosureButtonClickListener(graphic, layer));
			
			if (layer instanceof ArcGISFeatureLayer) {
				String displayFieldName = ((ArcGISFeatureLayer) layer).getDisplayField();
				String title = graphic.getAttributes().get(displayFieldName).toString();
			} else if (layer instanceof ArcGISDynamicMapServiceLayer) {
			}

			// The template name comes from the "template" key of the layer's popup map.
			// JsonManager returns a file name, or null, in which case the callout is left as it
			// was.
			String templateName = (String)layerObject.getPopup().get("template");
			Log.v("EMB", "popup templateName " + templateName);
			String tempFileName = JsonManager.getTemplateContent(mContext, templateName, graphic, layerObject.getId(), "temp_popup.html");
			if (tempFileName == null) {
				return;
			}
			
			// Calls the page's own loadFileContentAndroid function; the page later reports its
			// height through the bridge, which resizes the callout.
			webView.loadUrl("javascript:loadFileContentAndroid('" + tempFileName + "')");	
			
			String detailsTemplateName = layerObject.getDetailsTemplate();
			Log.v("EMB", "detailsTemplateName " + detailsTemplateName);
			// The disclosure button appears only when the layer config names a details template.
			if (detailsTemplateName != null) {
				disclosureButton.setVisibility(View.VISIBLE);
			}  else {
				disclosureButton.setVisibility(View.INVISIBLE);
			}
			
			int popupWidth = map.getWidth()-60;
	        // Sets a 50-pixel placeholder height until the page reports its real height through
	        // setValue; the width argument is not read.
	        resizeCallout(100,50);
			map.centerAt(graphicPoint, false);
			callout.setContent(calloutView);
			callout.setMaxWidth(popupWidth);
			callout.setMaxHeight(map.getHeight());
			callout.refresh();
			callout.show();
			
		}
	    }
    
    /**
     * A new listener replaces the previous one on the shared disclosure button each time a callout
     * is shown. It passes the graphic and the layer's full name, including any "DYNAMIC_" prefix,
     * to the details activity.
     */
    private class DisclosureButtonClickListener implements View.OnClickListener {
    	Graphic mGraphic = null;
    	Layer mLayer = null;
		public DisclosureButtonClickListener(Graphic clickedGraphic, Layer layer) {
			mGraphic = clickedGraphic;
			mLayer = layer;
		}
		@Override
		public void onClick(View v) {
		    Bundle b = new Bundle();
			b.putSerializable("graphic", mGraphic);
			b.putSerializable("layerName", mLayer.getName());

		    ActivityUtil.presentActivity(mContext, FeatureDetailsFragmentActivity.class, b, false);

		}
    	
    }
	
	
	/**
	 * Bridge object called from page script; it holds the same calloutView and WebView that
	 * showCallout fills.
	 */
	private class JavaScriptInterface {
	    Context mContext;
	    View cView;
	    WebView w;

	    /** Instantiate the interface and set the context */
	    JavaScriptInterface(Context c, View calloutView, WebView webView) {
	        mContext = c;	 
	        cView = calloutView;
	        w = webView;
        
	    }

	    /** Receives the content height from the page and resizes the callout */
	    public void setValue(String value) {
			Log.v("EMB", "JavaScriptInterface getValue = " + String.valueOf(value));
	    	// The value must be integer text; otherwise parseInt throws before any resize happens.
	    	int recValue = Integer.parseInt(value);
	    	float floatValue = Float.parseFloat(value);
	    	final int dpiHeight = DeviceManager.textSizeDPIIndependent(mContext, floatValue);
			Log.v("EMB", "JavaScriptInterface dpiHeight = " + String.valueOf(dpiHeight));
	    	// The height is at least 50; for example, if DeviceManager returns 45, the callout
	    	// gets 50.
	    	final int height = Math.max(dpiHeight, 50);
	        // The layout changes are posted to the UI thread because bridge calls arrive from the
	        // WebView's own thread, not the UI thread.
	        getSherlockActivity().runOnUiThread(new Runnable() {
	            public void run() {
	      			// Width follows the map: a 1080-pixel map gives a 1020-pixel callout and a
	      			// 970-pixel WebView.
	      			int popupWidth = map.getWidth()-60;
	  	      		int webviewWidth = popupWidth - 50;

	      			calloutView.setLayoutParams(new FrameLayout.LayoutParams(popupWidth, height));
	      			webView.setLayoutParams(new LinearLayout.LayoutParams(webviewWidth, height));
	      			webView.setVisibility(View.VISIBLE);
	      			
					} 
	        });
	    }
	}
	
	/**
	 * Applies the same width rule as setValue, based on the map width, and uses only the height
	 * argument.
	 */
	public void resizeCallout(final int width, final int height) {
		int popupWidth = map.getWidth()-60;
		int webviewWidth = popupWidth - 50;
		calloutView.setLayoutParams(new FrameLayout.LayoutParams(popupWidth, height));
		webView.setLayoutParams(new LinearLayout.LayoutParams(webviewWidth, height));
	}
    
    /**
     * Hit-tests the collected layers off the UI thread. It returns the graphics of the first layer
     * with hits, or null when none is hit, so the showCallout call in onPostExecute then hides the
     * callout. selectedLayer is written in the background and read in onPostExecute, which
     * AsyncTask runs on the UI thread.
     */
    private class RunQueryFeatureLayerTask extends AsyncTask<ArrayList<Layer>, Void, Graphic[]> {

    	private Layer selectedLayer;
    	private Point mapPoint;
    	private float x;
    	private float y;
    	private int tolerance;
		public RunQueryFeatureLayerTask(Point mapPoint, float x, float y, int tolerance) {
			this.mapPoint = mapPoint;
			this.x = x;
			this.y = y;
			this.tolerance = tolerance;
		}
		
    	@Override
    	protected Graphic[] doInBackground(ArrayList<Layer>... params) {
    		
    		Graphic[] results = null;
    		
    		ArrayList<Graphic> graphics = new ArrayList<Graphic>();
    		
    		ArrayList<Layer> fLayers = params[0];
			if (fLayers != null) {
				Log.v("EMB", "layers to check = " + String.valueOf(fLayers.size()));
				for (Layer layer:fLayers) {
					Log.v("EMB", "checkin layer for graphics " + layer.getName());
					if (layer instanceof ArcGISFeatureLayer) {
		    			ArcGISFeatureLayer featureLayer = (ArcGISFeatureLayer) layer;
						// Looks up graphics within the tolerance around the screen position, not
						// the map point.
						int[] ids = featureLayer.getGraphicIDs(x, y, tolerance);
						Log.v("EMB", "found near points =  " + String.valueOf(ids.length));
	
						if (ids != null && ids.length > 0) {
							for(int id: ids) {
								Graphic g = featureLayer.getGraphic(id);
								
								if (g != null) {
									graphics.add(g);
								}
							}
							
							// Stopping at the first layer with hits keeps results from a single
							// layer, which showCallout pairs with selectedLayer.
							if (graphics.size() > 0) {
								selectedLayer = featureLayer; 
								break;
							}
						}
		    		} else if (layer instanceof GraphicsLayer) {
		    			
		    			GraphicsLayer graphicsLayer = (GraphicsLayer) layer;
						int[] ids = graphicsLayer.getGraphicIDs(x, y, tolerance);
						Log.v("EMB", "found near points =  " + String.valueOf(ids.length));
						if (ids != null && ids.length > 0) {
							for(int id: ids) {
								Graphic g = graphicsLayer.getGraphic(id);
								
								if (g != null) {
									graphics.add(g);
								}
							}
							
							if (graphics.size() > 0) {
								selectedLayer = graphicsLayer; 
								break;
							}
						}
		       	    }  else if (layer instanceof ArcGISDynamicMapServiceLayer) {
		       			    	
		       			    } else  {
					       	}
				}
				if (graphics.size() != 0) {
					results = graphics.toArray(new Graphic[0]);
				}
				
			}
			return results;
    	}

    	@Override
    	protected void onPostExecute(Graphic[] graphic) {
    		if (selectedLayer != null) {
	    		Log.v("EMB", "try show callout for " + selectedLayer.getName());
    		}
    		MapViewFragment.this.showCallout(graphic, mapPoint, selectedLayer);
    	}
	}
	
	/**
	 * Points are zoomed to scale 45000 centered on themselves, which is about resolution 4.86 at
	 * the starting density. Other geometries are fitted to the view with padding 20. The callout
	 * is hidden in both cases because it may refer to another feature.
	 */
	public void locateFeatureOnMap(final Graphic aGraphic) {
		Geometry geometry = aGraphic.getGeometry();
		if (geometry instanceof Point) {
			zoomToScale(45000, ((Point)geometry));
		} else {
			map.setExtent(geometry, 20);
		}
		
		if (map.getCallout() != null) {
			map.getCallout().hide();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.v("EMB", "MAPVIEW onAttach()");
	}

	@Override 
	public void onDetach() {
		super.onDetach();
		Log.v("EMB", "MAPVIEW onDetach()");
	}
	
	@Override 
	public void onPrepareOptionsMenu(Menu menu) {
	    super.onPrepareOptionsMenu(menu);
		Log.v("EMB", "MAPVIEW onPrepareOptionsMenu()");
	}
	
	@Override 
	public void onHiddenChanged(boolean hidden) {
	    super.onHiddenChanged(hidden);
		Log.v("EMB", "MAPVIEW onHiddenChanged()");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.v("EMB", TAG + " onStart()");
	}
	
	@Override 
	public void onPause() {
		super.onPause();
		Log.v("EMB", "MAPVIEW onPause()");
	}

	@Override 
	public void onResume() {
		super.onResume();
		Log.v("EMB", "MAPVIEW onResume()");
		// Rebuilds the menu on return so the GPS item label matches the location service state.
		getSherlockActivity().invalidateOptionsMenu();
	}
	
	

}
