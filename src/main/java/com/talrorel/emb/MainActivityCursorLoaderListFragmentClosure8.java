package com.talrorel.emb;

import android.os.Handler;
import android.view.View;

import com.talrorel.emb.utils.OnDownloadWillStartListener;

class MainActivityCursorLoaderListFragmentClosure8
implements OnDownloadWillStartListener
{
    final MainActivity.CursorLoaderListFragment fragment;

    MainActivityCursorLoaderListFragmentClosure8( final MainActivity.CursorLoaderListFragment cursorloaderfragment )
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
                fragment.m_loadingProgressBar.setVisibility( View.INVISIBLE );
                fragment.m_downloadProgressBar.setVisibility( View.VISIBLE );
            }
        };
        handler.post( runnable );
    }
}
