/*
 * Builds the parameters for a reverse lookup: the point, a search distance and an optional output
 * spatial reference ID. validate always accepts.
 */
package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskParameters;

import java.util.LinkedHashMap;
import java.util.Map;

final class ReverseGeocodeRequest extends TaskParameters {
    private static final long serialVersionUID = 1L;

    public SpatialReference outSpatialReference;

    public SpatialReference locationSpatialReference;

    public Point location;

    public double distance;

    public ReverseGeocodeRequest() {
        super();
    }

    @Override
    public final Map<String, String> generateRequestParams() throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Without a location spatial reference the point is sent as bare "x,y" text, e.g. x 1.5
        // and y 2 give "1.5,2.0"; with one, it is sent as geometry JSON carrying that reference.
        params.put(
                "location",
                locationSpatialReference == null ? location.getX() + ","
                        + location.getY()
                        : GeometryEngine.geometryToJson(locationSpatialReference,
                                location));
        // String.valueOf on a double always includes a decimal part, so a distance of 100 is sent
        // as "100.0".
        params.put("distance", String.valueOf(distance));
        if (outSpatialReference != null) {
            params.put("outSR", String.valueOf(outSpatialReference.getID()));
        }

        return params;
    }

    @Override
    public final boolean validate() {
        return true;
    }

}
