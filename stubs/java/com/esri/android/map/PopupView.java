// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.android.map.PopupView (not available here).
package com.esri.android.map;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.android.map.event.PopupEditingListener;
import com.esri.core.internal.metadata.LayerServiceInfo;
import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;
import com.esri.core.map.Graphic;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.map.popup.PopupInfoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A view of one feature: its title (from the graphic's InfoTemplate), then a label (alias, else
 * name) and a value for each of the popup's fields (the graphic's attributes when the popup lists none). The value of
 * the type id field shows the feature type's name. In edit mode each value but the object id is
 * an EditText. Editable and deletable follow the layer's capabilities.
 */
public class PopupView extends LinearLayout {

    boolean editMode;
    boolean hasChanges;
    PopupEditingListener editingListener;
    File attachmentsDir;
    boolean usingCustomCacheDir;
    Graphic graphic;

    private final PopupInfo popupInfo;
    private final TextView title;
    private final List<TextView> texts = new ArrayList<TextView>();
    private final Map<String, TextView> values = new LinkedHashMap<String, TextView>();
    private final Map<String, EditText> editors = new LinkedHashMap<String, EditText>();

    public PopupView(Context context, PopupInfo popupInfo, Graphic graphic) {
        super(context);
        this.popupInfo = popupInfo;
        this.graphic = graphic;
        setOrientation(VERTICAL);
        title = addText(context);
        refreshTitle();
        Map<String, Field> fields = PopupInfoUtil.getFields(popupInfo);
        Collection<String> names = fields == null || fields.isEmpty() ? Arrays.asList(graphic.getAttributeNames())
                : fields.keySet();
        for (String name : names) {
            Field field = fields == null ? null : fields.get(name);
            String alias = field == null ? null : field.getAlias();
            addText(context).setText(alias == null || alias.length() == 0 ? name : alias);
            TextView value = addText(context);
            value.setText(displayValue(name));
            values.put(name, value);
            if (field == null || field.getFieldType() != Field.esriFieldTypeOID) {
                EditText editor = new EditText(context);
                editor.setVisibility(GONE);
                addView(editor);
                texts.add(editor);
                editors.put(name, editor);
            }
        }
    }

    public Graphic getGraphic() {
        return graphic;
    }

    /** Updatable when the layer's capabilities include Update. */
    public boolean isEditable() {
        return hasCapability("Update");
    }

    /** Deletable when the layer's capabilities include Delete. */
    public boolean isDeletable() {
        return hasCapability("Delete");
    }

    public boolean isAllowGeometryUpdates() {
        LayerServiceInfo layer = PopupInfoUtil.getLayer(popupInfo);
        return layer != null && layer.isAllowGeometryUpdates();
    }

    /** Shows editors filled with the current values, or the values again. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (Map.Entry<String, TextView> entry : values.entrySet()) {
            EditText editor = editors.get(entry.getKey());
            if (editor != null) {
                Object value = graphic.getAttributeValue(entry.getKey());
                editor.setText(value == null ? "" : value.toString());
                editor.setVisibility(editMode ? VISIBLE : GONE);
                entry.getValue().setVisibility(editMode ? GONE : VISIBLE);
            }
        }
    }

    public void setHasChanges(boolean hasChanges) {
        this.hasChanges = hasChanges;
    }

    /**
     * The graphic's attributes with the values typed in edit mode put in place. A value typed for
     * a numeric attribute is read as the same number type; an emptied value becomes null.
     */
    public Map<String, Object> getEditedAttributes() {
        Map<String, Object> attributes = new LinkedHashMap<String, Object>(graphic.getAttributes());
        if (editMode) {
            for (Map.Entry<String, EditText> entry : editors.entrySet()) {
                Object original = graphic.getAttributeValue(entry.getKey());
                String text = entry.getValue().getText().toString();
                if (!text.equals(original == null ? "" : original.toString())) {
                    attributes.put(entry.getKey(), parse(text, original));
                }
            }
        }
        return attributes;
    }

    public void refreshTitle() {
        InfoTemplate template = graphic.getInfoTemplate();
        String text = template == null ? null : template.getTitle(graphic);
        title.setText(text);
        title.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setPopupBackground(int color) {
        setBackgroundColor(color);
    }

    public void setPopupTextColor(int color) {
        for (TextView text : texts) {
            text.setTextColor(color);
        }
    }

    /** This view has no buttons (no attachment list), so there is nothing to colour. */
    public void setButtonColors(int defaultStroke, int defaultFill, int pressedStroke, int pressedFill) {
    }

    /** This view keeps no attachment edits, so there is nothing to reset. */
    public void resetAttachments() {
    }

    private TextView addText(Context context) {
        TextView text = new TextView(context);
        addView(text);
        texts.add(text);
        return text;
    }

    private String displayValue(String name) {
        Object value = graphic.getAttributeValue(name);
        if (value == null) {
            return "";
        }
        if (name.equals(PopupInfoUtil.getTypeIdField(popupInfo))) {
            Map<String, FeatureType> types = PopupInfoUtil.getTypes(popupInfo);
            FeatureType type = types == null ? null : types.get(value.toString());
            if (type != null) {
                return type.getName();
            }
        }
        return value.toString();
    }

    private boolean hasCapability(String capability) {
        LayerServiceInfo layer = PopupInfoUtil.getLayer(popupInfo);
        String capabilities = layer == null ? null : layer.getCapabilities();
        if (capabilities == null) {
            return false;
        }
        List<String> list = Arrays.asList(capabilities.replace(" ", "").split(","));
        // A service listing only "Editing" (no Create, Update or Delete) allows all edits.
        return list.contains(capability) || list.contains("Editing") && !list.contains("Create")
                && !list.contains("Update") && !list.contains("Delete");
    }

    private static Object parse(String text, Object original) {
        if (text.length() == 0) {
            return null;
        }
        try {
            if (original instanceof Integer) {
                return Integer.valueOf(text);
            } else if (original instanceof Long) {
                return Long.valueOf(text);
            } else if (original instanceof Short) {
                return Short.valueOf(text);
            } else if (original instanceof Double) {
                return Double.valueOf(text);
            } else if (original instanceof Float) {
                return Float.valueOf(text);
            }
        } catch (NumberFormatException e) {
            // not a number: kept as the text typed
        }
        return text;
    }
}
