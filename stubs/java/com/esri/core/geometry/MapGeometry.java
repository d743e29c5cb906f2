// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.geometry.MapGeometry (not available here).
package com.esri.core.geometry;

import java.io.Serializable;
import java.util.Objects;

/**
 * A geometry together with its spatial reference (either may be null).
 */
public class MapGeometry implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Geometry geometry;
    private final SpatialReference spatialReference;

    public MapGeometry(Geometry geometry, SpatialReference spatialReference) {
        this.geometry = geometry;
        this.spatialReference = spatialReference;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MapGeometry)) {
            return false;
        }
        MapGeometry other = (MapGeometry) obj;
        return Objects.equals(geometry, other.geometry) && Objects.equals(spatialReference, other.spatialReference);
    }

    @Override
    public int hashCode() {
        return Objects.hash(geometry, spatialReference);
    }

    @Override
    public String toString() {
        return geometry == null ? "null" : GeometryEngine.geometryToJson(spatialReference, geometry);
    }
}
