/*
 * Reads a field's name and type strings from a JSON object through a Jackson streaming parser,
 * starting at START_OBJECT and stopping at the matching END_OBJECT.
 */
package com.esri.core.internal.metadata;

import java.io.Serializable;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public final class FieldInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String type;

	private String getName() {
		return this.name;
	}

	private String getType() {
		return this.type;
	}

	private static FieldInfo parse(JsonParser parser) throws Exception {

		FieldInfo fieldInfo;

		// Any token other than an opening brace yields null and consumes nothing.
		if ((parser.getCurrentToken() != JsonToken.START_OBJECT))
			return null;
		else
			fieldInfo = new FieldInfo();

		while (parser.nextToken() != JsonToken.END_OBJECT) {

			String fieldName = parser.getCurrentName();
			parser.nextToken();

			if ("name".equals(fieldName)) {

				fieldInfo.name = parser.getText();

			} else if ("type".equals(fieldName)) {

				fieldInfo.type = parser.getText();

			} else {
				// Other members are skipped whole, including nested objects or arrays, so they
				// cannot end the loop early.
				parser.skipChildren();
			}
		}

		return fieldInfo;
	}	
}
