/*
 * Model holding the list of MapLayerObject entries for a map service, exposed through a getter and
 * a setter. The constructor does not create the list, so getLayers returns null until setLayers is
 * called.
 */
package com.talrorel.emb.dat.arcgis.models;

import java.util.ArrayList;

//********************************************************************************************   
public class MapServiceLayersConfig
{
	private ArrayList<MapLayerObject> layers;

    // ****************************************************************************************   
	public MapServiceLayersConfig()
	{
		
	}
	
	// ----------------------------------------------------------------------------------------
    public ArrayList<MapLayerObject> getLayers() { return layers; }
    /**
     * Stores the caller's list itself, so later changes to that list show through getLayers.
     */
    public void setLayers(ArrayList<MapLayerObject> layers) { this.layers = layers; }
    // ****************************************************************************************
}
