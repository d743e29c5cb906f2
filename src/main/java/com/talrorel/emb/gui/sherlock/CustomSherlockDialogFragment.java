/*
 * Fragment base that works either as a full-screen dialog or embedded in an activity, choosing in
 * onCreate from getShowsDialog. When embedded it enables the host's action bar up button, and home
 * finishes the host activity. As a dialog it stretches the dialog window to match parent in
 * onStart, and home is consumed without further action.
 */
package com.talrorel.emb.gui.sherlock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.MenuItem;

public class CustomSherlockDialogFragment extends SherlockDialogFragment{
	private boolean isDialog=false;
	public Bundle bundle;
	
	public  CustomSherlockDialogFragment(Bundle bundle)
    {
        this.bundle = bundle;
    }
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The mode is only known after super.onCreate; onStart and the home handler both read it.
		isDialog = getShowsDialog();

		if (!isDialog)
			onCreateActivity();
	}
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
            // No content view is provided here.
            return null;
    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}
	
	@SuppressLint("NewApi")
	private void onCreateActivity () {
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	} 
	
	
	public boolean isDialog () {
		return isDialog;
	}

	@Override 
	public void onStart() {
		super.onStart();
		if (isDialog){
			Window win = getDialog().getWindow();
		    win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}
	
    @Override
    public void onStop() {
            super.onStop();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        case android.R.id.home:
	                if (!isDialog)
	                        getSherlockActivity().finish();
	                 // Home is reported as handled in both modes, even when nothing is finished.
	                 return true;
	        default:
	                return super.onOptionsItemSelected(item);
	        }
	}	

	public void invalidateOptionsMenu () {
		getSherlockActivity().invalidateOptionsMenu();
	}
}
