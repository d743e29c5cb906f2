/*
 * Holds the settings for a related-records request and builds its parameter map. Unset values are
 * marked by sentinels: null arrays, a relationship id of -1 and a NaN offset. getParameters leaves
 * each unset value out of the map. returnGeometry is the only entry sent on every request.
 */
package com.esri.core.internal.tasks.query;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskParameters;
import com.esri.core.internal.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RelatedRecordsParams extends TaskParameters
{
  private static final long serialVersionUID = 1L;
  int[] objectIds = null;
  /**
   * -1 marks no relationship chosen; any negative id is left out of the request.
   */
  int relationshipId = -1;
  String[] outFields = null;
  /**
   * Unlike QueryParams, zero and negative offsets count as set here and are sent.
   */
  double maxAllowableOffset = Double.NaN;
  SpatialReference outSpatialReference = null;
  boolean returnGeometry = true;
  String definitionExpression = null;

  public final int[] getObjectIds() {
    return this.objectIds;
  }
  public final void setObjectIds(int[] objectIds) { this.objectIds = objectIds; } 
  public final int getRelationshipId() {
    return this.relationshipId;
  }
  public final void setRelationshipId(int relationshipId) { this.relationshipId = relationshipId; } 
  public final String[] getOutFields() {
    return this.outFields;
  }
  public final void setOutFields(String[] outFields) { this.outFields = outFields; } 
  public final double getMaxAllowableOffset() {
    return this.maxAllowableOffset;
  }
  public final void setMaxAllowableOffset(double maxAllowableOffset) { this.maxAllowableOffset = maxAllowableOffset; } 
  public final SpatialReference getOutSpatialReference() {
    return this.outSpatialReference;
  }
  public final void setOutSpatialReference(SpatialReference outSpatialReference) { this.outSpatialReference = outSpatialReference; } 
  public final boolean isReturnGeometry() {
    return this.returnGeometry;
  }
  public final void setReturnGeometry(boolean returnGeometry) { this.returnGeometry = returnGeometry; } 
  public final String getDefinitionExpression() {
    return this.definitionExpression;
  }
  public final void setDefinitionExpression(String definitionExpression) { this.definitionExpression = definitionExpression; }

  @Override
  public final boolean validate()
  {
    return true;
  }

  @Override
  public final Map<String, String> getParameters() throws Exception
  {
    // Insertion order fixes the order of parameters in the request.
    Map<String,String> params = new LinkedHashMap<>();

    if ((this.objectIds != null) && (this.objectIds.length > 0)) {
      // For example {12,40} becomes "12,40"; a null or empty array adds no entry.
      params.put("objectIds", StringUtils.join(this.objectIds, ","));
    }

    if ((this.outFields != null) && (this.outFields.length > 0)) {
      params.put("outFields", StringUtils.join(this.outFields, ","));
    }

    if (this.relationshipId >= 0) {
      params.put("relationshipId", Integer.toString(this.relationshipId));
    }

    params.put("returnGeometry", Boolean.toString(this.returnGeometry));

    // NaN means no offset was set
    if (!Double.isNaN(this.maxAllowableOffset)) {
      params.put("maxAllowableOffset", Double.toString(this.maxAllowableOffset));
    }

    if (this.outSpatialReference != null) {
      params.put("outSR", Integer.toString(this.outSpatialReference.getID()));
    }

    // A whitespace-only expression is left out, but a non-blank one is sent untrimmed, with its
    // surrounding spaces.
    if ((this.definitionExpression != null) && (this.definitionExpression.trim().length() > 0)) {
      params.put("definitionExpression", this.definitionExpression);
    }

    return params;
  }
}
