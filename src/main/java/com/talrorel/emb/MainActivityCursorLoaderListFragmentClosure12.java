package com.talrorel.emb;

import com.talrorel.emb.dat.config.json.models.MapCacheObject;
import com.talrorel.emb.utils.OnDownloadProgressChangeListener;

class MainActivityCursorLoaderListFragmentClosure12
implements OnDownloadProgressChangeListener
{
    final MainActivity.CursorLoaderListFragment fragment;

    MainActivityCursorLoaderListFragmentClosure12(MainActivity.CursorLoaderListFragment cursorloaderlistfragment)
    {
        fragment = cursorloaderlistfragment;
    }

    @Override
    public void OnDownloadProgressChange( float f, Object obj )
    {
        final int i = (int)f;
        final MapCacheObject mapCache = (MapCacheObject)obj;

        fragment.progressBarHandler
                .post( new Runnable() {
                    public void run()
                    {
                        fragment.m_downloadProgressBar.setProgress( i );
                        fragment.m_loadingMessageTextView.setText(mapCache.getLoadMessage());
                    }
                } );
    }
}
