/*
 * Reads a table's numeric id and name from a JSON object through a streaming parser. equals and
 * hashCode both use these two fields, so equal tables can serve as map keys or set members.
 */
package com.esri.core.internal.metadata;

import java.io.Serializable;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public final class TableInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	int tableId;
	String tableName;

	private int getTableId() {
		return this.tableId;
	}

	private String getTableName() {
		return this.tableName;
	}

	public static TableInfo parse(JsonParser parser) throws Exception {

		TableInfo tableInfo;

		// The parser must sit on START_OBJECT; otherwise null is returned and nothing is consumed.
		if (parser.getCurrentToken() != JsonToken.START_OBJECT)
			return null;
		else
			tableInfo = new TableInfo();

		while (parser.nextToken() != JsonToken.END_OBJECT) {

			String fieldName = parser.getCurrentName();
			parser.nextToken();

			if ("id".equals(fieldName)) {

				// getIntValue needs a numeric token; when no id member appears, tableId stays 0.
				tableInfo.tableId = parser.getIntValue();

			} else if ("name".equals(fieldName)) {

				tableInfo.tableName = parser.getText();

			} else {
				parser.skipChildren();
			}
		}

		return tableInfo;
	}

	@Override
	@SuppressWarnings("nls")
	public final String toString() {
		return "Tables [id=" + this.tableId + ", name=" + this.tableName + "]";
	}

	@Override
	public final int hashCode() {

		final int prime = 31;
		int hashcode = 1;
		hashcode = prime * hashcode + this.tableId;
		// Example: id 2 with a null name gives 31 * (31 * 1 + 2) + 0 = 1023.
		return prime * hashcode + ((this.tableName == null) ? 0 : this.tableName.hashCode());
	}

	@Override
	public final boolean equals(Object obj) {

		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Classes must match exactly, so an object of any other class is never equal.
		if (getClass() != obj.getClass())
			return false;
		final TableInfo other = (TableInfo) obj;
		if (this.tableId != other.tableId)
			return false;
		// Two null names count as equal; a null name never equals a non-null one.
		if (this.tableName == null) {
			if (other.tableName != null)
				return false;
		} else if (!this.tableName.equals(other.tableName))
			return false;
		return true;
	}
}
