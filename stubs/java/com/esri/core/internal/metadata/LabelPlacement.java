// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.internal.metadata.LabelPlacement (not available here).
package com.esri.core.internal.metadata;

import java.io.Serializable;

/** A label placement as the service names it, e.g. "esriServerPointLabelPlacementAboveRight". */
public final class LabelPlacement implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String value;

    public LabelPlacement(String value) {
        this.value = value;
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LabelPlacement
                && (value == null ? ((LabelPlacement) obj).value == null : value.equals(((LabelPlacement) obj).value));
    }
}
