// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.symbol.SimpleLineSymbol (not available here).
package com.esri.core.symbol;

import java.util.Objects;

import org.codehaus.jackson.JsonNode;

/**
 * A line: colour, width and style (esriSLS).
 */
public class SimpleLineSymbol extends Symbol {
    private static final long serialVersionUID = 1L;

    public enum STYLE {
        SOLID, DASH, DOT, DASH_DOT, DASH_DOT_DOT, NULL
    }

    /**
     * Fixed once built, and there is no constructor taking a STYLE, unlike the SDK class, which
     * has one and also setColor, setWidth and setStyle.
     */
    private final int color;
    private final float width;
    private final STYLE style;

    public SimpleLineSymbol(int color, float width) {
        this.color = color;
        this.width = width;
        this.style = STYLE.SOLID;
    }

    /** From {"type":"esriSLS","style","color","width"}. */
    public SimpleLineSymbol(JsonNode node) {
        this.color = color(node.get("color"));
        this.width = number(node, "width");
        this.style = style(node, "esriSLS", STYLE.class, STYLE.SOLID);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public STYLE getStyle() {
        return style;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SimpleLineSymbol)) {
            return false;
        }
        SimpleLineSymbol o = (SimpleLineSymbol) obj;
        return color == o.color && Float.compare(width, o.width) == 0 && style == o.style;
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, width, style);
    }
}
