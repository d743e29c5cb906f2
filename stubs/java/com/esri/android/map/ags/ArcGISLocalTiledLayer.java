// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.android.map.ags.ArcGISLocalTiledLayer (not available here).
package com.esri.android.map.ags;

import com.esri.android.map.Layer;
import com.esri.core.geometry.SpatialReference;

/** A layer of tiles from a local tile package; no tiles are read here. Its tiles are in Web Mercator. */
public class ArcGISLocalTiledLayer extends Layer {

    public ArcGISLocalTiledLayer(String path, boolean initialize) {
    }

    @Override
    public SpatialReference getSpatialReference() {
        return SpatialReference.create(SpatialReference.WKID_WGS84_WEB_MERCATOR_AUXILIARY_SPHERE);
    }
}
