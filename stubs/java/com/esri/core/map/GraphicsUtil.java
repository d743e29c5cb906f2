// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.map.GraphicsUtil (not available here).
package com.esri.core.map;

import com.esri.core.geometry.Geometry;

public final class GraphicsUtil {
    private GraphicsUtil() {
    }

    public static void updateFeatureSetGeometryType(FeatureSet featureSet, Geometry.Type geometryType) {
        featureSet.setGeometryType(geometryType);
    }
}
