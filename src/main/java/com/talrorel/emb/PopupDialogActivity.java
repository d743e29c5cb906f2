/*
 * Hosts a fragment, picked at run time by class name, inside an activity that is shown as a pop-up
 * dialog. onCreate reads the intent extras and builds the fragment by reflection through its
 * no-argument constructor. It adds the fragment to the dialog_layout container only when that
 * container is still empty and construction succeeded. Menu creation and item selection are
 * forwarded to the fragment, so the fragment drives the action bar. The window starts with a fixed
 * loading title and an indeterminate progress indicator.
 */
package com.talrorel.emb;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.talrorel.emb.managers.ActivityManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class PopupDialogActivity extends SherlockFragmentActivity {

	protected Bundle mBundle;

	protected SherlockFragment fragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before setContentView adds content, or Android throws,
		// so this call has to stay first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		// Let activity manager know to show as pop-up dialog.
        ActivityManager.showAsPopup(this);
		
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialogpopup);
		
		// The intent must carry extras holding a "fragmentClass" string, because initFragment
		// reads it straight from this bundle.
		mBundle = getIntent().getExtras();	
		
		initFragment();
		
		this.setTitle("Chargement en cours...");
		
		// 10000 is the end of the window progress scale.
		this.setSupportProgress(10000);
		this.setSupportProgressBarIndeterminateVisibility(true);
		
		// First we check if the fragment exists
        FragmentManager fm = getSupportFragmentManager();
        
        // When the activity is re-created, the fragment manager restores the fragment it added
        // earlier, so adding again would stack a second copy; in that case the instance just built
        // is left out.
        if ( fm.findFragmentById(R.id.dialog_layout) == null && fragment != null){
             FragmentTransaction transaction = fm.beginTransaction();        	 
             // add the fragment to the 'dialog_layout' container
             transaction.add(R.id.dialog_layout, fragment);
             // Commit the transaction
             transaction.commit();
        }
        
        // Presses on the up arrow arrive in onOptionsItemSelected, which passes them to the
        // fragment.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	 protected void onSaveInstanceState(Bundle outState) {
	     outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
	     super.onSaveInstanceState(outState);
	 }
	
	/**
	 * The named class must be public, have a public no-argument constructor and extend
	 * SherlockFragment; the reflective errors caught here are only logged and leave fragment null,
	 * which the menu methods and onCreate check for.
	 */
	private void initFragment(){
		
		String className = mBundle.getString("fragmentClass");
		
		try {
			Class<?> c = Class.forName(className);
			Constructor<?> constr = c.getConstructor();
			Object o = constr.newInstance();
			fragment = (SherlockFragment) o;
		} catch (ClassNotFoundException e) {
			Log.e("TESTAPP", "ClassNotFoundException");
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			Log.e("TESTAPP", "NoSuchMethodException");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			Log.e("TESTAPP", "IllegalArgumentException");
			e.printStackTrace();
		} catch (InstantiationException e) {
			Log.e("TESTAPP", "InstantiationException");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Log.e("TESTAPP", "IllegalAccessException");
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			Log.e("TESTAPP", "InvocationTargetException");
			e.printStackTrace();
		}
					
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		
		if (fragment != null){			
			// The fragment gets the activity's menu inflater directly; returning true always shows
			// the menu, even when it is empty.
			fragment.onCreateOptionsMenu(menu, getSupportMenuInflater());
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		if (fragment != null){			
			// When a fragment exists, its result alone decides whether the item was handled, and
			// the superclass never sees the item.
			return fragment.onOptionsItemSelected(item);
		}else
			return super.onOptionsItemSelected(item);
	}
	
	public void setDialogTitle(String title){
		getSupportActionBar().setTitle(title);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		
		event.getAction(); 
		
		// Returning false reports every touch as not consumed.
		return false;
	}
}
