/*
 * Launch and popup-sizing helpers for activities. presentActivity starts either the target class
 * directly or PopupDialogActivity with the target's name in the extras, recording the mode in a
 * "modalWindow" flag. showAsPopup turns an activity's window into a dimmed, non-touch-modal
 * floating window sized from the display.
 */
package com.talrorel.emb.managers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.talrorel.emb.PopupDialogActivity;

public class ActivityManager {
	public static void presentActivity(Context context , Class fragmentActivityClass, Bundle bundle, boolean modal) { 
		// A null bundle is replaced so the flag can always be added.
		if (bundle==null)
			bundle = new Bundle();
		if (modal) {
			Intent intent = new Intent(context, PopupDialogActivity.class);
			bundle.putBoolean("modalWindow", true);	
			bundle.putString("fragmentClass", fragmentActivityClass.getName());
			intent.putExtras(bundle) ;
			context.startActivity(intent) ;
		}
		else {
			Intent intent = new Intent(context, fragmentActivityClass);
			bundle.putBoolean("modalWindow", false);	
			intent.putExtras(bundle) ;
			context.startActivity(intent) ;
		}
	}	
	
	public static void showAsPopup(SherlockFragmentActivity fragmentActivity) {
		// requestWindowFeature must run before the activity's content is set, so this has to be
		// called early in onCreate.
		fragmentActivity.requestWindowFeature(Window.FEATURE_ACTION_BAR);        

	    WindowManager m = fragmentActivity.getWindowManager();
	    Display d = m.getDefaultDisplay();
	     
	    final int width = d.getWidth();
	    final int height = d.getHeight();
	     
	    Window w = fragmentActivity.getWindow();     
	    w.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    w.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
	    w.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		
	    int popupWidth = 750;
	    // Height is 90% of the display in integer math: for a 1280-pixel display, 1280 - 128 =
	    // 1152.
	    int popupHeight = (height - height * 10 /100);
	    
	    // A 700-pixel-wide display gets 680 instead of 750.
	    if (popupWidth > width)
	    	popupWidth = width - 20;
	    
	    WindowManager.LayoutParams params = w.getAttributes();
	     
	    params.height = popupHeight;
	    params.width = popupWidth;
	    params.alpha = 1.0f;                      //lower than one makes it more transparent
	    params.dimAmount = 0.5f;                     //dimAmount of 0 means no dimming of the background
	    params.y = 20;
	    
	    w.setAttributes(params);
		
	}
}
