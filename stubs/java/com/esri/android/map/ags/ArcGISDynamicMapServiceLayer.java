// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.android.map.ags.ArcGISDynamicMapServiceLayer (not available here).
package com.esri.android.map.ags;

import com.esri.android.map.Layer;

/** A dynamic map service layer; no images are fetched here. */
public class ArcGISDynamicMapServiceLayer extends Layer {
}
