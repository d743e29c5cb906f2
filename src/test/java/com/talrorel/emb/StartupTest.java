package com.talrorel.emb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void launcherShowsTheLoadingScreenWithTheActionBarHidden() {
        AppHarness.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, AppHarness.launcher()).setup().get();

        assertNotNull(activity.findViewById(R.id.progressBar1));
        assertNotNull(activity.findViewById(R.id.progressBar2));
        assertNotNull(activity.findViewById(R.id.textView1));
        assertEquals(View.GONE, activity.findViewById(R.id.bottomOverlayView).getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());
    }
}
