// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.map.FeatureTemplate (not available here).
package com.esri.core.map;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

/**
 * A feature template of a layer: {"name","description","drawingTool","prototype":{"attributes":..}}.
 * The prototype is kept as its JSON text.
 */
public class FeatureTemplate implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private String drawingTool;
    private String prototype;

    /** Reads the object the parser is on and leaves the parser on its END_OBJECT. */
    public static FeatureTemplate fromJson(JsonParser parser) throws IOException {
        if (!JsonUtil.isObjectStart(parser)) {
            return null;
        }
        JsonNode node = JsonUtil.readNode(parser);
        FeatureTemplate template = new FeatureTemplate();
        template.name = node.path("name").getTextValue();
        template.description = node.path("description").getTextValue();
        template.drawingTool = node.path("drawingTool").getTextValue();
        template.prototype = node.has("prototype") ? node.get("prototype").toString() : null;
        return template;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FeatureTemplate)) {
            return false;
        }
        FeatureTemplate o = (FeatureTemplate) obj;
        return Objects.equals(name, o.name) && Objects.equals(description, o.description)
                && Objects.equals(drawingTool, o.drawingTool) && Objects.equals(prototype, o.prototype);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, description, drawingTool, prototype);
    }
}
