/*
 * Dialog button handler that starts the fragment's static settings intent from its activity,
 * whichever button was pressed.
 */
package com.talrorel.emb;

import android.content.DialogInterface;

class OpenSettingsClickListener
implements android.content.DialogInterface.OnClickListener
        {
    final MainActivity.CursorLoaderListFragment fragment;

    OpenSettingsClickListener(MainActivity.CursorLoaderListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        fragment.getActivity().startActivity(MainActivity.CursorLoaderListFragment.sSettingsIntent);
    }
}
