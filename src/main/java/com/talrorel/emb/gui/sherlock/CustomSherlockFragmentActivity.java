/*
 * Host activity that builds a fragment by reflection from the class name in its intent's "class"
 * extra, passing the whole extras bundle to that class's Bundle constructor, and adds it to the
 * embedded container. Menu creation and item selection are then delegated to that fragment. The
 * named class therefore needs a public Bundle constructor and must be a SherlockDialogFragment.
 */
package com.talrorel.emb.gui.sherlock;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talrorel.emb.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CustomSherlockFragmentActivity extends SherlockFragmentActivity  {
	public SherlockDialogFragment dialogFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sherlock_custom_fragment_activity);
		
		Bundle bundle = this.getIntent().getExtras();
		String className = bundle.getString("class");
		
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			
			// A reflection failure is only logged; the activity then shows an empty container and
			// dialogFragment stays null.
			Class<?> fragmentClass = Class.forName(className);
			Constructor<?> constr = fragmentClass .getConstructor(Bundle.class);
	        Object instance = constr.newInstance(bundle);
			
			dialogFragment = (SherlockDialogFragment) instance;
						
	        ft.add(R.id.embedded, dialogFragment);
            ft.commit();
            
		}
		 catch (ClassNotFoundException e) {
			Log.e("TESTAPP", "ClassNotFoundException");
			e.printStackTrace();
		}
		 catch (NoSuchMethodException e) {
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
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mInflater = getSherlock().getMenuInflater();
		// Before the fragment exists, or after reflection failed, the menu is left empty but still
		// shown.
		if (dialogFragment!=null)
			dialogFragment.onCreateOptionsMenu(menu, mInflater);
		return true;
	}
	
	@Override	
	public boolean onOptionsItemSelected(MenuItem item) {
		if (dialogFragment!=null)
			return dialogFragment.onOptionsItemSelected(item);
		// Without a fragment no item is handled here.
		return false;
	}
}
