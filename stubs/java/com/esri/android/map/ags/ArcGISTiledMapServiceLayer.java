// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.android.map.ags.ArcGISTiledMapServiceLayer (not available here).
package com.esri.android.map.ags;

import com.esri.android.map.Layer;
import com.esri.core.geometry.SpatialReference;

/** A tiled map service layer; no tiles are fetched here. Its tiles are in Web Mercator. */
public class ArcGISTiledMapServiceLayer extends Layer {

    public ArcGISTiledMapServiceLayer(String url) {
    }

    @Override
    public SpatialReference getSpatialReference() {
        return SpatialReference.create(SpatialReference.WKID_WGS84_WEB_MERCATOR_AUXILIARY_SPHERE);
    }
}
