// Stand-in for the ArcGIS Runtime SDK for Android interface com.esri.android.map.event.OnSingleTapListener (not available here).
package com.esri.android.map.event;

import java.io.Serializable;

/** Told of a tap on the map view, in screen pixels. */
public interface OnSingleTapListener extends Serializable {
    void onSingleTap(float x, float y);
}
