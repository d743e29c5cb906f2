/*
 * Base activity that reads popup and size settings from its launching intent before calling
 * super.onCreate. It then either shows itself as a sized popup through ActivityUtil or applies the
 * app theme with a push-in transition. The stored dialog flag later picks the exit animation for
 * back and home.
 */
package com.talrorel.emb.gui.sherlock;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.talrorel.emb.R;
import com.talrorel.emb.utils.ActivityUtil;

public class CustomSherlockActivity  extends SherlockFragmentActivity {
	protected Context mContext;
	private boolean mIsDialog = false;
	public int activityHeight = 0;
	public int activityWidth = 0;
	@Override
    public void onCreate(Bundle savedInstanceState) {           
                        
		// getExtras returns null when the intent has no extras, so callers must always supply
		// them.
		Bundle bundle = this.getIntent().getExtras();
		mIsDialog = bundle.getBoolean("activityPopupModal");
		// A size already set by a subclass field initializer is kept; only zero is replaced from
		// the extras.
		if (activityHeight ==0)
			activityHeight = bundle.getInt("activityViewHeight");
		if (activityWidth == 0) 
			activityWidth = bundle.getInt("activityViewWidth");
		if(mIsDialog) {
	        ActivityUtil.showAsPopup(this, activityHeight, activityWidth);
		}
		else {
			setTheme(R.style.AppTheme);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
		}
		
        super.onCreate(savedInstanceState);
    }
	

	protected boolean isDialog () { return mIsDialog; }
	
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
		 switch (item.getItemId()) {
         case android.R.id.home:
                 finish();
                 backAnimation();
                 break;
     }
         return super.onMenuItemSelected(featureId, item);
	
	}
	
	@Override
    public void onBackPressed() {
            super.onBackPressed();
            backAnimation();
    }
	
	public void backAnimation() {
		// Exit transitions are overridden only below Ice Cream Sandwich; newer versions keep the
		// default.
		if (android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (isDialog())
                   overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            else
                    overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
	}
}
