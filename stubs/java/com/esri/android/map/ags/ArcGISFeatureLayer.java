// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.android.map.ags.ArcGISFeatureLayer (not available here).
package com.esri.android.map.ags;

import com.esri.android.map.GraphicsLayer;

/**
 * A graphics layer of one service layer's features. Nothing in the tree creates one (the callers
 * only test for it), so it is abstract here.
 */
public abstract class ArcGISFeatureLayer extends GraphicsLayer {

    public abstract String getDisplayField();
}
