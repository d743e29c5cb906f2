// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.internal.util.CoreUtil (not available here).
package com.esri.core.internal.util;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MapGeometry;
import com.esri.core.geometry.SpatialReference;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.JsonParser;

public final class CoreUtil {
    /** The wkids that all name Web Mercator (auxiliary sphere). */
    private static final List<Integer> WEB_MERCATOR_WKIDS = Arrays.asList(102100, 3857, 102113, 900913);

    private CoreUtil() {
    }

    /** See JsonUtil.isObjectStart. */
    public static boolean isStartObject(JsonParser parser) throws IOException {
        return JsonUtil.isObjectStart(parser);
    }

    /** See GeometryEngine.jsonToGeometry. */
    public static MapGeometry parseMapGeometry(JsonParser parser) throws IOException {
        return GeometryEngine.jsonToGeometry(parser);
    }

    /** See JsonUtils.toGeometryType. */
    public static Geometry.Type toGeometryType(String name) {
        return JsonUtils.toGeometryType(name);
    }

    /**
     * Equal references, or two wkids that both name Web Mercator. Two nulls are the same.
     */
    public static boolean isSameSpatialReference(SpatialReference a, SpatialReference b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.equals(b) || (WEB_MERCATOR_WKIDS.contains(a.getID()) && WEB_MERCATOR_WKIDS.contains(b.getID()));
    }
}
