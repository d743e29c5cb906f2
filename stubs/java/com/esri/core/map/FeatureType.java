// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.map.FeatureType (not available here).
package com.esri.core.map;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

/**
 * A feature type (subtype) of a layer, read from {"id","name",...}; the id is kept as text.
 */
public class FeatureType implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    /** Reads the object the parser is on and leaves the parser on its END_OBJECT. */
    public static FeatureType fromJson(JsonParser parser) throws IOException {
        if (!JsonUtil.isObjectStart(parser)) {
            return null;
        }
        JsonNode node = JsonUtil.readNode(parser);
        FeatureType type = new FeatureType();
        JsonNode id = node.get("id");
        type.id = id == null || id.isNull() ? null : id.asText();
        type.name = node.path("name").getTextValue();
        return type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FeatureType)) {
            return false;
        }
        FeatureType o = (FeatureType) obj;
        return Objects.equals(id, o.id) && Objects.equals(name, o.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
