/*
 * Keeps the fragment's text filter in step with the search view and restarts loader 0 when the
 * filter changes.
 */
package com.talrorel.emb;

import android.support.v4.widget.SearchViewCompat;
import android.text.TextUtils;

class SearchFilterQueryListener extends SearchViewCompat.OnQueryTextListenerCompat
{
    final MainActivity.CursorLoaderListFragment fragment;

    SearchFilterQueryListener(MainActivity.CursorLoaderListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        String newFilter = null;
        if(!TextUtils.isEmpty(newText))
            newFilter = newText;
        // Restarts only on a real change. Empty text becomes null, so clearing an already empty
        // box (null to null) or entering the same text again does nothing.
        if ((fragment.mCurFilter != null || newFilter != null) && (fragment.mCurFilter == null || !fragment.mCurFilter.equals(newFilter)))
        {
            fragment.mCurFilter = newFilter;
            fragment.getLoaderManager().restartLoader(0, null, fragment);
        }
        return true;
    }
}
