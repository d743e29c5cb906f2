// Stand-in for the ArcGIS Runtime SDK for Android interface com.esri.android.map.event.OnPanListener (not available here).
package com.esri.android.map.event;

import java.io.Serializable;

/** Pan events of the map view, in screen pixels. */
public interface OnPanListener extends Serializable {
    void prePointerMove(float fromx, float fromy, float tox, float toy);

    void postPointerMove(float fromx, float fromy, float tox, float toy);

    void prePointerUp(float fromx, float fromy, float tox, float toy);

    void postPointerUp(float fromx, float fromy, float tox, float toy);
}
