/*
 * Builds a portal description from a JSON object read by a Jackson streaming parser. It copies the
 * owning system URL, tenant and version, and takes the token service URL and the
 * token-based-security flag from a nested authInfo object. parse expects the parser to sit on the
 * object's START_OBJECT token and reads up to the matching END_OBJECT, skipping unknown members. A
 * static map, synchronized and kept in insertion order, can hold instances keyed by system URL.
 */
package com.esri.core.internal.metadata;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public final class PortalInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	String owningSystemUrl = null;
	String owningTenant = null;
	String currentVersion = null;
	boolean tokenBasedSecurity = false;
	String tokenServicesUrl = null;

	/**
	 * One map is shared by all instances and threads through the synchronized wrapper; putting an
	 * existing URL again replaces the earlier entry.
	 */
	private static Map<String, PortalInfo> registry = Collections.synchronizedMap(new LinkedHashMap<String, PortalInfo>());


	public final String getOwningSystemUrl() {
		return this.owningSystemUrl;
	}

	private void setOwningSystemUrl(String owningSystemUrl) {
		this.owningSystemUrl = owningSystemUrl;
	}

	private String getTokenServicesUrl() {
		return this.tokenServicesUrl;
	}

	private void setTokenServicesUrl(String tokenServicesUrl) {
		this.tokenServicesUrl = tokenServicesUrl;
	}

	private static void register(String systemUrl, PortalInfo portalInfo) {
		registry.put(systemUrl, portalInfo);
	}

	private static PortalInfo lookup(String portalUrl) {
		// A null URL returns null without touching the map.
		return portalUrl == null ? null : registry.get(portalUrl);
	}

	public static PortalInfo parse(JsonParser parser) throws Exception {

		PortalInfo portalInfo;

		// The caller must already have advanced the parser to the opening brace; any other current
		// token returns null and consumes nothing.
		if (parser.getCurrentToken() != JsonToken.START_OBJECT)
			return null;
		else
			portalInfo = new PortalInfo();

		while (parser.nextToken() != JsonToken.END_OBJECT) {

			// At the top of each pass the current token is a field name, and the following
			// nextToken moves onto its value, so getText reads the value rather than the name.
			String field = parser.getCurrentName();

			parser.nextToken();

			if (field.equals("owningSystemUrl"))
				portalInfo.owningSystemUrl = parser.getText();
			else if (field.equals("owningTenant"))
				portalInfo.owningTenant = parser.getText();
			else if (field.equals("currentVersion"))
				portalInfo.currentVersion = parser.getText();
			else if (field.equals("authInfo")) {

				// authInfo is read only when its value is an object; a scalar such as null is
				// passed over at the next loop step.
				if (parser.getCurrentToken() == JsonToken.START_OBJECT) {

					while (parser.nextToken() != JsonToken.END_OBJECT) {

						String innerField = parser.getCurrentName();
						parser.nextToken();

						if (innerField.equals("tokenServicesUrl"))
							portalInfo.tokenServicesUrl = parser.getText();
						else if (innerField.equals("isTokenBasedSecurity"))
							portalInfo.tokenBasedSecurity = parser.getBooleanValue();
						else
							parser.skipChildren();

					}

				}

			} else {
				// skipChildren moves past a whole nested object or array so the loop resumes at
				// the next field name; on a scalar value it does nothing.
				parser.skipChildren();
			}
		}

		return portalInfo;
	}
}
