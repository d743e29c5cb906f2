/*
 * Downloads the app's JSON configuration into a file cache, parses it into a shared static
 * ConfigObject, and uses that object to find templates and images to download and to fill HTML
 * templates with a map graphic's attributes. All state is static. getALLConfigJson creates the
 * shared fileCache that parseJson and downloadTemplate use, so it must run first. parseJson sets
 * config, which checkTemplates, getTemplateContent and getConfig then read. Filled templates are
 * written to a temporary file under "www", which preloadTemplateWebView loads into a WebView.
 */
package com.talrorel.emb.biz.config.json;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.talrorel.emb.biz.arcgis.MapServiceManager;
import com.talrorel.emb.biz.sql.DatabaseManager;
import com.talrorel.emb.dat.arcgis.models.MapLayerObject;
import com.talrorel.emb.dat.config.json.ConfigObject;
import com.talrorel.emb.dat.config.json.RootJsonObject;
import com.talrorel.emb.dat.config.json.models.AppInfoObject;
import com.talrorel.emb.dat.config.json.models.LayerObject;
import com.talrorel.emb.dat.config.json.models.TemplateObject;
import com.talrorel.emb.managers.AppManager;
import com.talrorel.emb.utils.FileCache;
import com.talrorel.emb.utils.Utility;
import com.esri.core.map.Graphic;
import com.esri.core.renderer.Renderer;
import com.j256.ormlite.dao.Dao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonManager{

	/**
	 * Holds the last parse result; it is null until parseJson runs, reset to null at the start of
	 * each parse, and left as an empty ConfigObject when the cached file is missing or parsing
	 * fails after it is created.
	 */
	private static ConfigObject config ;
	/**
	 * Only getALLConfigJson assigns this, so calling parseJson or downloadTemplate before it
	 * throws a NullPointerException.
	 */
	private static FileCache fileCache;
	
	/**
	 * Returns true only when a fresh copy was downloaded; false means either the cached copy is
	 * current or the download failed, so false does not mean that no config exists.
	 */
	public static Boolean getALLConfigJson(Context context, String configURLString){
		// check if the cached config file needs to be downloaded again
		SharedPreferences preferences = context.getSharedPreferences(AppManager.APP_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit();
		
		fileCache = new FileCache(context);
		// A null result here is taken to mean that no cached copy exists.
		File configJsonFile = fileCache.getFile(configURLString, "config", false);
		
		boolean shouldUpdateConfig = false;
		
		if(configJsonFile == null){ // no config file, should proceed
			shouldUpdateConfig = true;
			System.out.println("configJsonFile is null -> WILL update");
		}else{ // check update
			
			Date fileLastModified = new Date(configJsonFile.lastModified());				
			// Because checkLastUpdate answers true when the server cannot be reached, a network
			// failure leads to a download attempt, which then fails and returns false.
			shouldUpdateConfig = checkLastUpdate(fileLastModified, configURLString);
			
			// The stale copy is removed before downloading, so a failed download leaves no cached
			// config at all.
			if(shouldUpdateConfig)
				configJsonFile.delete(); // clean up
		}
			
		if(shouldUpdateConfig ){//download it

			HttpURLConnection conn = null;
			
		    try
		    {
		    	// The file is looked up again with the last argument true, because the earlier
		    	// lookup may have returned null or pointed at the file just deleted.
		    	configJsonFile = fileCache.getFile(configURLString, "config", true);
		    	URL configURL = new URL (configURLString);
		        conn = (HttpURLConnection)configURL.openConnection();
		        conn.setUseCaches(false);
		        // The 30-second limits apply separately to connecting and to each read.
		        conn.setConnectTimeout(30000);
		        conn.setReadTimeout(30000);
		        conn.setInstanceFollowRedirects(true);
		        InputStream is = conn.getInputStream();
		        OutputStream os = new FileOutputStream(configJsonFile);
		        
		        Utility.CopyStream(is, os);
		        
		        os.close();
		        return true;
		    }
		    catch (Throwable ex)
	        {
	            ex.printStackTrace();
	            if (configJsonFile != null)
	            	configJsonFile.delete(); // a partial file would block later updates
	        }
		    finally {
                if (conn != null)
                        conn.disconnect();
            }		 
		}
	
		return false;
	}
	
	/**
	 * Reads the cached config file into config and returns true only after a complete parse; IO
	 * and parse errors are printed and give false.
	 */
	public static Boolean parseJson(Context context, String configURLString){
		
		File configJsonFile = fileCache.getFile(configURLString, "config", false);
		
		config = null;
	
		try {
			ObjectMapper objectMapper = new ObjectMapper();
            // Fields in the JSON that RootJsonObject does not declare are ignored rather than
            // failing the whole parse.
            objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            
            // Dates are read as day/month/year, so "31/12/2013" is the last day of 2013.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		    
		    objectMapper.getDeserializationConfig().setDateFormat(sdf);
		    objectMapper.getSerializationConfig().setDateFormat(sdf);
		    
		    JsonFactory jsonFactory = new JsonFactory();
		    config = new ConfigObject();
		    
		    // When the file is absent, the method falls through and returns false, leaving config
		    // as the empty object just created.
		    if(configJsonFile != null){
		    
		    	JsonParser jp = jsonFactory.createJsonParser(configJsonFile);    
		    	RootJsonObject objRootConfig = objectMapper.readValue(jp, RootJsonObject.class);
	            
	            config = objRootConfig.getConfig();
	            
	            System.out.println("finished parsing");
	            
	            return true;
		    }
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
	
		return false;
	}
	
	/*
	 * check if template and/or its images have been updated
	 */
	public static ArrayList<String> checkTemplates(Context context){

		FileCache fileCache = new FileCache(context);
		
		// Only the "android" entry of the info map is consulted.
		AppInfoObject info = config.getInfo().get("android");
		
		ArrayList<String> templatesToUpdate = new ArrayList<String>();
		
		if(info != null){
			String templateURL = info.getTemplateURL();
			
			if(templateURL != null && config.getTemplates() != null){
				
				ArrayList<TemplateObject> templates = config.getTemplates();
				
				Log.v("EMB", "Templates in config " + String.valueOf(templates.size()));
				for (TemplateObject template : templates) {
					
					// check for template file update
					String templateAbsoluteURL = templateURL + template.getFile();					
					// Each URL that checkFileUpdate flags for the "www" folder is collected so
					// that the caller can download it.
					boolean shouldDownloadTemplate = fileCache.checkFileUpdate(templateAbsoluteURL, "www");
					
					if (shouldDownloadTemplate)
						templatesToUpdate.add(templateAbsoluteURL);
					
					// check for images if any declared
					if (template.getImages() != null){
						ArrayList<String> images = template.getImages();
						
						for (String imageURL : images) {
							
							String imageAbsoluteURL = templateURL + imageURL;
							boolean shouldDownloadImage = fileCache.checkFileUpdate(imageAbsoluteURL, "www");
							if (shouldDownloadImage)
								templatesToUpdate.add(imageAbsoluteURL);
						}
					}
				}
			}
		}
		
		return templatesToUpdate;
	}
	
	/**
	 * Returns null until parseJson has run.
	 */
	public static ConfigObject getConfig(){
		return config;
	}
	
	// check last update time of remote server path given in string format. If newer than the last modified time, return true
	private static boolean checkLastUpdate(Date clientLastUpdate, String serverURL){
		
		boolean shouldUpdate = true;
		
		HttpURLConnection urlConnection =null;
		try {
			URL url = new URL (serverURL);
			
			urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setInstanceFollowRedirects(true);
			urlConnection.setDefaultUseCaches(false);
			urlConnection.setUseCaches(false);
			
			// A HEAD request fetches only the headers, which is enough to read Last-Modified
			// without downloading the body.
			urlConnection.setRequestMethod("HEAD");
			urlConnection.connect();
			
			final long date = urlConnection.getLastModified();

			// getLastModified returns 0 when the header is absent, and shouldUpdate then keeps its
			// default of true.
			if (date == 0) {
			    System.out.println("No last-modified information.");
			} else {
			    System.out.println("Last-Modified: " + new Date(date).toString());
			
				// compare the dates
				Date serverLastUpdate = new Date(date); 
				
				if(clientLastUpdate.compareTo(serverLastUpdate) > 0 ){
					System.out.println("Date1 is after Date2 -> no update");				
					shouldUpdate = false;
				}
				else if(clientLastUpdate.compareTo(serverLastUpdate) < 0){
					System.out.println("Date1 is before Date2 -> WILL update");
					shouldUpdate = true;
				}
				else if(clientLastUpdate.compareTo(serverLastUpdate) == 0){
					System.out.println("Date1 is equal to Date2 -> no update");	
					shouldUpdate = false;			
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
		      if (urlConnection != null)
		          urlConnection.disconnect();
		}
		
		return shouldUpdate;
	}
	
	private void enableHttpResponseCache() {
	    try {
	        long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
	        File httpCacheDir = new File(getCacheDir(), "http");
	        Class.forName("android.net.http.HttpResponseCache")
	            .getMethod("install", File.class, long.class)
	            .invoke(null, httpCacheDir, httpCacheSize);
	    } catch (Exception httpResponseCacheNotAvailable) {
	    	
	    }
	}

	private File getCacheDir() {
		return null;
	}
	
	/**
	 * Writes the resource at urlString into folderName through the shared fileCache. The return
	 * value is always null, so it tells the caller nothing about success, and failures are only
	 * logged.
	 */
	public static String downloadTemplate(String urlString, String folderName){
		
		HttpURLConnection conn = null;
	    try
	    {
	    	File f = fileCache.getFile(urlString, folderName, true);
	    	
	    	Log.v("EMB", "downloading " + urlString);
	    	
	    	URL configURL = new URL (urlString);
	        conn = (HttpURLConnection)configURL.openConnection();
	        // The timeouts here are 5 seconds, much shorter than the 30 seconds used for the
	        // config download.
	        conn.setConnectTimeout(5000);
	        conn.setReadTimeout(5000);
	        conn.setInstanceFollowRedirects(true);
	        conn.setUseCaches(false);
	        conn.setDefaultUseCaches(false);
	        
	        // The response code is only logged; for codes such as 404, HttpURLConnection throws
	        // FileNotFoundException from getInputStream, which the first catch below reports
	        // briefly.
	        int responseCode = conn.getResponseCode();
	        
	        Log.v("EMB", "response code = " + String.valueOf(responseCode));
	        
	        InputStream is = conn.getInputStream();
	        OutputStream os = new FileOutputStream(f);
	        
	        Utility.CopyStream(is, os);
	        
	        os.close();
	    }
	    catch (FileNotFoundException ex){
	    	Log.v("EMB", "error downloading " + ex.getMessage());
	    }
	    catch (Throwable ex)
        {
            Log.v("EMB", "error downloading " + urlString);
            ex.printStackTrace();
        }
	    finally {
            if (conn != null)
                    conn.disconnect();
	    }
		
		return null;
	}
	
	public static String getTemplateContent(Context context, String templateId, Graphic g, String mapLayerName, String tempfilename) {
		// try get template
		Log.v("EMB", "try get template = " + templateId);
		TemplateObject templateObject = config.getTemplate(templateId);
		
		LayerObject layerJsonObject = config.getLayer(mapLayerName);
		
		if(templateObject != null && layerJsonObject != null){
		   			   			
			FileCache cache = new FileCache(context);
			
		   AppInfoObject info = config.getInfo().get("android"); // faire plus dynamique
		   if(info != null){
			   info.getTemplateURL();		
			   // The template is read from the app's private files directory under "www", where
			   // downloaded templates are expected to be, not from the remote template URL.
			   String templateAbsoluteURL = context.getFilesDir().getAbsolutePath() + "/www/" + templateObject.getFile();
			   
			   File templateFile = new File(templateAbsoluteURL);
			   
			   // read it to string
			   try {
				InputStream is = new FileInputStream(templateFile);
				byte[] b = new byte[is.available()];
				is.read(b);
				is.close();
				
				// The bytes are decoded with the platform's default charset.
				String text = new String(b);
				
				// replace content
				String text1 = text.replace("{[@LAYER_NAME]}", layerJsonObject.getName());
				text1 = text1.replace("{[@LAYER_ID]}", mapLayerName);
				
				// fill in display field and icon from the stored map layer
				
				DatabaseManager manager = new DatabaseManager(context);
				  
				try {
					Dao<MapLayerObject, Integer > layerDao = manager.Helper().getDao(MapLayerObject.class);
					
					// The stored layer is used only when exactly one row matches the name; with
					// zero or several matches, the display-field and icon placeholders stay in the
					// text.
					List<MapLayerObject> mapLayerObjects = layerDao.queryForEq(MapLayerObject.col_layerName, mapLayerName);
					
					if(mapLayerObjects.size() == 1){
							
						MapLayerObject mapLayerObject = mapLayerObjects.get(0);
						
						// replace name
						if(mapLayerObject.getDisplayField() != null && g.getAttributeValue(mapLayerObject.getDisplayField()) != null)
							text1 = text1.replace("{[@DISPLAYFIELD]}", TextUtils.htmlEncode(g.getAttributeValue(mapLayerObject.getDisplayField()).toString()));
						
						// replace icon with the base64-encoded image
						Renderer<Graphic> renderer = MapServiceManager.getRenderer(mapLayerObject);
						if(renderer != null && text1.contains("{[@GRAPHIC_ICON]}") && renderer.getSymbol(g) != null){
							Bitmap bitmap = null;
							
							if(bitmap != null){
								ByteArrayOutputStream baos = new ByteArrayOutputStream();  
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);   
								byte[] bitmapByteArray = baos.toByteArray(); 
								
								String encoded = Base64.encodeToString(bitmapByteArray, Base64.DEFAULT);
								
								text1 = text1.replace("{[@GRAPHIC_ICON]}", encoded);
							}

						}
					}
					
				} catch (Exception e) {
					// A failure in the database or renderer step is only logged, and filling goes
					// on with the attribute placeholders.
					Log.e("EMB", "Could not fill the template from the stored layer", e);
				}
				
				// Every attribute replaces its {[name]} placeholder with the HTML-encoded value; a
				// null value becomes the text "null" through String.valueOf. For example, an
				// attribute NAME equal to "Parc" turns {[NAME]} into Parc.
				for (String attributeName : g.getAttributeNames()) {
					Object value = g.getAttributeValue(attributeName);
					String strValue;
					
					if (value instanceof String){
						strValue = value.toString();
					}else{
						strValue = String.valueOf(value);
					}
					
					Log.d("EMB", "{[" + attributeName + "]} = " + strValue);
					text1 = text1.replace("{[" + attributeName + "]}", TextUtils.htmlEncode(strValue));
				}
				
				// remove new line
				text1 = text1.replace("\n", "");
				// Newlines and tabs are stripped after substitution, so they are also removed from
				// inserted attribute values.
				text1 = text1.replace("\t", "");
				
				// Any earlier temporary file is deleted first, then requested again with the
				// create flag, so each call starts from an empty file.
				File tempFile = cache.getFile(tempfilename, "www", false);
				if(tempFile != null && tempFile.exists()){
					tempFile.delete();
				}
				
				// save to temp
				tempFile = cache.getFile(tempfilename, "www", true);
				FileOutputStream fOut = new FileOutputStream(tempFile);
				OutputStreamWriter osw = new OutputStreamWriter(fOut); 
				osw.write(text1);
				osw.flush();
				osw.close();
				fOut.close();
				
				// The bare name is returned, not a path; callers must find the file under "www"
				// themselves.
				return tempfilename;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		   }
		}
		
		return null;
	}
	
	/**
	 * Reuses the given WebView or creates one when it is null, and returns it so the caller can
	 * keep it for later pop-ups.
	 */
	public static WebView preloadTemplateWebView(Context context, WebView webView, File popupFile){
		// create or use the existing web view
		if(webView == null){
			webView = new WebView(context);
		}
		
		webView.loadUrl("file://" + popupFile.getAbsolutePath());
		
		webView.setHorizontalScrollBarEnabled(false);
		webView.setMinimumHeight(600);
		webView.getSettings().setJavaScriptEnabled(true);
		
		return webView;
	}
}
