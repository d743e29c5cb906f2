// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.geometry.SpatialReference (not available here).
package com.esri.core.geometry;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

/**
 * A spatial reference given by a well-known id (wkid) or by well-known text (wkt). getID() is
 * negative when there is no wkid: create(-1) means "no reference", create(wkt) a WKT-only one.
 */
public final class SpatialReference implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int WKID_WGS84 = 4326;
    public static final int WKID_WGS84_WEB_MERCATOR_AUXILIARY_SPHERE = 102100;

    private final int wkid;
    private final String wkt;

    private SpatialReference(int wkid, String wkt) {
        this.wkid = wkid;
        this.wkt = wkt;
    }

    public static SpatialReference create(int wkid) {
        return new SpatialReference(wkid, null);
    }

    public static SpatialReference create(String wkt) {
        return new SpatialReference(-1, wkt);
    }

    /**
     * Reads {"wkid":n[,"latestWkid":m]} or {"wkt":".."} from a fresh parser or one on the object's
     * START_OBJECT, leaving it on the END_OBJECT. Returns null when the value is not an object.
     */
    public static SpatialReference fromJson(JsonParser parser) throws IOException {
        if (!JsonUtil.isObjectStart(parser)) {
            return null;
        }
        return fromJson(JsonUtil.readNode(parser));
    }

    static SpatialReference fromJson(JsonNode node) {
        if (node == null || !node.isObject()) {
            return null;
        }
        JsonNode id = node.get("wkid");
        if (id == null || !id.isNumber()) {
            id = node.get("latestWkid");
        }
        JsonNode text = node.get("wkt");
        int wkid = id != null && id.isNumber() ? id.getIntValue() : -1;
        String wkt = text != null && text.isTextual() ? text.getTextValue() : null;
        if (wkid < 0 && wkt == null) {
            return null;
        }
        return new SpatialReference(wkid, wkt);
    }

    public int getID() {
        return wkid;
    }

    public String getText() {
        return wkt;
    }

    /**
     * Degree for geographic references, metre for projected ones, null for no reference.
     */
    public Unit getUnit() {
        if (wkid >= 0) {
            return isGeographicWkid(wkid) ? Unit.DEGREE : Unit.METRE;
        }
        if (wkt != null) {
            return wkt.trim().startsWith("GEOGCS") ? Unit.DEGREE : Unit.METRE;
        }
        return null;
    }

    // EPSG geographic codes lie in 4000-4999, Esri's in 37000-37999 and 104000-104999.
    private static boolean isGeographicWkid(int id) {
        return (id >= 4000 && id < 5000) || (id >= 37000 && id < 38000) || (id >= 104000 && id < 105000);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SpatialReference)) {
            return false;
        }
        SpatialReference other = (SpatialReference) obj;
        return wkid == other.wkid && Objects.equals(wkt, other.wkt);
    }

    @Override
    public int hashCode() {
        return 31 * wkid + (wkt == null ? 0 : wkt.hashCode());
    }

    @Override
    public String toString() {
        if (wkid >= 0) {
            return "SpatialReference[wkid=" + wkid + "]";
        }
        return wkt != null ? "SpatialReference[wkt=" + wkt + "]" : "SpatialReference[none]";
    }
}
