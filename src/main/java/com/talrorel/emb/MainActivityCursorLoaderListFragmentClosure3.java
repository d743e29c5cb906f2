package com.talrorel.emb;

import android.content.DialogInterface;

class MainActivityCursorLoaderListFragmentClosure3
implements android.content.DialogInterface.OnClickListener
        {
    final MainActivity.CursorLoaderListFragment fragment;

    MainActivityCursorLoaderListFragmentClosure3(MainActivity.CursorLoaderListFragment cursorloaderlistfragment)
    {
        fragment = cursorloaderlistfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        fragment.getActivity().startActivity(MainActivity.CursorLoaderListFragment.sSettingsIntent);
    }
}
