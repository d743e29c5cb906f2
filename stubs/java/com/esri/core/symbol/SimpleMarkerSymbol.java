// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.symbol.SimpleMarkerSymbol (not available here).
package com.esri.core.symbol;

import java.util.Objects;

import org.codehaus.jackson.JsonNode;

/**
 * A simple marker: colour, size (its width and height), style (esriSMS), angle and an optional
 * outline.
 */
public class SimpleMarkerSymbol extends MarkerSymbol {
    private static final long serialVersionUID = 1L;

    public enum STYLE {
        CIRCLE, CROSS, DIAMOND, SQUARE, X, TRIANGLE
    }

    private final int color;
    private final STYLE style;
    private final SimpleLineSymbol outline;

    /** From {"type":"esriSMS","style","color","size","angle","outline":{"color","width"}}. */
    public SimpleMarkerSymbol(JsonNode node) {
        // Only Esri JSON builds this stub; the SDK class also has a constructor taking a colour,
        // an integer size and a STYLE, the usual way to make a marker in code.
        this.color = color(node.get("color"));
        this.style = style(node, "esriSMS", STYLE.class, STYLE.CIRCLE);
        this.width = number(node, "size");
        this.height = this.width;
        this.angle = number(node, "angle");
        JsonNode outline = node.get("outline");
        this.outline = outline != null && outline.isObject() ? new SimpleLineSymbol(outline) : null;
    }

    public int getColor() {
        return color;
    }

    public float getSize() {
        return width;
    }

    public STYLE getStyle() {
        return style;
    }

    public SimpleLineSymbol getOutline() {
        return outline;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SimpleMarkerSymbol)) {
            return false;
        }
        SimpleMarkerSymbol o = (SimpleMarkerSymbol) obj;
        return color == o.color && style == o.style && Float.compare(width, o.width) == 0
                && Float.compare(angle, o.angle) == 0 && Objects.equals(outline, o.outline);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, style, width, angle, outline);
    }
}
