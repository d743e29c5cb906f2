package com.talrorel.emb;

import com.talrorel.emb.dat.config.json.models.TemplateCacheObject;
import com.talrorel.emb.utils.OnDownloadProgressChangeListener;

class MainActivityCursorLoaderListFragmentClosure6
implements OnDownloadProgressChangeListener
{
    final MainActivity.CursorLoaderListFragment fragment;

    MainActivityCursorLoaderListFragmentClosure6(MainActivity.CursorLoaderListFragment cursorloaderlistfragment)
    {
        fragment = cursorloaderlistfragment;
    }

    @Override
    public void OnDownloadProgressChange( float f, Object obj )
    {
        final int i = (int)f;
        final TemplateCacheObject templateCache = (TemplateCacheObject)obj;

        fragment.progressBarHandler
                .post( new Runnable() {
                    public void run()
                    {
                        fragment.m_downloadProgressBar.setProgress( i );
                        fragment.m_loadingMessageTextView.setText(templateCache.getLoadMessage());
                    }
                } );
    }
}
