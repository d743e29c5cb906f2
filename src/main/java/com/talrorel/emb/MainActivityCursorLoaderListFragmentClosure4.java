package com.talrorel.emb;

import android.support.v4.widget.SearchViewCompat;
import android.text.TextUtils;

class MainActivityCursorLoaderListFragmentClosure4 extends SearchViewCompat.OnQueryTextListenerCompat
{
    final MainActivity.CursorLoaderListFragment fragment;

    MainActivityCursorLoaderListFragmentClosure4(MainActivity.CursorLoaderListFragment cursorloaderlistfragment)
    {
        fragment = cursorloaderlistfragment;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        String s = null;
        if(!TextUtils.isEmpty(newText))
            s = newText;
        if ((fragment.mCurFilter != null || s != null) && (fragment.mCurFilter == null || !fragment.mCurFilter.equals(s)))
        {
            fragment.mCurFilter = s;
            fragment.getLoaderManager().restartLoader(0, null, fragment);
        }
        return true;
    }
}
