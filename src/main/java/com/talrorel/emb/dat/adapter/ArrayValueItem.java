/*
 * Holds the data for one adapter row: the title and value text, plus the names of the drawables
 * shown when the switch flag is true or false. The adapter fills progressBar and switchView while
 * binding, and they point at whichever row last displayed this item.
 */
package com.talrorel.emb.dat.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;

public class ArrayValueItem {
	
	public String title;
	public String value;
	public String cellIconName = null;
	public ProgressBar progressBar;
	public ImageView switchView;
	public String enabledImageName;
	public String disabledImageName;
	/**
	 * When true the adapter shows the enabledImageName drawable, and when false the
	 * disabledImageName drawable; an empty or null name hides the image.
	 */
	public boolean cellSwitchValueEnabled;
	public ImageView iconView;
	
	public ArrayValueItem()
	{
		
	}
	
	// ----------------------------------------------------
	public ArrayValueItem(String title, String value)
	{
		this.title = title;
		this.value = value;
	}
	
	// ----------------------------------------------------
	public ArrayValueItem(String title, String value, String iconName)
	{
		this.cellIconName = iconName;
		this.title = title;
		this.value = value;
	}
	
	// ----------------------------------------------------
	public ArrayValueItem(String title, String value, String iconName, String eImage, String dImage, boolean active)
	{
		this.title = title;
		this.value = value;
		this.cellIconName = iconName;
		this.enabledImageName = eImage;
		this.disabledImageName = dImage;
		this.cellSwitchValueEnabled = active;
	}
}
