// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.geometry.Polyline (not available here).
package com.esri.core.geometry;

public class Polyline extends MultiPath {
    private static final long serialVersionUID = 1L;

    @Override
    public Type getType() {
        return Type.Polyline;
    }
}
