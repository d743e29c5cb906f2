/*
 * Maps one layer both from the layers JSON, through Jackson, and to a database row, through
 * ORMLite. The nested extent and drawingInfo objects land in untyped node fields, which are not
 * columns, so they must be copied as text with setExtent and setDrawingInfo before saving. The
 * fields collection is likewise not a column.
 */
package com.talrorel.emb.dat.arcgis.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

//********************************************************************************************
// One layer of a map service's "layers?f=json" reply, stored in the local database.
@DatabaseTable
public class MapLayerObject
{
	/**
	 * Public so queries can name the layer name column.
	 */
	public static final String col_layerName = "layerName";

	/**
	 * The JSON id is the primary key, so createOrUpdate on a layer with a known id updates that
	 * row.
	 */
	@JsonProperty("id")
	@DatabaseField(id = true)
	private int layerId;

	@JsonProperty("name")
	@DatabaseField(columnName = col_layerName)
	private String layerName;

	@DatabaseField
	private String displayField;

	// JSON text of the "extent" and "drawingInfo" objects
	@DatabaseField
	private String extent;
	@DatabaseField
	private String drawingInfo;

	// the same objects as Jackson reads them
	private Object extentNode;
	private Object drawingInfoNode;

	private Collection<MapLayerFieldObject> fields;

	// ----------------------------------------------------------------------------------------
	public int getLayerId() { return layerId; }

	public String getLayerName() { return layerName; }

	public String getDisplayField() { return displayField; }
	public void setDisplayField(String displayField) { this.displayField = displayField; }

	/**
	 * The string accessors are hidden from Jackson so the JSON extent and drawingInfo keys bind to
	 * the node properties.
	 */
	@JsonIgnore
	public void setExtent(String extent) { this.extent = extent; }

	@JsonProperty("extent")
	public Object getExtentNode() { return extentNode; }
	@JsonProperty("extent")
	public void setExtentNode(Object extentNode) { this.extentNode = extentNode; }

	@JsonIgnore
	public String getDrawingInfo() { return drawingInfo; }
	@JsonIgnore
	public void setDrawingInfo(String drawingInfo) { this.drawingInfo = drawingInfo; }

	@JsonProperty("drawingInfo")
	public Object getDrawingInfoNode() { return drawingInfoNode; }
	@JsonProperty("drawingInfo")
	public void setDrawingInfoNode(Object drawingInfoNode) { this.drawingInfoNode = drawingInfoNode; }

	public Collection<MapLayerFieldObject> getFields() { return fields; }
	public void setFields(Collection<MapLayerFieldObject> fields) { this.fields = fields; }
	// ****************************************************************************************
}
