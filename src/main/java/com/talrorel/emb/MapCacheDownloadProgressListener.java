/*
 * Shows the map cache download progress on the fragment. The percentage goes to the download bar
 * and the cache object's load message to the text view, both set through a runnable posted to the
 * fragment's handler.
 */
package com.talrorel.emb;

import com.talrorel.emb.dat.config.json.models.MapCacheObject;
import com.talrorel.emb.utils.OnDownloadProgressChangeListener;

class MapCacheDownloadProgressListener
implements OnDownloadProgressChangeListener
{
    final MainActivity.CursorLoaderListFragment fragment;

    MapCacheDownloadProgressListener(MainActivity.CursorLoaderListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void OnDownloadProgressChange( float progress, Object obj )
    {
        // Truncated toward zero, so 42.9 shows as 42.
        final int percent = (int)progress;
        final MapCacheObject mapCache = (MapCacheObject)obj;

        fragment.progressBarHandler
                .post( new Runnable() {
                    public void run()
                    {
                        fragment.m_downloadProgressBar.setProgress( percent );
                        fragment.m_loadingMessageTextView.setText(mapCache.getLoadMessage());
                    }
                } );
    }
}
