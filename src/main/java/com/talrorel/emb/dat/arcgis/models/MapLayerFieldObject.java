/*
 * Maps one entry of a layer's fields array in the layers JSON to a row of the field table. Jackson
 * puts the raw domain object into domainNode, which is not a column. Before saving, the caller
 * must copy it as text with setDomain and must also set layerId.
 */
package com.talrorel.emb.dat.arcgis.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

//********************************************************************************************
// One field of a map service layer, stored in the local database.
@DatabaseTable
public class MapLayerFieldObject
{
	/**
	 * Assigned by the database when the row is created; a freshly parsed field holds 0.
	 */
	@DatabaseField(generatedId = true)
	private int internalFieldId;

	@DatabaseField
	private int layerId;

	@DatabaseField
	private String name;

	@DatabaseField
	private String type;

	@DatabaseField
	private String alias;

	// JSON text of the "domain" object
	@DatabaseField
	private String domain;

	// the same object as Jackson reads it
	private Object domainNode;

	// ----------------------------------------------------------------------------------------
	public int getInternalFieldId() { return internalFieldId; }

	public void setLayerId(int layerId) { this.layerId = layerId; }

	public void setName(String name) { this.name = name; }

	public void setType(String type) { this.type = type; }

	public String getAlias() { return alias; }
	public void setAlias(String alias) { this.alias = alias; }

	/**
	 * Hidden from Jackson so the JSON domain key binds only to the node property.
	 */
	@JsonIgnore
	public void setDomain(String domain) { this.domain = domain; }

	@JsonProperty("domain")
	public Object getDomainNode() { return domainNode; }
	@JsonProperty("domain")
	public void setDomainNode(Object domainNode) { this.domainNode = domainNode; }
	// ****************************************************************************************
}
