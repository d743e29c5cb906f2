/*
 * Shows template download progress on the fragment. The percentage goes to the download bar and
 * the template cache object's load message to the text view, both set through a runnable posted to
 * the fragment's handler.
 */
package com.talrorel.emb;

import com.talrorel.emb.dat.config.json.models.TemplateCacheObject;
import com.talrorel.emb.utils.OnDownloadProgressChangeListener;

class TemplateDownloadProgressListener
implements OnDownloadProgressChangeListener
{
    final MainActivity.CursorLoaderListFragment fragment;

    TemplateDownloadProgressListener(MainActivity.CursorLoaderListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void OnDownloadProgressChange( float progress, Object obj )
    {
        // Truncated toward zero, so 42.9 shows as 42.
        final int percent = (int)progress;
        final TemplateCacheObject templateCache = (TemplateCacheObject)obj;

        fragment.progressBarHandler
                .post( new Runnable() {
                    public void run()
                    {
                        fragment.m_downloadProgressBar.setProgress( percent );
                        fragment.m_loadingMessageTextView.setText(templateCache.getLoadMessage());
                    }
                } );
    }
}
