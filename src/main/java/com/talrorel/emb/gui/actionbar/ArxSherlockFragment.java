/*
 * A SherlockFragment that carries two public flags, selected and loaded, for callers to set.
 */
package com.talrorel.emb.gui.actionbar;

import com.actionbarsherlock.app.SherlockFragment;

public class ArxSherlockFragment extends SherlockFragment {
	public boolean isSelected;
	public boolean isLoaded;
	
	public void setSelected (boolean newState) { this.isSelected = newState; }
	
	
}
