// Stand-in for the ArcGIS Runtime SDK for Android interface com.esri.android.map.event.OnStatusChangedListener (not available here).
package com.esri.android.map.event;

import java.io.Serializable;

/** Told when the map view or one of its layers changes status. */
public interface OnStatusChangedListener extends Serializable {

    enum STATUS {
        /** The map view knows its spatial reference (source: the map view). */
        INITIALIZED,
        /** A layer was initialized on the map (source: the layer). */
        LAYER_LOADED
    }

    void onStatusChanged(Object source, STATUS status);
}
