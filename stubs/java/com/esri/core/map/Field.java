// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.map.Field (not available here).
package com.esri.core.map;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

/**
 * A field of a layer or table, read from {"name","type","alias","length","editable","nullable"}.
 * The field type is an int code: 20, 30, ... 140 for the REST type names in TYPE_NAMES, in order.
 * Only esriFieldTypeOID = 80 is fixed by the callers, the other codes are this stand-in's own.
 */
public class Field implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int esriFieldTypeOID = 80;
    /** For a type name not in TYPE_NAMES. */
    public static final int esriFieldTypeUnknown = -1;

    // REST type names in the order of their codes 20, 30, ... 140
    private static final List<String> TYPE_NAMES = Arrays.asList("esriFieldTypeSmallInteger",
            "esriFieldTypeInteger", "esriFieldTypeSingle", "esriFieldTypeDouble", "esriFieldTypeString",
            "esriFieldTypeDate", "esriFieldTypeOID", "esriFieldTypeGeometry", "esriFieldTypeBlob",
            "esriFieldTypeRaster", "esriFieldTypeGUID", "esriFieldTypeGlobalID", "esriFieldTypeXML");

    private String name;
    private String alias;
    private int fieldType = esriFieldTypeUnknown;
    private int length;
    private boolean editable;
    private boolean nullable;

    /**
     * Reads the field object the parser is on (or the first value of a fresh parser) and leaves
     * the parser on its END_OBJECT.
     */
    public static Field fromJson(JsonParser parser) throws IOException {
        if (!JsonUtil.isObjectStart(parser)) {
            return null;
        }
        JsonNode node = JsonUtil.readNode(parser);
        Field field = new Field();
        field.name = node.path("name").getTextValue();
        field.alias = node.path("alias").getTextValue();
        int index = TYPE_NAMES.indexOf(node.path("type").getTextValue());
        field.fieldType = index < 0 ? esriFieldTypeUnknown : 20 + 10 * index;
        field.length = node.path("length").getIntValue();
        field.editable = node.path("editable").getBooleanValue();
        field.nullable = node.path("nullable").getBooleanValue();
        return field;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public int getFieldType() {
        return fieldType;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Field)) {
            return false;
        }
        Field o = (Field) obj;
        return Objects.equals(name, o.name) && Objects.equals(alias, o.alias) && fieldType == o.fieldType
                && length == o.length && editable == o.editable && nullable == o.nullable;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, alias, fieldType, length, editable, nullable);
    }
}
