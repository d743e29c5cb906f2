package com.talrorel.emb;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapStartTest {

    @Test
    public void startReachesTheMap() {
        MainActivity activity = AppHarness.startToMap();
        assertTrue(AppHarness.mapFragment(activity) != null);
    }
}
