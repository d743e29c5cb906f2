/*
 * Runs when a map service's layers JSON has downloaded. It parses the file with Jackson into a
 * layers config and writes every layer, and every field of each layer, to the local database
 * through ORMLite. Nested extent, drawingInfo and domain objects come out of Jackson as maps and
 * are turned back into JSON text before each row is written. Every field row is given its layer's
 * id. The fragment's progress views are switched through its handler first, and its
 * CheckDataLoaded is called last.
 */
package com.talrorel.emb;

import android.util.Log;
import android.view.View;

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

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

class LayersJsonDownloadFinishListener implements OnDownloadDidFinishListener
{
    final MainActivity.CursorLoaderListFragment fragment;

    LayersJsonDownloadFinishListener(MainActivity.CursorLoaderListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void OnDownloadDidFinish( String localFilePath, Object obj, boolean success )
    {
        // Posted to the fragment's handler so the views are changed on the handler's thread; this
        // swaps the download bar for the loading bar while parsing runs.
        fragment.progressBarHandler
                .post( new Runnable() {
                    public void run()
                    {
                        fragment.m_loadingProgressBar.setVisibility(View.VISIBLE);
                        fragment.m_downloadProgressBar.setVisibility(View.INVISIBLE);
                    }
                } );
        Log.v("CACHE", "JSON CONFIG Loaded = " + localFilePath);
        MapCacheObject mapCache = (MapCacheObject)obj;

        File file = new File(localFilePath);

        try
        {
            ObjectMapper mapper = new ObjectMapper();
            // Properties in the reply that MapServiceLayersConfig has no slot for are skipped
            // instead of failing the whole read.
            mapper.configure( DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            JsonFactory jsonFactory = new JsonFactory();
            if ( file != null )
            {
                JsonParser jsonParser = jsonFactory.createJsonParser(file);
                MapServiceLayersConfig layersConfig = mapper.readValue(jsonParser, MapServiceLayersConfig.class);
                try
                {
                    DatabaseManager databaseManager = new DatabaseManager(fragment.mContext);
                    ConnectionSource connectionSource = databaseManager.getHelper().getConnectionSource();
                    // Both tables are created if missing, so the DAOs below work even on a
                    // database that lacks them.
                    TableUtils.createTableIfNotExists(connectionSource, MapLayerObject.class);
                    TableUtils.createTableIfNotExists(connectionSource, MapLayerFieldObject.class);
                    Dao<MapLayerObject, Integer> layerDao = databaseManager.getHelper().getDao(MapLayerObject.class);
                    Dao<MapLayerFieldObject, Integer> fieldDao = databaseManager.getHelper().getDao(MapLayerFieldObject.class);
                    MapLayerObject layer;
                    // The loop's update part stores the layer with createOrUpdate after the body
                    // runs, so the extent and drawing text set below are already in place. Because
                    // the layer id is the primary key, a second download updates those layer rows
                    // rather than adding new ones.
                    for(Iterator layerIterator = layersConfig.getLayers().iterator(); layerIterator.hasNext(); layerDao.createOrUpdate(layer))
                    {
                        layer = (MapLayerObject)layerIterator.next();

                        int layerId = layer.getLayerId();
                        Log.w("DATABASE", "LAYER = layerId " + layerId);
                        ObjectMapper nodeMapper = new ObjectMapper();

                        // Jackson reads nested objects as maps; writing them back as JSON text
                        // lets them fit a single string column. With no extent in the reply the
                        // column stays null.
                        LinkedHashMap node = (LinkedHashMap) layer.getExtentNode();
                        if ( node != null )
                            layer.setExtent( nodeMapper.writeValueAsString(node) );

                        node = (LinkedHashMap) layer.getDrawingInfoNode();
                        if ( node != null )
                            layer.setDrawingInfo( nodeMapper.writeValueAsString(node) );

                        MapLayerFieldObject field;
                        LinkedHashMap domainNode;
                        // Each field is likewise stored by the loop's update part, after its layer
                        // id and domain text are set.
                        for( Iterator fieldIterator = layer.getFields().iterator(); fieldIterator.hasNext(); fieldDao.createOrUpdate(field))
                        {
                            field = (MapLayerFieldObject) fieldIterator.next();
                            Log.w("DATABASE", " FIELD = " + field.getInternalFieldId() + ", alias = " + field.getAlias());
                            field.setLayerId(layerId);
                            domainNode = (LinkedHashMap) field.getDomainNode();
                            if ( domainNode != null )
                                field.setDomain( nodeMapper.writeValueAsString(domainNode) );
                        }
                    }

                    // log how many rows are stored
                    Log.w("DATABASE", "STORED " + layerDao.queryForAll().size() + " MAPLAYER CONFIG");
                    Log.w("DATABASE", "STORED " + fieldDao.queryForAll().size() + " FIELDS CONFIG");
                }
                catch( Exception exception )
                {
                    Log.v("DATABASE", exception.getMessage());
                }
                System.out.println("finished parsing");
            }
        }
        catch( JsonParseException jsonParseException )
        { jsonParseException.printStackTrace(); }
        catch( IOException ioException )
        { ioException.printStackTrace(); }
        catch( Exception exception )
        {
            exception.printStackTrace();
        }

        // Reached on every path, including a parse failure, since each catch above only prints the
        // trace.
        fragment.CheckDataLoaded();
    }
}
