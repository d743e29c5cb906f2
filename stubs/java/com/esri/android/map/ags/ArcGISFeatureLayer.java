// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.android.map.ags.ArcGISFeatureLayer (not available here).
package com.esri.android.map.ags;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.internal.metadata.LayerInfo;

/** A graphics layer of one service layer's features, described by that layer's metadata. */
public class ArcGISFeatureLayer extends GraphicsLayer {

    private final LayerInfo layerInfo;

    public ArcGISFeatureLayer(LayerInfo layerInfo) {
        this.layerInfo = layerInfo;
    }

    public String getDisplayField() {
        return layerInfo.getDisplayField();
    }
}
