/*
 * Runs when a template download completes: posts the swap from the download bar back to the
 * loading bar, logs the file, and lets the fragment's CheckTemplatesLoaded look at the count of
 * finished templates.
 */
package com.talrorel.emb;

import android.util.Log;
import android.view.View;

import com.talrorel.emb.utils.OnDownloadDidFinishListener;

class TemplateDownloadFinishListener
implements OnDownloadDidFinishListener
{
    final MainActivity.CursorLoaderListFragment fragment;

    TemplateDownloadFinishListener(final MainActivity.CursorLoaderListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void OnDownloadDidFinish( String localFilePath, Object obj, boolean success )
    {
        // Counted whether or not the download succeeded, and before the check that reads it.
        fragment.mIntLoadedTemplates += 1;
        fragment.progressBarHandler
                .post( new Runnable() {
                    public void run()
                    {
                        fragment.m_loadingProgressBar.setVisibility(View.VISIBLE);
                        fragment.m_downloadProgressBar.setVisibility(View.INVISIBLE);
                    }
                } );
        Log.v( "TEMPLATE", "Loaded = " + localFilePath );
        fragment.CheckTemplatesLoaded();
    }
}
