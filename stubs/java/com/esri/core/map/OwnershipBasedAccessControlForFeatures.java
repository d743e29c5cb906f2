// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.map.OwnershipBasedAccessControlForFeatures (not available here).
package com.esri.core.map;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.JsonParser;

/**
 * What other users may do with a user's features. Nothing in the tree reads it, so nothing is kept.
 */
public class OwnershipBasedAccessControlForFeatures implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Skips the object the parser is on, leaving the parser on its END_OBJECT. */
    public static OwnershipBasedAccessControlForFeatures fromJson(JsonParser parser) throws IOException {
        if (!JsonUtil.isObjectStart(parser)) {
            return null;
        }
        parser.skipChildren();
        return new OwnershipBasedAccessControlForFeatures();
    }
}
