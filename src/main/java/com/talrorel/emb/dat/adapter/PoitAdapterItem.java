/*
 * Plain data holder for one map layer entry in a list, pairing a layer id and title with a
 * visibility flag and an icon value.
 */
package com.talrorel.emb.dat.adapter;

public class PoitAdapterItem {
	
	public String layerId;
	public String title;
	public boolean visible;
	public int icon;
	
	public PoitAdapterItem()
	{
		
	}
	
	// ----------------------------------------------------
	public PoitAdapterItem(String layerId, String title, boolean visible)
	{
		this.layerId = layerId;
		this.title = title;
		this.visible = visible;
	}

}
