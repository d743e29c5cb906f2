package com.talrorel.emb;

import android.os.Handler;
import android.util.Log;

import com.talrorel.emb.biz.sql.DatabaseManager;
import com.talrorel.emb.dat.arcgis.models.MapLayerFieldObject;
import com.talrorel.emb.dat.arcgis.models.MapLayerObject;
import com.talrorel.emb.dat.arcgis.models.MapServiceLayersConfig;
import com.talrorel.emb.dat.config.json.models.MapCacheObject;
import com.talrorel.emb.utils.OnDownloadDidFinishListener;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

class MainActivityCursorLoaderListFragmentClosure13 implements OnDownloadDidFinishListener
{
    final MainActivity.CursorLoaderListFragment fragment;

    MainActivityCursorLoaderListFragmentClosure13(MainActivity.CursorLoaderListFragment cursorloaderlistfragment)
    {
        fragment = cursorloaderlistfragment;
    }

    @Override
    public void OnDownloadDidFinish( String s, Object obj, boolean flag )
    {
        Handler handler = fragment.progressBarHandler;
        Runnable runnable = new Runnable() {
            public void run()
            {
                fragment.m_loadingProgressBar.setVisibility(0);
                fragment.m_downloadProgressBar.setVisibility(4);
            }
        };
        handler.post( runnable );
        Log.v("CACHE", (new StringBuilder("JSON CONFIG Loaded = ")).append(s).toString());
        MapCacheObject mapcacheobject = (MapCacheObject)obj;

        File file = new File(s);

        try
        {
            ObjectMapper objectmapper = new ObjectMapper();
            objectmapper.configure( DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            JsonFactory jsonfactory = new JsonFactory();
            if ( file != null )
            {
                JsonParser jsonparser = jsonfactory.createJsonParser(file);
                MapServiceLayersConfig mapservicelayersconfig = (MapServiceLayersConfig)objectmapper.readValue(jsonparser, MapServiceLayersConfig.class);
                try
                {
                    DatabaseManager databasemanager = new DatabaseManager(fragment.mContext);
                    ConnectionSource connectionsource = databasemanager.getHelper().getConnectionSource();
                    TableUtils.createTableIfNotExists(connectionsource, MapLayerObject.class);
                    TableUtils.createTableIfNotExists(connectionsource, MapLayerFieldObject.class);
                    Dao<MapLayerObject, Integer> dao = databasemanager.getHelper().getDao(MapLayerObject.class);
                    Dao<MapLayerFieldObject, Integer> dao1 = databasemanager.getHelper().getDao(MapLayerFieldObject.class);
                    MapLayerObject maplayerobject;
                    for(Iterator iterator = mapservicelayersconfig.getLayers().iterator(); iterator.hasNext(); dao.createOrUpdate(maplayerobject))
                    {
                        maplayerobject = (MapLayerObject)iterator.next();

                        int layerId = maplayerobject.getLayerId();
                        Log.w("DATABASE", (new StringBuilder("LAYER = layerId ")).append(layerId).toString());
                        ObjectMapper objectmapper1 = new ObjectMapper();

                        LinkedHashMap linkedhashmap = (LinkedHashMap) maplayerobject.getExtentNode();
                        if ( linkedhashmap != null )
                            maplayerobject.setExtent( objectmapper1.writeValueAsString(linkedhashmap) );

                        linkedhashmap = (LinkedHashMap) maplayerobject.getDrawingInfoNode();
                        if ( linkedhashmap != null )
                            maplayerobject.setDrawingInfo( objectmapper1.writeValueAsString(linkedhashmap) );

                        MapLayerFieldObject maplayerfieldobject;
                        LinkedHashMap linkedhashmap1;
                        for( Iterator iterator2 = maplayerobject.getFields().iterator(); iterator2.hasNext(); dao1.createOrUpdate(maplayerfieldobject))
                        {
                            maplayerfieldobject = (MapLayerFieldObject) iterator2.next();
                            Log.w("DATABASE", (new StringBuilder(" FIELD = ")).append(maplayerfieldobject.getInternalFieldId()).append(", alias = ").append(maplayerfieldobject.getAlias()).toString());
                            maplayerfieldobject.setLayerId(layerId);
                            linkedhashmap1 = (LinkedHashMap) maplayerfieldobject.getDomainNode();
                            if ( linkedhashmap1 != null )
                                maplayerfieldobject.setDomain( objectmapper1.writeValueAsString(linkedhashmap1) );
                        }
                    }

                    // log how many rows are stored
                    List list1 = dao.queryForAll();
                    int table_size_maplayerobject = list1.size();
                    Log.w("DATABASE", (new StringBuilder("STORED ")).append(table_size_maplayerobject).append(" MAPLAYER CONFIG").toString());

                    List list2 = dao1.queryForAll();
                    int table_size_maplayerfieldobject = list2.size();
                    Log.w("DATABASE", (new StringBuilder("STORED ")).append(table_size_maplayerfieldobject).append(" FIELDS CONFIG").toString());
                }
                catch( Exception exception )
                {
                    Log.v("DATABASE", exception.getMessage());
                }
                System.out.println("finished parsing");
            }
        }
        catch( JsonParseException jsonparseexception )
        { jsonparseexception.printStackTrace(); }
        catch( IOException ioexception )
        { ioexception.printStackTrace(); }
        catch( Exception exception1 )
        {
            exception1.printStackTrace();
        }

        fragment.CheckDataLoaded();
    }
}
