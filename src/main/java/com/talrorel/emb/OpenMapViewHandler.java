/*
 * On any message, replaces the content of the main activity layout with a new map view fragment
 * built with a null argument; the message's contents are not read.
 */
package com.talrorel.emb;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;

class OpenMapViewHandler extends Handler
{
    final MainActivity.CursorLoaderListFragment fragment;

    OpenMapViewHandler(final MainActivity.CursorLoaderListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage( Message message )
    {
        final FragmentManager fm = fragment.getSherlockActivity().getSupportFragmentManager();
        final MapViewFragment mapFragment = new MapViewFragment(null);

        // commit schedules the replacement to run later rather than applying it at once.
        fm.beginTransaction()
                .replace(R.id.main_activity_layout, mapFragment)
                .commit();
    }
}
