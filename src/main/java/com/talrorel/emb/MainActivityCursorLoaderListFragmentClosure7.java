package com.talrorel.emb;

import android.os.Handler;
import android.util.Log;

import com.talrorel.emb.utils.OnDownloadDidFinishListener;

class MainActivityCursorLoaderListFragmentClosure7
implements OnDownloadDidFinishListener
{
    final MainActivity.CursorLoaderListFragment fragment;

    MainActivityCursorLoaderListFragmentClosure7( final MainActivity.CursorLoaderListFragment cursorloaderfragment )
    {
        fragment = cursorloaderfragment;
    }

    @Override
    public void OnDownloadDidFinish( String s, Object obj, boolean flag )
    {
        fragment.mIntLoadedTemplates += 1;
        Handler handler = fragment.progressBarHandler;
        Runnable runnable = new Runnable() {
            public void run()
            {
                fragment.m_loadingProgressBar.setVisibility(0);
                fragment.m_downloadProgressBar.setVisibility(4);
            }};
        handler.post( runnable );
        Log.v( "TEMPLATE", (new StringBuilder( "Loaded = " )).append( s ).toString() );
        fragment.CheckTemplatesLoaded();
    }
}
