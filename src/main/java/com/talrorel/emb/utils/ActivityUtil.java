/*
 * Launches screens for a fragment class in one of three ways, and sizes a popup window. The first
 * way starts the given class directly as an activity. The second instantiates the class through
 * its public Bundle constructor and shows it as a dialog fragment. The third starts
 * CustomSherlockFragmentActivity and passes the class name under "class". Every non-modal launch
 * also puts the modal flag under "activityPopupModal" and plays the push-left transition.
 * showAsPopup turns the calling activity into a dimmed window with a default size, and
 * initClassWithName builds a Fragment by reflection, giving null when that fails.
 */
package com.talrorel.emb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.talrorel.emb.R;
import com.talrorel.emb.gui.sherlock.CustomSherlockFragmentActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ActivityUtil {

	//*************************************************************************
	public static void presentActivity(Context context, Class fragmentClass, Bundle bundle, boolean modal) {

		// The context must be a SherlockFragmentActivity; any other context throws
		// ClassCastException here.
		SherlockFragmentActivity activity = (SherlockFragmentActivity) context;

		Intent intent = new Intent(activity, fragmentClass);
		if (bundle == null) {
			bundle = new Bundle();
		}
		// A bundle passed in by the caller is changed in place, so the caller's own bundle also
		// gets this flag.
		bundle.putBoolean("activityPopupModal", modal);
		intent.putExtras(bundle);
		// The activity acts as both parent and child, and the request code is 0.
		activity.startActivityFromChild(activity, intent, 0);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	//*************************************************************************
	public static void presentFirstActivityFromSplash(Context context, Class fragmentClass, Bundle bundle, boolean modal) {

		// In the modal case the bundle goes to the fragment constructor unchanged; it gets neither
		// the modal flag nor the "class" entry.
		if (modal) {
			presentModalFragmentDialog(context, fragmentClass, bundle);

		} else {

			Intent intent = new Intent(context, CustomSherlockFragmentActivity.class);
			// Activities above an existing CustomSherlockFragmentActivity in the task are cleared.
			// The calling activity is then finished after the transition, so the splash leaves the
			// back stack; the context must therefore be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
			
			if (bundle == null) {
				bundle = new Bundle();
			}
			
			bundle.putBoolean("activityPopupModal", modal);
			
			// The host activity receives the fully qualified class name rather than the Class
			// object, because an Intent extra can only carry the name.
			bundle.putString("class", fragmentClass.getName());
			intent.putExtras(bundle);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			((Activity) context).finish();
		}
	}
	
	//*************************************************************************
	public static void presentFragmentDialog(Context context, Class fragmentClass, Bundle bundle, boolean modal) {

		if (modal) {
			presentModalFragmentDialog(context, fragmentClass, bundle);

		} else {

			// Unlike the splash variant, this sets no CLEAR_TOP flag and does not finish the
			// caller, so Back returns to the calling screen.
			Intent intent = new Intent(context, CustomSherlockFragmentActivity.class);
			if (bundle == null) {
				bundle = new Bundle();
			}
			
			bundle.putBoolean("activityPopupModal", modal);
			
			bundle.putString("class", fragmentClass.getName());
			intent.putExtras(bundle);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	//*************************************************************************
	public static void presentModalFragmentDialog(Context context, Class fragmentClass, Bundle bundle) {

		SherlockFragmentActivity act = (SherlockFragmentActivity) context;
		FragmentManager fragmentManager = act.getSupportFragmentManager();
		if (bundle == null) {
			bundle = new Bundle();
		}
		try {
			// The class needs a public constructor whose only parameter is a Bundle, since
			// getConstructor finds only public constructors. When it is missing, or when
			// construction fails, the failure is logged and no dialog appears. A class that is not
			// a SherlockDialogFragment instead throws an uncaught ClassCastException on the cast.
			Constructor constr = fragmentClass.getConstructor(new Class[] { Bundle.class });
			Object instance = constr.newInstance(bundle);
			SherlockDialogFragment newFragment = (SherlockDialogFragment) instance;
			// The dialog is added under the fragment tag "dialog".
			newFragment.show(fragmentManager, "dialog");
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

	//*************************************************************************
	public static void showAsPopup(SherlockFragmentActivity activity) {
		// Zero for both sizes selects the defaults worked out in the three-argument overload.
		showAsPopup(activity, 0, 0);
	}
	
	//*************************************************************************
	public static void showAsPopup(SherlockFragmentActivity activity, int height, int width) {
		// requestWindowFeature only takes effect before the content view is set, so this must run
		// early in onCreate.
		activity.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.height = height;
		// Either 0 or -1 selects 85% of the display height. For example, a display 800 wide and
		// 1280 high gives a height of 1088.
		if (height == 0 || height == -1) {
			params.height = (int) (display.getHeight() * 0.85);
		}

		params.width = width;
		if (width == 0 || width == -1) {
			// The default width is capped by the final height, whether that height was given or
			// computed. With the 800 by 1280 display, min(800*0.9=720, 1088*0.75=816) gives 720.
			params.width = Math.min((int) (display.getWidth() * 0.9), (int) (params.height * 0.75));
		}
		params.alpha = 1;
		// This only dims the background because FLAG_DIM_BEHIND was set above.
		params.dimAmount = 0.5f;
		activity.getWindow().setAttributes(params);

	}

	//*************************************************************************
	public static Fragment initClassWithName(Class fragmentClass, Bundle bundle) {
		// The result stays null if any reflective step fails. The bundle is passed through as-is,
		// even when it is null.
		Fragment newFragment = null;
		try {
			Constructor constr = fragmentClass.getConstructor(new Class[] { Bundle.class });
			Object instance = constr.newInstance(bundle);
			newFragment = (Fragment) instance;
			
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return newFragment;
	}
}
