// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.geometry.Polygon (not available here).
package com.esri.core.geometry;

/**
 * Rings are closed implicitly: the last point connects back to the first.
 */
public class Polygon extends MultiPath {
    private static final long serialVersionUID = 1L;

    @Override
    public Type getType() {
        return Type.Polygon;
    }
}
