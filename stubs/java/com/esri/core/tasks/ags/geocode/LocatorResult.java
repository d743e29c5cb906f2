// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.tasks.ags.geocode.LocatorResult
// (not available here).
package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import java.util.Objects;

/** What geocode and reverse-geocode results share: a location and the spatial reference it is given in. */
public class LocatorResult {
    protected Point location;

    protected SpatialReference spatialReference;

    public LocatorResult() {
    }

    public Point getLocation() {
        return location;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    @Override
    public int hashCode() {
        return Objects.hash(location, spatialReference);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LocatorResult other = (LocatorResult) obj;
        return Objects.equals(location, other.location) && Objects.equals(spatialReference, other.spatialReference);
    }
}
