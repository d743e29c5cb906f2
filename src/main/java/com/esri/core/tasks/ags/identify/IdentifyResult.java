/*
 * Holds one feature found by an identify request and fills itself from the server's JSON: parse
 * reads the fields of one result object onto this instance and returns it. The fields are
 * package-private and the constructor is not public, so instances come from that parsing and are
 * read through the getters. equals and hashCode use all six fields, making two results with the
 * same layer, values, attributes and geometry equal.
 */
package com.esri.core.tasks.ags.identify;

import com.esri.core.geometry.Geometry;
import com.esri.core.internal.util.JsonUtils;
import com.esri.core.io.EsriServiceException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Encapsulates an entry in the results returned after executing the IdentifyTask. See
 * {@link com.esri.core.tasks.ags.identify.IdentifyTask} for more details.
 * 
 */
public class IdentifyResult implements Serializable {

    private static final long serialVersionUID = 1L;

    int layerId;

    String layerName;

    /**
     * Declared as Object but parse always stores text here, so a numeric value arrives as its
     * string form.
     */
    Object value;

    String displayFieldName;

    /**
     * Built by parse as a HashMap of text values; null when the reply had no attributes key.
     */
    Map<String, Object> attributes;

    Geometry geometry;

    IdentifyResult() {
    }

    /**
     * Gets the geometry feature associated with this result
     * 
     * @return the geometry feature
     */
    public Geometry getGeometry() {
        return geometry;
    }

    /**
     * Gets the ID of the layer where the result was generated.
     * 
     * @return the layer ID
     */
    public int getLayerId() {
        return layerId;
    }

    /**
     * Gets the name of the layer where the result was generated.
     * 
     * @return the layer name, null if it is not available.
     */
    public String getLayerName() {
        return layerName;
    }

    /**
     * Gets the value of the identify result. It is the value found in the attribute of the feature pointed to after
     * executing the identify task.
     * 
     * @return the identify used value, null if it is not available.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Gets the identify result display field.
     * 
     * @return the identify result display field
     */
    public String getDisplayFieldName() {
        return displayFieldName;
    }

    /**
     * Gets the identify result attributes.
     * 
     * @return Map containing the identify result attributes.
     */
    public Map<String, Object> getAttributes() {
        // Returns the stored map itself, so changes to it change this result.
        return attributes;
    }

    /**
     * Expects the parser at the start of one result object, as IdentifyRequest leaves it, and
     * stops on that object's closing brace, so the caller's array loop can move on to the next
     * element.
     */
    final IdentifyResult parse(JsonParser res) throws Exception {
        if (!JsonUtils.isValidJsonObject(res)) {
            throw new EsriServiceException("This identify result cannot be parsed.");
        }

        IdentifyResult result = this;
        // Each pass reads a key and steps to its value; keys not listed are skipped with all
        // nested content, so unknown fields never shift the parser.
        while (res.nextToken() != JsonToken.END_OBJECT) {
            String name = res.getCurrentName();
            res.nextToken();

            if ("layerId".equals(name)) {
                result.layerId = res.getIntValue();
            } else if ("layerName".equals(name)) {
                result.layerName = res.getText();
            } else if ("value".equals(name)) {
                // getText gives the textual form of the value token, so a number such as 42 is
                // kept as "42".
                result.value = res.getText();
            } else if ("displayFieldName".equals(name)) {
                result.displayFieldName = res.getText();
            } else if ("attributes".equals(name)) {
                Map<String, Object> map = new HashMap<String, Object>();
                // Reads pairs until the attributes object closes; a repeated key keeps its last
                // value.
                while (res.nextToken() != JsonToken.END_OBJECT) {
                    String key = res.getCurrentName();
                    res.nextToken();
                    map.put(key, res.getText());
                }
                result.attributes = map;
            } else if ("geometry".equals(name)) {
                result.geometry = JsonUtils.parseGeometry(res);
            } else {
                res.skipChildren();
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        // Starts at 31 plus the attributes hash and folds each remaining field in by multiplying
        // by 31, with null fields counting as 0; every field used here is also compared in equals.
        result += prime + (attributes == null ? 0 : attributes.hashCode());
        result = result * prime + (displayFieldName == null ? 0 : displayFieldName.hashCode());
        result = result * prime + (geometry == null ? 0 : geometry.hashCode());
        result = result * prime + layerId;
        result = result * prime + (layerName == null ? 0 : layerName.hashCode());
        result = result * prime + (value != null ? value.hashCode() : 0);

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match is required, so subclasses never compare equal to this class.
        if (getClass() != obj.getClass())
            return false;

        IdentifyResult other = (IdentifyResult) obj;
        if (attributes == null) {
            if (other.attributes != null)
                return false;
        } else if (!attributes.equals(other.attributes))
            return false;
        if (displayFieldName == null) {
            if (other.displayFieldName != null)
                return false;
        } else if (!displayFieldName.equals(other.displayFieldName))
            return false;
        if (geometry == null) {
            if (other.geometry != null)
                return false;
        } else if (!geometry.equals(other.geometry))
            return false;
        if (layerId != other.layerId)
            return false;
        if (layerName == null) {
            if (other.layerName != null)
                return false;
        } else if (!layerName.equals(other.layerName))
            return false;
        if (value == null) {
            if (other.value != null)
                return false;
        } else if (!value.equals(other.value))
            return false;

        return true;
    }

}
