package com.talrorel.emb;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;

class MainActivityCursorLoaderListFragmentClosure extends Handler
{
    final MainActivity.CursorLoaderListFragment fragment;

    MainActivityCursorLoaderListFragmentClosure( final MainActivity.CursorLoaderListFragment cursorloaderlistfragment )
    {
        fragment = cursorloaderlistfragment;
    }

    @Override
    public void handleMessage( Message message )
    {
        final FragmentManager fm = fragment.getSherlockActivity().getSupportFragmentManager();
        final MapViewFragment mapView = new MapViewFragment(null);

        fm.beginTransaction()
                .replace(R.id.main_activity_layout, mapView)
                .commit();
    }
}
