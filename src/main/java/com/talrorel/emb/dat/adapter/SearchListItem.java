/*
 * Plain data holder for one search list entry: an icon value and a title, set together by the
 * two-argument constructor.
 */
package com.talrorel.emb.dat.adapter;

public class SearchListItem {
	
	public int icon;
	public String title;
	
	public SearchListItem()
	{
		
	}
	
	// ----------------------------------------------------
	public SearchListItem(int icon, String title)
	{
		this.icon = icon;
		this.title = title;
	}

}
