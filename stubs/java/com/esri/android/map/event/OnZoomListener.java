// Stand-in for the ArcGIS Runtime SDK for Android interface com.esri.android.map.event.OnZoomListener (not available here).
package com.esri.android.map.event;

import java.io.Serializable;

/**
 * Called before and after each change of the map's resolution. The pivot is in screen pixels;
 * the factor is the old resolution divided by the new one (above 1 when zooming in).
 */
public interface OnZoomListener extends Serializable {
    void preAction(float pivotX, float pivotY, double factor);

    void postAction(float pivotX, float pivotY, double factor);
}
