// Stand-in for the ArcGIS Runtime SDK for Android interface com.esri.android.map.event.PopupEditingListener (not available here).
package com.esri.android.map.event;

import com.esri.core.geometry.Geometry;

import java.io.Serializable;
import java.util.Map;

/** Editing events of a PopupContainer's toolbar. */
public interface PopupEditingListener extends Serializable {
    void onStartEditing();

    void onSave(Map<String, Object> attributes);

    /** Returns true when the popup should leave editing. */
    boolean onDelete();

    void onGeometryEditing(Geometry geometry);

    void onCancel();
}
