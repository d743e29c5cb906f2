// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.map.popup.PopupInfo (not available here).
package com.esri.core.map.popup;

import com.esri.core.internal.metadata.LayerServiceInfo;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a popup shows for a layer's features: the layer's fields and feature types, filled by
 * PopupInfoUtil.setLayer. It is initialized once its layer is set.
 */
public class PopupInfo {

    LayerServiceInfo layer;
    Map<String, Field> fields = new LinkedHashMap<String, Field>();
    Map<String, FeatureType> types = new LinkedHashMap<String, FeatureType>();
    String typeIdField;
    boolean webMapFeatureCollection;
    UserCredentials credential;

    public boolean isInitialized() {
        return layer != null;
    }
}
