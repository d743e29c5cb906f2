// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.symbol.TextSymbol (not available here).
package com.esri.core.symbol;

import java.util.Objects;

import org.codehaus.jackson.JsonNode;

/**
 * A text label: text, colour, font size and angle.
 */
public class TextSymbol extends Symbol {
    private static final long serialVersionUID = 1L;

    private final String text;
    private final int color;
    private final float size;
    private final float angle;

    /** From {"type":"esriTS","text","color","angle","font":{"size",..}}. */
    public TextSymbol(JsonNode node) {
        // Built only from JSON here; the SDK class also has a constructor taking font size, text
        // and colour, and setters for them.
        this.text = node.path("text").getTextValue();
        this.color = color(node.get("color"));
        this.size = number(node.path("font"), "size");
        this.angle = number(node, "angle");
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public float getSize() {
        return size;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TextSymbol)) {
            return false;
        }
        TextSymbol o = (TextSymbol) obj;
        return Objects.equals(text, o.text) && color == o.color && Float.compare(size, o.size) == 0
                && Float.compare(angle, o.angle) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, color, size, angle);
    }
}
