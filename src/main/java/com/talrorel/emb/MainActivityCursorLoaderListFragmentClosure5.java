package com.talrorel.emb;

import android.os.Handler;

import com.talrorel.emb.utils.OnDownloadWillStartListener;

class MainActivityCursorLoaderListFragmentClosure5
implements OnDownloadWillStartListener
{
    final MainActivity.CursorLoaderListFragment fragment;

    MainActivityCursorLoaderListFragmentClosure5( final MainActivity.CursorLoaderListFragment cursorloaderfragment )
    {
        fragment = cursorloaderfragment;
    }

    @Override
    public void OnDownloadWillStart( String s, Object obj )
    {
        Handler handler = fragment.progressBarHandler;
        Runnable runnable = new Runnable() {
            public void run()
            {
                fragment.m_loadingProgressBar.setVisibility(4);
                fragment.m_downloadProgressBar.setVisibility(0);
            }
        };
        handler.post( runnable );
    }
}
