/*
 * Runs when a map cache download completes: counts it, posts the swap back to the loading bar,
 * then looks at the local layer table. If rows are already there the layer metadata is stored, so
 * the fragment only checks whether all data is loaded. An empty table makes the fragment fetch the
 * layer configuration for this cache.
 */
package com.talrorel.emb;

import android.util.Log;
import android.view.View;

import com.talrorel.emb.biz.sql.DatabaseManager;
import com.talrorel.emb.dat.arcgis.models.MapLayerObject;
import com.talrorel.emb.dat.config.json.models.MapCacheObject;
import com.talrorel.emb.utils.OnDownloadDidFinishListener;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

class MapCacheDownloadFinishListener implements OnDownloadDidFinishListener {
    final MainActivity.CursorLoaderListFragment fragment;

    MapCacheDownloadFinishListener(MainActivity.CursorLoaderListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void OnDownloadDidFinish(String localFilePath, Object obj, boolean success) {
        // Counted whether or not the download succeeded.
        fragment.mIntLoadedData += 1;
        fragment.progressBarHandler
                .post( new Runnable() {
                    public void run()
                    {
                        fragment.m_loadingProgressBar.setVisibility(View.VISIBLE);
                        fragment.m_downloadProgressBar.setVisibility(View.INVISIBLE);
                    }
                } );
        Log.v("CACHE", "Loaded = " + localFilePath);
        MapCacheObject mapCache = (MapCacheObject)obj;
        try {
            DatabaseManager databaseManager = new DatabaseManager(fragment.mContext);
            ConnectionSource connectionSource = databaseManager.getHelper().getConnectionSource();
            // Created if missing so the row count below works on a fresh database.
            TableUtils.createTableIfNotExists(connectionSource, MapLayerObject.class);
            Dao<MapLayerObject, Integer> dao = databaseManager.getHelper().getDao(MapLayerObject.class);
            int tableSize = dao.queryForAll().size();
            if (tableSize > 0) {
                Log.v("DATABASE", "table is full");
                fragment.CheckDataLoaded();
            } else {
                Log.w("DATABASE", "table is empty");
                fragment.LoadArcGISConfig(mapCache);
            }
        } catch (Exception exception) {
            Log.v("DATABASE", exception.getMessage());
        }
    }
}
