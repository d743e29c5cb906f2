// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.android.map.Layer (not available here).
package com.esri.android.map;

import com.esri.core.geometry.SpatialReference;

/** A layer of a MapView: a name, visibility and scale range; initialized once added to a map. */
public abstract class Layer {

    /** The map this layer was added to, or null. */
    MapView map;
    boolean initialized;

    private String name;
    private boolean visible = true;
    private double minScale;
    private double maxScale;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setMinScale(double minScale) {
        this.minScale = minScale;
    }

    public void setMaxScale(double maxScale) {
        this.maxScale = maxScale;
    }

    /** The spatial reference this layer's data comes in, or null when it imposes none. */
    public SpatialReference getSpatialReference() {
        return null;
    }

    /** Detaches the layer from its map. */
    public void recycle() {
        map = null;
        initialized = false;
    }
}
