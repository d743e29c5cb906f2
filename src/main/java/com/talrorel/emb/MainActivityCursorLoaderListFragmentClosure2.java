package com.talrorel.emb;

import android.content.DialogInterface;

class MainActivityCursorLoaderListFragmentClosure2 implements android.content.DialogInterface.OnClickListener
{
    final MainActivity.CursorLoaderListFragment fragment;

    MainActivityCursorLoaderListFragmentClosure2(MainActivity.CursorLoaderListFragment cursorloaderlistfragment)
    {
        fragment = cursorloaderlistfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        fragment.checkConfiguration();
    }
}
