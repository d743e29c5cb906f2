/*
 * Before a template download begins, hides the fragment's loading bar and shows its download bar.
 * The change is posted to the fragment's handler so the views are touched on that handler's
 * thread.
 */
package com.talrorel.emb;

import android.view.View;

import com.talrorel.emb.utils.OnDownloadWillStartListener;

class TemplateDownloadStartListener
implements OnDownloadWillStartListener
{
    final MainActivity.CursorLoaderListFragment fragment;

    TemplateDownloadStartListener(final MainActivity.CursorLoaderListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void OnDownloadWillStart( String localFilePath, Object obj )
    {
        fragment.progressBarHandler
                .post( new Runnable() {
                    public void run()
                    {
                        fragment.m_loadingProgressBar.setVisibility(View.INVISIBLE);
                        fragment.m_downloadProgressBar.setVisibility(View.VISIBLE);
                    }
                } );
    }
}
