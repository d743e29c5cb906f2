/*
 * Holds the criteria for a feature query and turns them into named string request parameters. The
 * values come either from a Query, through the copying constructor, or through setters.
 * getParameters delegates to toParameterMap, which adds entries only for values that are set, in a
 * fixed insertion order, and renders arrays as comma-joined lists. maxFeatures is never put into
 * the map; QueryTask reads the field directly when it parses the response. equals and hashCode
 * both cover all twelve query fields, so two instances with the same settings compare equal and
 * hash alike.
 */
package com.esri.core.internal.tasks.query;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskParameters;
import com.esri.core.internal.util.JsonUtils;
import com.esri.core.tasks.SpatialRelationship;
import com.esri.core.tasks.ags.query.Query;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class QueryParams extends TaskParameters
{
  private static final long serialVersionUID = 1L;
  String where;
  String text;
  double maxAllowableOffset;
  int maxFeatures;
  Geometry geometry;
  SpatialRelationship spatialRelationship;
  SpatialReference outSpatialReference;
  boolean returnGeometry;
  boolean returnIdsOnly;
  String[] outFields;
  int[] objectIds;
  SpatialReference inSpatialReference;

  @Override
  public final Map<String, String> getParameters()
    throws Exception
  {
    return toParameterMap();
  }

  public QueryParams()
  {
    this.returnGeometry = true;
    this.returnIdsOnly = false;
    this.maxAllowableOffset = 0.0D;
    // -1 is the default limit; it is not sent to the service and is passed as-is to
    // FeatureSet.fromJson by QueryTask.
    this.maxFeatures = -1;
  }

  public QueryParams(Query query) {
    this.returnGeometry = true;
    this.returnIdsOnly = false;
    this.maxAllowableOffset = 0.0D;
    this.maxFeatures = -1;

    this.where = query.getWhere();
    this.text = query.getText();
    this.geometry = query.getGeometry();
    this.spatialRelationship = query.getSpatialRelationship();
    // Both spatial references are rebuilt from their id or text instead of keeping the Query's
    // instances, so an unparsable text leaves the field null.
    this.outSpatialReference = normalizeSpatialReference(query.getOutSpatialReference());
    this.inSpatialReference = normalizeSpatialReference(query.getInSpatialReference());
    this.returnGeometry = query.isReturnGeometry();
    // Unlike setOutFields and setObjectIds, which keep the caller's array, these clones keep later
    // edits to the Query's arrays from reaching this object.
    this.outFields = (query.getOutFields() == null ? null : query.getOutFields().clone());
    this.objectIds = (query.getObjectIds() == null ? null : query.getObjectIds().clone());
    this.returnIdsOnly = query.isReturnIdsOnly();
    this.maxAllowableOffset = query.getMaxAllowableOffset();
    this.maxFeatures = query.getMaxFeatures();
  }

  // Recreates the reference from its wkid or wkt; null if the wkt cannot be parsed
  private static SpatialReference normalizeSpatialReference(SpatialReference spatialReference)
  {
    SpatialReference normalized = null;
    if (spatialReference != null) {
      // A non-negative id wins even when text is also present; a reference with a negative id and
      // null text is returned as the same instance.
      if (spatialReference.getID() >= 0) {
        normalized = SpatialReference.create(spatialReference.getID());
      } else if (spatialReference.getText() != null) {
        try {
          normalized = SpatialReference.create(spatialReference.getText());
        } catch (Exception exception) {
          // The stack trace is printed and construction goes on with a null reference rather than
          // failing.
          exception.printStackTrace(); }
      }
      else normalized = spatialReference;
    }
    return normalized;
  }
  public final int getMaxFeatures() {
    return this.maxFeatures;
  }

  public final void setMaxFeatures(int maxFeatures)
  {
    this.maxFeatures = maxFeatures;
  }

  public final int[] getObjectIds() {
    return this.objectIds;
  }

  /**
   * Stores the caller's array itself, so later changes to it show up in the next parameter map and
   * in equals.
   */
  public final void setObjectIds(int[] objectIds)
  {
    this.objectIds = objectIds;
  }

  public final String getWhere()
  {
    return this.where;
  }

  public final QueryParams setWhere(String where) {
    this.where = where;
    return this;
  }

  public final String getText()
  {
    return this.text;
  }

  public final QueryParams setText(String text) {
    this.text = text;
    return this;
  }

  public final double getMaxAllowableOffset() {
    return this.maxAllowableOffset;
  }

  public final void setMaxAllowableOffset(double maxAllowableOffset)
  {
    this.maxAllowableOffset = maxAllowableOffset;
  }

  public final SpatialRelationship getSpatialRelationship() {
    return this.spatialRelationship;
  }

  public final QueryParams setSpatialRelationship(SpatialRelationship spatialRelationship) {
    this.spatialRelationship = spatialRelationship;
    return this;
  }

  public final SpatialReference getOutSpatialReference() {
    return this.outSpatialReference;
  }

  public final QueryParams setOutSpatialReference(SpatialReference outSpatialReference) {
    this.outSpatialReference = outSpatialReference;
    return this;
  }

  public final boolean isReturnGeometry() {
    return this.returnGeometry;
  }

  public final QueryParams setReturnGeometry(boolean returnGeometry) {
    this.returnGeometry = returnGeometry;
    return this;
  }

  public final boolean isReturnIdsOnly() {
    return this.returnIdsOnly;
  }

  public final QueryParams setReturnIdsOnly(boolean returnIdsOnly) {
    this.returnIdsOnly = returnIdsOnly;
    return this;
  }

  public final String[] getOutFields() {
    return this.outFields;
  }

  public final QueryParams setOutFields(String[] outFields) {
    this.outFields = outFields;
    return this;
  }

  public final SpatialReference getInSpatialReference() {
    return this.inSpatialReference;
  }

  public final void setInSpatialReference(SpatialReference inSpatialReference) {
    this.inSpatialReference = inSpatialReference;
  }

  /**
   * Accepts any combination of settings, including none.
   */
  @Override
  public final boolean validate()
  {
    return true;
  }

  private HashMap<String, String> toParameterMap()
    throws Exception
  {
    // LinkedHashMap keeps insertion order, so parameters come out as text, where, geometry group,
    // outSR, offset, flags, outFields, objectIds; it is still a HashMap, which matches the return
    // type.
    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    // isBlank only rejects null or zero length, so a whitespace-only text or where is still sent.
    if (!isBlank(this.text)) {
      params.put("text", this.text);
    }
    if (!isBlank(this.where)) {
      params.put("where", this.where);
    }
    if (this.geometry != null) {
      // The geometry JSON is written with a null spatial reference; the input reference travels
      // separately as inSR, which is only sent alongside a geometry.
      params.put("geometry", GeometryEngine.geometryToJson(null, this.geometry));
      if (this.inSpatialReference != null) {
        params.put("inSR", Integer.toString(this.inSpatialReference.getID()));
      }
      params.put("geometryType", JsonUtils.toGeometryTypeString(this.geometry.getType()));
      // With no relationship set, a spatial filter defaults to INTERSECTS.
      params.put("spatialRel", this.spatialRelationship == null ? SpatialRelationship.INTERSECTS.getValue() : this.spatialRelationship.getValue());
    }
    if (this.outSpatialReference != null) {
      params.put("outSR", String.valueOf(this.outSpatialReference.getID()));
    }
    // Zero, the default, and any negative offset are left out; only a positive value such as 2.5
    // is sent, as "2.5".
    if (this.maxAllowableOffset > 0.0D) {
      params.put("maxAllowableOffset", Double.toString(this.maxAllowableOffset));
    }

    // Both flags are sent on every request, even at their defaults of true and false.
    params.put("returnGeometry", Boolean.toString(this.returnGeometry));
    params.put("returnIdsOnly", Boolean.toString(this.returnIdsOnly));
    if (!isEmptyArray(this.outFields)) {
      // For example {"NAME","POP"} becomes "NAME,POP"; a null or empty array adds no entry.
      params.put("outFields", join(this.outFields, ","));
    }
    if (!isEmptyIntArray(this.objectIds)) {
      // For example {3,7,9} becomes "3,7,9".
      params.put("objectIds", join(this.objectIds, ","));
    }

    return params;
  }

  public final Geometry getGeometry() {
    return this.geometry;
  }

  public final void setGeometry(Geometry geometry) {
    this.geometry = geometry;
  }

  private static boolean isBlank(String value) {
    return (value == null) || (value.length() <= 0);
  }

  private static boolean isEmptyMap(Map<?, ?> map) {
    return (map == null) || (map.isEmpty());
  }

  private static <T> boolean isEmptyArray(T[] array) {
    return (array == null) || (array.length <= 0);
  }

  private static boolean isEmptyIntArray(int[] array) {
    return (array == null) || (array.length <= 0);
  }

  private static <T> String join(T[] array, String delimiter)
  {
    String joined = "";
    if (isEmptyArray(array)) {
      joined = "";
    } else {
      int length = array.length;
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < length; i++) {
        // The delimiter goes before every element but the first: for {"A","B"}, i=0 appends "A"
        // and i=1 appends ",B", giving "A,B".
        String prefix = i > 0 ? delimiter : "";
        builder.append(prefix + array[i].toString());
      }
      joined = builder.toString();
    }
    return joined;
  }

  private static String join(int[] array, String delimiter) {
    String joined = "";
    // A null or empty array yields an empty string.
    if (isEmptyIntArray(array)) {
      joined = "";
    } else {
      int length = array.length;
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < length; i++) {
        String prefix = i > 0 ? delimiter : "";
        builder.append(prefix + array[i]);
      }
      joined = builder.toString();
    }
    return joined;
  }

  @Override
  public final int hashCode() {
    int result = 1;
    result = 31 * result + (this.geometry == null ? 0 : this.geometry.hashCode());
    result = 31 * result + (this.inSpatialReference == null ? 0 : this.inSpatialReference.hashCode());
    // Folding the high and low 32 bits of the double's bit pattern matches Double.hashCode and
    // agrees with the bit comparison in equals.
    long bits = Double.doubleToLongBits(this.maxAllowableOffset);
    result = 31 * result + (int)(bits ^ bits >>> 32);
    result = 31 * result + this.maxFeatures;
    result = 31 * result + Arrays.hashCode(this.objectIds);
    result = 31 * result + Arrays.hashCode(this.outFields);
    result = 31 * result + (this.outSpatialReference == null ? 0 : this.outSpatialReference.hashCode());
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    result = 31 * result + (this.returnGeometry ? 1231 : 1237);
    result = 31 * result + (this.returnIdsOnly ? 1231 : 1237);
    result = 31 * result + (this.spatialRelationship == null ? 0 : this.spatialRelationship.hashCode());
    result = 31 * result + (this.text == null ? 0 : this.text.hashCode());
    result = 31 * result + (this.where == null ? 0 : this.where.hashCode());
    return result;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    QueryParams other = (QueryParams)obj;
    if (this.geometry == null) {
      if (other.geometry != null)
        return false;
    }
    else if (!this.geometry.equals(other.geometry))
      return false;
    if (this.inSpatialReference == null) {
      if (other.inSpatialReference != null)
        return false;
    }
    else if (!this.inSpatialReference.equals(other.inSpatialReference))
      return false;
    // Comparing bit patterns makes NaN equal to NaN and 0.0 differ from -0.0, the same rule
    // hashCode follows.
    if (Double.doubleToLongBits(this.maxAllowableOffset) != Double.doubleToLongBits(other.maxAllowableOffset))
      return false;
    if (this.maxFeatures != other.maxFeatures)
      return false;
    // Arrays.equals compares contents, so separately cloned arrays with the same elements still
    // match.
    if (!Arrays.equals(this.objectIds, other.objectIds))
      return false;
    if (!Arrays.equals(this.outFields, other.outFields))
      return false;
    if (this.outSpatialReference == null) {
      if (other.outSpatialReference != null)
        return false;
    }
    else if (!this.outSpatialReference.equals(other.outSpatialReference))
      return false;
    if (this.returnGeometry != other.returnGeometry)
      return false;
    if (this.returnIdsOnly != other.returnIdsOnly)
      return false;
    if (this.spatialRelationship != other.spatialRelationship)
      return false;
    if (this.text == null) {
      if (other.text != null)
        return false;
    }
    else if (!this.text.equals(other.text))
      return false;
    if (this.where == null) {
      if (other.where != null)
        return false;
    }
    else if (!this.where.equals(other.where))
      return false;
    return true;
  }
}
