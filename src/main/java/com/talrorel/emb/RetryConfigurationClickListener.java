/*
 * Dialog button handler that asks the fragment to check its configuration again, whichever button
 * was pressed.
 */
package com.talrorel.emb;

import android.content.DialogInterface;

class RetryConfigurationClickListener implements android.content.DialogInterface.OnClickListener
{
    final MainActivity.CursorLoaderListFragment fragment;

    RetryConfigurationClickListener(MainActivity.CursorLoaderListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        fragment.checkConfiguration();
    }
}
