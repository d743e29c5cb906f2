/*
 * Pairs a geometry with the spatial relationship to test against it, in a serializable holder.
 * Construction and all accessors are private, so only this class can create or change a filter.
 */
package com.esri.core.internal.metadata;

import com.esri.core.geometry.Geometry;
import com.esri.core.tasks.SpatialRelationship;

import java.io.Serializable;

public final class SpatialFilter implements Serializable {

	private static final long serialVersionUID = 1L;
	private Geometry geometry;
	private SpatialRelationship spatialRelationship;

	private SpatialFilter(Geometry geometry, SpatialRelationship spatialRelationship) {

		this.geometry = geometry;
		this.spatialRelationship = spatialRelationship;
	}

	private Geometry getGeometry() {
		return this.geometry;
	}

	private SpatialRelationship getSpatialRelationship() {
		return this.spatialRelationship;
	}

	private void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	private void setSpatialRelationship(SpatialRelationship spatialRelationship) {
		this.spatialRelationship = spatialRelationship;
	}

	@Override
	@SuppressWarnings("nls")
	public final String toString() {
		// geometry must be non-null here because its type is read; the relationship is printed
		// through string concatenation, so a null one shows as "null".
		return "Spatial Filter: [Geometry Type: " + this.geometry.getType() + ", Spatial Relationship: " + this.spatialRelationship + "]";
	}
}
