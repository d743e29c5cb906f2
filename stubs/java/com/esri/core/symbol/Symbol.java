// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.symbol.Symbol (not available here).
package com.esri.core.symbol;

import android.graphics.Color;

import java.io.Serializable;
import java.util.Locale;

import org.codehaus.jackson.JsonNode;

/**
 * Base of the symbols; subclasses compare by value. Holds the readers for Esri JSON symbol values.
 */
public abstract class Symbol implements Serializable {
    private static final long serialVersionUID = 1L;

    /** An Esri JSON colour [r,g,b,a] (alpha 0-255, optional) as an Android ARGB int; 0 when absent. */
    static int color(JsonNode color) {
        if (color == null || !color.isArray() || color.size() < 3) {
            return 0;
        }
        int alpha = color.size() > 3 ? color.get(3).getIntValue() : 255;
        return Color.argb(alpha, color.get(0).getIntValue(), color.get(1).getIntValue(), color.get(2).getIntValue());
    }

    /** A number member of the node; 0 when absent. */
    static float number(JsonNode node, String name) {
        return (float) node.path(name).getDoubleValue();
    }

    /**
     * The "style" member of the node, e.g. "esriSLSDashDot" with prefix "esriSLS", as the enum
     * constant DASH_DOT; the fallback when absent or unknown.
     */
    static <E extends Enum<E>> E style(JsonNode node, String prefix, Class<E> type, E fallback) {
        String style = node.path("style").getTextValue();
        if (style == null || !style.startsWith(prefix)) {
            return fallback;
        }
        String name = style.substring(prefix.length()).replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase(Locale.ROOT);
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
