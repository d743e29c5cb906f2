// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.map.FeatureSet (not available here).
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.internal.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * The features of a query reply with their fields, spatial reference and geometry type, or the
 * object ids of a returnIdsOnly reply.
 */
public class FeatureSet {
    private Graphic[] graphics;
    private Field[] fields;
    private SpatialReference spatialReference;
    private Geometry.Type geometryType;
    private int[] objectIds;

    public FeatureSet() {
    }

    /**
     * Reads a /query reply {"geometryType","spatialReference","fields":[..],"features":[..]} or
     * {"objectIdFieldName","objectIds":[..]} from a fresh parser or one on the START_OBJECT.
     * Features keep the reply's order; when maxFeatures > 0 only the first maxFeatures are kept.
     * Each feature's uid is its object id.
     * Null when the reply is not an object.
     */
    public static FeatureSet fromJson(JsonParser parser, int maxFeatures) throws Exception {
        if (!JsonUtil.isObjectStart(parser)) {
            return null;
        }
        FeatureSet featureSet = new FeatureSet();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();
            parser.nextToken();
            if ("geometryType".equals(name)) {
                featureSet.geometryType = JsonUtils.toGeometryType(parser.getText());
            } else if ("spatialReference".equals(name)) {
                featureSet.spatialReference = SpatialReference.fromJson(parser);
            } else if ("fields".equals(name) && parser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<Field> fields = new ArrayList<Field>();
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    fields.add(Field.fromJson(parser));
                }
                featureSet.setFields(fields);
            } else if ("features".equals(name) && parser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<Graphic> graphics = new ArrayList<Graphic>();
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    if (maxFeatures > 0 && graphics.size() >= maxFeatures) {
                        parser.skipChildren();
                    } else {
                        graphics.add(JsonUtils.parseGraphic(parser));
                    }
                }
                featureSet.graphics = graphics.toArray(new Graphic[0]);
            } else if ("objectIds".equals(name) && parser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<Integer> ids = new ArrayList<Integer>();
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    ids.add(parser.getIntValue());
                }
                featureSet.objectIds = new int[ids.size()];
                for (int i = 0; i < ids.size(); i++) {
                    featureSet.objectIds[i] = ids.get(i);
                }
            } else {
                parser.skipChildren();
            }
        }
        featureSet.setUids();
        return featureSet;
    }

    /** The features; null for a returnIdsOnly reply. */
    public Graphic[] getGraphics() {
        return graphics;
    }

    public void setGraphics(Graphic[] graphics) {
        this.graphics = graphics;
    }

    public Field[] getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields == null ? null : fields.toArray(new Field[0]);
        setUids();
    }

    /** Gives each feature the value of the OID field as uid: it is a stored feature. */
    private void setUids() {
        for (int i = 0; graphics != null && fields != null && i < fields.length; i++) {
            if (fields[i].getFieldType() == Field.esriFieldTypeOID) {
                for (Graphic graphic : graphics) {
                    Object id = graphic == null ? null : graphic.getAttributeValue(fields[i].getName());
                    if (id instanceof Number) {
                        graphic.setUid(((Number) id).intValue());
                    }
                }
            }
        }
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public void setSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public Geometry.Type getGeometryType() {
        return geometryType;
    }

    void setGeometryType(Geometry.Type geometryType) {
        this.geometryType = geometryType;
    }

    /** The object ids of a returnIdsOnly reply; null otherwise. */
    public int[] getObjectIds() {
        return objectIds;
    }
}
