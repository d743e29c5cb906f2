// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.internal.util.JsonUtils (not available here).
package com.esri.core.internal.util;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MapGeometry;
import com.esri.core.map.Graphic;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * JSON helpers of the task classes; the geometry type names are kept here once.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** See JsonUtil.isObjectStart. */
    public static boolean isObjectStart(JsonParser parser) throws IOException {
        return JsonUtil.isObjectStart(parser);
    }

    /** See JsonUtil.isObjectStart. */
    public static boolean isValidJsonObject(JsonParser parser) throws IOException {
        return JsonUtil.isObjectStart(parser);
    }

    /** "esriGeometryPoint" etc. to the geometry type; null for null or an unknown name. */
    public static Geometry.Type toGeometryType(String name) {
        for (Geometry.Type type : Geometry.Type.values()) {
            if (name != null && name.equals(toGeometryTypeString(type))) {
                return type;
            }
        }
        return null;
    }

    /** The REST name of a geometry type ("esriGeometryPoint" etc.); null for the others. */
    public static String toGeometryTypeString(Geometry.Type type) {
        if (type == null) {
            return null;
        }
        switch (type) {
        case Point:
            return "esriGeometryPoint";
        case MultiPoint:
            return "esriGeometryMultipoint";
        case Polyline:
            return "esriGeometryPolyline";
        case Polygon:
            return "esriGeometryPolygon";
        case Envelope:
            return "esriGeometryEnvelope";
        default:
            return null;
        }
    }

    /** See toGeometryTypeString. */
    public static String getGeometryTypeName(Geometry.Type type) {
        return toGeometryTypeString(type);
    }

    /**
     * Reads one feature {"attributes":{..},"geometry":{..}} from the object the parser is on and
     * leaves the parser on its END_OBJECT. Attribute values keep their JSON kind: Integer, Long,
     * Double, String, Boolean or null. Null when the value is not an object.
     */
    public static Graphic parseGraphic(JsonParser parser) throws IOException {
        if (!JsonUtil.isObjectStart(parser)) {
            return null;
        }
        Geometry geometry = null;
        Map<String, Object> attributes = new LinkedHashMap<String, Object>();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();
            parser.nextToken();
            if ("geometry".equals(name)) {
                geometry = parseGeometry(parser);
            } else if ("attributes".equals(name)) {
                JsonNode node = JsonUtil.readNode(parser);
                Iterator<Map.Entry<String, JsonNode>> fields = node.getFields();
                while (fields.hasNext()) {
                    Map.Entry<String, JsonNode> field = fields.next();
                    attributes.put(field.getKey(), toValue(field.getValue()));
                }
            } else {
                parser.skipChildren();
            }
        }
        return new Graphic(geometry, null, attributes, null);
    }

    private static Object toValue(JsonNode value) {
        if (value.isInt()) {
            return value.getIntValue();
        } else if (value.isLong()) {
            return value.getLongValue();
        } else if (value.isNumber()) {
            return value.getNumberValue();
        } else if (value.isTextual()) {
            return value.getTextValue();
        } else if (value.isBoolean()) {
            return value.getBooleanValue();
        } else if (value.isNull()) {
            return null;
        }
        return value.toString();
    }

    /** The geometry of GeometryEngine.jsonToGeometry, or null. */
    public static Geometry parseGeometry(JsonParser parser) throws IOException {
        MapGeometry mapGeometry = GeometryEngine.jsonToGeometry(parser);
        return mapGeometry == null ? null : mapGeometry.getGeometry();
    }

    public static JsonGenerator createJsonGenerator(Writer writer) throws IOException {
        return new JsonFactory().createJsonGenerator(writer);
    }
}
