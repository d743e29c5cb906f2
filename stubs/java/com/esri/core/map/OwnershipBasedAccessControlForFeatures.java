// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.map.OwnershipBasedAccessControlForFeatures (not available here).
package com.esri.core.map;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

/**
 * What other users may do with a user's features: {"allowOthersToUpdate","allowOthersToDelete",
 * "allowOthersToQuery"}.
 */
public class OwnershipBasedAccessControlForFeatures implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean allowOthersToUpdate;
    private boolean allowOthersToDelete;
    private boolean allowOthersToQuery;

    /** Reads the object the parser is on and leaves the parser on its END_OBJECT. */
    public static OwnershipBasedAccessControlForFeatures fromJson(JsonParser parser) throws IOException {
        if (!JsonUtil.isObjectStart(parser)) {
            return null;
        }
        JsonNode node = JsonUtil.readNode(parser);
        OwnershipBasedAccessControlForFeatures access = new OwnershipBasedAccessControlForFeatures();
        access.allowOthersToUpdate = node.path("allowOthersToUpdate").getBooleanValue();
        access.allowOthersToDelete = node.path("allowOthersToDelete").getBooleanValue();
        access.allowOthersToQuery = node.path("allowOthersToQuery").getBooleanValue();
        return access;
    }
}
