/*
 * Turns a map layer's stored drawing-info JSON into an ArcGIS renderer for its graphics, choosing
 * the renderer class from the JSON's renderer type field.
 */
package com.talrorel.emb.biz.arcgis;

import android.content.Context;

import com.talrorel.emb.dat.arcgis.models.MapLayerObject;
import com.esri.core.map.Graphic;
import com.esri.core.renderer.ClassBreaksRenderer;
import com.esri.core.renderer.Renderer;
import com.esri.core.renderer.SimpleRenderer;
import com.esri.core.renderer.UniqueValueRenderer;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class MapServiceManager {
	
	private Context m_context ;
	
	public MapServiceManager(Context context){
		
		m_context = context;
	}

	public static boolean CheckLocalInDB(){
		
		return false;
	}
	
	public static boolean CheckUpdate(){
		
		return true;
	}
	
	public static void RetrieveArcGISConfig(String mapServiceURL){
		
	}
	
	public static void ParseJson(){
		
	}
	
	public static void StoreJsonToDB(){
		
	}

	/**
	 * Returns null for an unknown type and for any failure; a missing "renderer" or "type" node
	 * makes get return null, and the NullPointerException that follows is caught below, so callers
	 * must check the result.
	 */
	public static Renderer<Graphic> getRenderer(MapLayerObject mapLayer){
		Renderer<Graphic> renderer = null;
		
		try {
            ObjectMapper mapper = new ObjectMapper();
            JsonFactory f = mapper.getJsonFactory();
            JsonParser jp = f.createJsonParser(mapLayer.getDrawingInfo());
             
            JsonNode root = mapper.readTree(jp);
            JsonNode rendererNode = root.get("renderer");
            JsonNode rendererTypeNode = rendererNode.get("type");
            
            String rendererType = rendererTypeNode.getTextValue();
            
            // For example, drawing info {"renderer":{"type":"uniqueValue",...}} takes the second
            // branch and builds a UniqueValueRenderer from the inner renderer node.
            if (rendererType.equals("simple")){
            	renderer = new SimpleRenderer(rendererNode);
            }else if (rendererType.equals("uniqueValue")){
            	renderer = new UniqueValueRenderer(rendererNode);
            }else if (rendererType.equals("classBreaks")){
            	renderer = new ClassBreaksRenderer(rendererNode);
            }
            
        }  catch (Exception e) {
        	e.printStackTrace();
        }
		
		return renderer;
	}
}
