/*
 * Static accessors that let code outside the class read and write package-level fields of a
 * PopupInfo. Each method accepts a null PopupInfo and then returns null or false, or does nothing.
 * setLayer is the one method with real logic: it copies the layer's fields and feature types into
 * the PopupInfo's lookup maps and records its type id field. getFields, getTypes and
 * getTypeIdField then expose those values.
 */
package com.esri.core.map.popup;

import com.esri.core.internal.metadata.LayerServiceInfo;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;

import java.util.Map;

public class PopupInfoUtil
{
  public static final LayerServiceInfo getLayer(PopupInfo popupInfo)
  {
    if (popupInfo == null) {
      return null;
    }
    return popupInfo.layer;
  }

  public static final void setLayer(PopupInfo popupInfo, LayerServiceInfo layer)
  {
    // One counter serves both the field loop and the type loop below.
    int i;
    if (popupInfo != null)
    {
      popupInfo.layer = layer;
      if (popupInfo.layer != null)
      {
        Field[] fields = popupInfo.layer.getFields();
        if (fields != null)
        {
          int fieldCount = fields.length;
          i = 0;
          while (i < fieldCount)
          {
            Field field = fields[i];
            // Keyed by field name, so a later field with the same name replaces an earlier one.
            // This method only adds entries and never clears the map, so entries from a layer set
            // earlier stay unless they are overwritten.
            popupInfo.fields.put(field.getName(), field);
            i++;
          }
        }
        FeatureType[] types = popupInfo.layer.getTypes();
        if (types != null)
        {
          int typeCount = types.length;
          for (i = 0; i < typeCount; i++)
          {
            FeatureType type = types[i];
            // Keyed by type id, with the same overwrite-only rule as the fields map.
            popupInfo.types.put(type.getId(), type);
          }
        }
        // Only reached for a non-null layer. Passing null clears the layer reference but keeps the
        // earlier fields, types and typeIdField.
        popupInfo.typeIdField = popupInfo.layer.getTypeIdField();
      }
    }
  }

  public static final boolean isWebMapFeatureCollection(PopupInfo popupInfo)
  {
    if (popupInfo != null) {
      return popupInfo.webMapFeatureCollection;
    }
    return false;
  }

  public static final void setWebMapFeatureCollection(PopupInfo popupInfo, boolean isWebMapFeatureCollection)
  {
    if (popupInfo != null) {
      popupInfo.webMapFeatureCollection = isWebMapFeatureCollection;
    }
  }

  public static final Map<String, Field> getFields(PopupInfo popupInfo)
  {
    if (popupInfo == null) {
      return null;
    }
    return popupInfo.fields;
  }

  public static final String getTypeIdField(PopupInfo popupInfo)
  {
    if (popupInfo == null) {
      return null;
    }
    return popupInfo.typeIdField;
  }

  public static final Map<String, FeatureType> getTypes(PopupInfo popupInfo)
  {
    if (popupInfo == null) {
      return null;
    }
    return popupInfo.types;
  }

  public static final void setCredential(PopupInfo popupInfo, UserCredentials credential)
  {
    if (popupInfo != null) {
      popupInfo.credential = credential;
    }
  }

  public static final UserCredentials getCredential(PopupInfo popupInfo)
  {
    if (popupInfo == null) {
      return null;
    }
    return popupInfo.credential;
  }
}
