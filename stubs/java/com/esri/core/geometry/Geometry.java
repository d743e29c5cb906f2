// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.geometry.Geometry (not available here).
package com.esri.core.geometry;

import java.io.Serializable;

/**
 * Base of the geometries. Subclasses compare by value; toString gives the Esri JSON of the geometry.
 */
public abstract class Geometry implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Type {
        Unknown, Point, Line, Envelope, MultiPoint, Polyline, Polygon
    }

    public abstract Type getType();

    public abstract boolean isEmpty();

    @Override
    public String toString() {
        return GeometryEngine.geometryToJson(null, this);
    }
}
