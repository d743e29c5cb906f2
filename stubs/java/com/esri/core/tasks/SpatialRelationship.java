// Stand-in for the ArcGIS Runtime SDK for Android enum com.esri.core.tasks.SpatialRelationship (not available here).
package com.esri.core.tasks;

/**
 * Spatial relationships of a query, with their REST spatialRel names.
 */
public enum SpatialRelationship {
    INTERSECTS("esriSpatialRelIntersects"),
    CONTAINS("esriSpatialRelContains"),
    CROSSES("esriSpatialRelCrosses"),
    ENVELOPE_INTERSECTS("esriSpatialRelEnvelopeIntersects"),
    INDEX_INTERSECTS("esriSpatialRelIndexIntersects"),
    OVERLAPS("esriSpatialRelOverlaps"),
    TOUCHES("esriSpatialRelTouches"),
    WITHIN("esriSpatialRelWithin"),
    RELATION("esriSpatialRelRelation");

    private final String value;

    SpatialRelationship(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
