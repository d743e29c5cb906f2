// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.tasks.ags.query.Query (not available here).
package com.esri.core.tasks.ags.query;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.tasks.SpatialRelationship;

/**
 * The parameters of a layer query. Defaults: geometry returned, no ids-only reply, no feature
 * cap (maxFeatures -1), no spatial references, spatial relationship left to the task
 * (intersects).
 */
public class Query {
    private String where;
    private String text;
    private Geometry geometry;
    private SpatialRelationship spatialRelationship;
    private SpatialReference inSpatialReference;
    private SpatialReference outSpatialReference;
    private boolean returnGeometry = true;
    private boolean returnIdsOnly;
    private String[] outFields;
    private int[] objectIds;
    /**
     * Always 0 in this stub, which has no setMaxAllowableOffset, unlike the SDK class.
     */
    private double maxAllowableOffset;
    private int maxFeatures = -1;

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getText() {
        return text;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    /**
     * Neither this nor the text has a setter in this stub, so both stay null, whereas the SDK
     * class has setSpatialRelationship and setText.
     */
    public SpatialRelationship getSpatialRelationship() {
        return spatialRelationship;
    }

    public SpatialReference getInSpatialReference() {
        return inSpatialReference;
    }

    /** The spatial reference of the query geometry. */
    public void setInSpatialReference(SpatialReference inSpatialReference) {
        this.inSpatialReference = inSpatialReference;
    }

    public SpatialReference getOutSpatialReference() {
        return outSpatialReference;
    }

    public void setOutSpatialReference(SpatialReference outSpatialReference) {
        this.outSpatialReference = outSpatialReference;
    }

    public boolean isReturnGeometry() {
        return returnGeometry;
    }

    public void setReturnGeometry(boolean returnGeometry) {
        this.returnGeometry = returnGeometry;
    }

    public boolean isReturnIdsOnly() {
        return returnIdsOnly;
    }

    public void setReturnIdsOnly(boolean returnIdsOnly) {
        this.returnIdsOnly = returnIdsOnly;
    }

    public String[] getOutFields() {
        return outFields;
    }

    public void setOutFields(String[] outFields) {
        this.outFields = outFields;
    }

    public int[] getObjectIds() {
        return objectIds;
    }

    public void setObjectIds(int[] objectIds) {
        this.objectIds = objectIds;
    }

    public double getMaxAllowableOffset() {
        return maxAllowableOffset;
    }

    public int getMaxFeatures() {
        return maxFeatures;
    }
}
