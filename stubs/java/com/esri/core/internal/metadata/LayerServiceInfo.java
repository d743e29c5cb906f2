// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.internal.metadata.LayerServiceInfo (not available here).
package com.esri.core.internal.metadata;

import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;

/** The service description of one feature layer, read through the LayerInfo it wraps. */
public class LayerServiceInfo {

    private final LayerInfo layerInfo;

    public LayerServiceInfo(LayerInfo layerInfo) {
        this.layerInfo = layerInfo;
    }

    public Field[] getFields() {
        return layerInfo.getFields();
    }

    public FeatureType[] getTypes() {
        return layerInfo.getFeatureTypes();
    }

    public String getTypeIdField() {
        return layerInfo.getTypeIdField();
    }

    /** The service's capabilities list, e.g. "Create,Delete,Query,Update,Editing". */
    public String getCapabilities() {
        return layerInfo.getCapabilities();
    }

    public boolean isAllowGeometryUpdates() {
        return layerInfo.isAllowGeometryUpdates();
    }
}
