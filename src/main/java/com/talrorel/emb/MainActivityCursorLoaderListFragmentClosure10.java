package com.talrorel.emb;

import android.os.Handler;
import android.util.Log;

import com.talrorel.emb.biz.sql.DatabaseManager;
import com.talrorel.emb.dat.arcgis.models.MapLayerObject;
import com.talrorel.emb.dat.config.json.models.MapCacheObject;
import com.talrorel.emb.utils.OnDownloadDidFinishListener;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

class MainActivityCursorLoaderListFragmentClosure10 implements OnDownloadDidFinishListener {
    final MainActivity.CursorLoaderListFragment fragment;

    MainActivityCursorLoaderListFragmentClosure10(MainActivity.CursorLoaderListFragment cursorloaderlistfragment)
    {
        fragment = cursorloaderlistfragment;
    }

    @Override
    public void OnDownloadDidFinish(String s, Object obj, boolean flag) {
        MainActivity.CursorLoaderListFragment cursorloaderlistfragment = fragment;
        cursorloaderlistfragment.mIntLoadedData = (1 + fragment.mIntLoadedData);
        Handler handler = fragment.progressBarHandler;
        Runnable runnable = new Runnable() {
            public void run() {
                fragment.m_loadingProgressBar.setVisibility(0);
                fragment.m_downloadProgressBar.setVisibility(4);
            }};
        handler.post(runnable);
        Log.v("CACHE", (new StringBuilder("Loaded = ")).append(s).toString());
        MapCacheObject mapcacheobject = (MapCacheObject)obj;
        try {
            DatabaseManager databasemanager = new DatabaseManager(fragment.mContext);
            ConnectionSource connectionsource = databasemanager.getHelper().getConnectionSource();
            TableUtils.createTableIfNotExists(connectionsource, MapLayerObject.class);
            Dao<MapLayerObject, Integer> dao = databasemanager.getHelper().getDao(MapLayerObject.class);
            int table_size = dao.queryForAll().size();
            if (table_size > 0) {
                Log.v("DATABASE", "table is full");
                fragment.CheckDataLoaded();
            } else {
                Log.w("DATABASE", "table is empty");
                fragment.LoadArcGISConfig(mapcacheobject);
            }
        } catch (Exception exception) {
            Log.v("DATABASE", exception.getMessage());
        }
    }
}
