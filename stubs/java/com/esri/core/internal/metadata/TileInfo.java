// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.internal.metadata.TileInfo (not available here).
package com.esri.core.internal.metadata;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/** The tiling scheme of a cached map service: tile size, dpi, format, origin and levels of detail. */
public final class TileInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    int rows;
    int cols;
    int dpi;
    String format;
    int compressionQuality;
    Point origin;
    SpatialReference spatialReference;
    List<LevelOfDetail> lods = new ArrayList<LevelOfDetail>();

    private TileInfo() {
    }

    /**
     * Reads a tileInfo object. The parser must sit on its START_OBJECT, otherwise null is
     * returned; it is left on the matching END_OBJECT.
     */
    public static TileInfo parse(JsonParser jp) throws Exception {
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            return null;
        }
        TileInfo info = new TileInfo();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken();
            if ("rows".equals(name)) {
                info.rows = jp.getIntValue();
            } else if ("cols".equals(name)) {
                info.cols = jp.getIntValue();
            } else if ("dpi".equals(name)) {
                info.dpi = jp.getIntValue();
            } else if ("format".equals(name)) {
                info.format = jp.getText();
            } else if ("compressionQuality".equals(name)) {
                info.compressionQuality = jp.getIntValue();
            } else if ("origin".equals(name) && jp.getCurrentToken() == JsonToken.START_OBJECT) {
                info.origin = new Point();
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String coordinate = jp.getCurrentName();
                    jp.nextToken();
                    if ("x".equals(coordinate)) {
                        info.origin.setX(jp.getDoubleValue());
                    } else if ("y".equals(coordinate)) {
                        info.origin.setY(jp.getDoubleValue());
                    } else {
                        jp.skipChildren();
                    }
                }
            } else if ("spatialReference".equals(name)) {
                info.spatialReference = SpatialReference.fromJson(jp);
            } else if ("lods".equals(name) && jp.getCurrentToken() == JsonToken.START_ARRAY) {
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    info.lods.add(LevelOfDetail.fromJson(jp));
                }
            } else {
                jp.skipChildren();
            }
        }
        return info;
    }

    @Override
    public String toString() {
        return "TileInfo [rows=" + rows + ", cols=" + cols + ", dpi=" + dpi + ", format=" + format
                + ", compressionQuality=" + compressionQuality + ", origin=" + origin
                + ", spatialReference=" + spatialReference + ", lods=" + lods + "]";
    }

    @Override
    public int hashCode() {
        return Objects.hash(rows, cols, dpi, format, compressionQuality, origin, spatialReference, lods);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TileInfo)) {
            return false;
        }
        TileInfo other = (TileInfo) obj;
        return rows == other.rows && cols == other.cols && dpi == other.dpi
                && compressionQuality == other.compressionQuality && Objects.equals(format, other.format)
                && Objects.equals(origin, other.origin) && Objects.equals(spatialReference, other.spatialReference)
                && lods.equals(other.lods);
    }
}
