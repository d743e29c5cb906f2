/*
 * Model for a map service configuration that holds a list of MapLayerObject entries; the
 * constructor leaves the list null.
 */
package com.talrorel.emb.dat.arcgis.models;

import java.util.ArrayList;

//********************************************************************************************   
public class MapServiceConfig
{
	private ArrayList<MapLayerObject> layers;

    // ****************************************************************************************   
	public MapServiceConfig()
	{
		
	}
	
    // ****************************************************************************************
}
