// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.symbol.SimpleFillSymbol (not available here).
package com.esri.core.symbol;

import java.util.Objects;

import org.codehaus.jackson.JsonNode;

/**
 * An area fill: colour, style (esriSFS) and an optional outline.
 */
public class SimpleFillSymbol extends Symbol {
    private static final long serialVersionUID = 1L;

    public enum STYLE {
        SOLID, NULL, HORIZONTAL, VERTICAL, FORWARD_DIAGONAL, BACKWARD_DIAGONAL, CROSS, DIAGONAL_CROSS
    }

    /**
     * Colour and style are final, with no setters in this stub, unlike the SDK class, which offers
     * setAlpha and a constructor taking a colour and a STYLE.
     */
    private final int color;
    private final STYLE style;
    private SimpleLineSymbol outline;

    public SimpleFillSymbol(int color) {
        this.color = color;
        this.style = STYLE.SOLID;
    }

    /** From {"type":"esriSFS","style","color","outline":{..}}. */
    public SimpleFillSymbol(JsonNode node) {
        this.color = color(node.get("color"));
        this.style = style(node, "esriSFS", STYLE.class, STYLE.SOLID);
        JsonNode outline = node.get("outline");
        this.outline = outline != null && outline.isObject() ? new SimpleLineSymbol(outline) : null;
    }

    public int getColor() {
        return color;
    }

    public STYLE getStyle() {
        return style;
    }

    public SimpleLineSymbol getOutline() {
        return outline;
    }

    public void setOutline(SimpleLineSymbol outline) {
        this.outline = outline;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SimpleFillSymbol)) {
            return false;
        }
        SimpleFillSymbol o = (SimpleFillSymbol) obj;
        return color == o.color && style == o.style && Objects.equals(outline, o.outline);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, style, outline);
    }
}
