// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.map.Graphic (not available here).
package com.esri.core.map;

import com.esri.android.map.InfoTemplate;
import com.esri.core.geometry.Geometry;
import com.esri.core.symbol.Symbol;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A geometry with its symbol, attributes and info template. The attributes are copied in, in the
 * given order, and never null. getUid() is -1 for a graphic made here; a feature that a FeatureSet
 * reads from a server reply carries its object id, as a stored feature.
 */
public class Graphic implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Geometry geometry;
    private final Symbol symbol;
    private final LinkedHashMap<String, Object> attributes;
    private final InfoTemplate infoTemplate;
    private int uid = -1;

    public Graphic(Geometry geometry, Symbol symbol) {
        this(geometry, symbol, null, null);
    }

    public Graphic(Geometry geometry, Symbol symbol, Map<String, Object> attributes, InfoTemplate infoTemplate) {
        this.geometry = geometry;
        this.symbol = symbol;
        this.attributes = attributes == null ? new LinkedHashMap<String, Object>()
                : new LinkedHashMap<String, Object>(attributes);
        this.infoTemplate = infoTemplate;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public Symbol getSymbol() {
        return symbol;
    }

    /** The attributes (read-only view). */
    public Map<String, Object> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    public Object getAttributeValue(String name) {
        return attributes.get(name);
    }

    public String[] getAttributeNames() {
        return attributes.keySet().toArray(new String[0]);
    }

    public int getUid() {
        return uid;
    }

    void setUid(int uid) {
        this.uid = uid;
    }

    public InfoTemplate getInfoTemplate() {
        return infoTemplate;
    }
}
