// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.symbol.MarkerSymbol (not available here).
package com.esri.core.symbol;

/**
 * A symbol drawn at a point: its size and rotation angle (degrees).
 */
public abstract class MarkerSymbol extends Symbol {
    private static final long serialVersionUID = 1L;

    float angle;
    float width;
    float height;

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getAngle() {
        return angle;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
