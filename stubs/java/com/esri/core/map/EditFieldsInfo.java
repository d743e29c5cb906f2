// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.map.EditFieldsInfo (not available here).
package com.esri.core.map;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.JsonParser;

/**
 * The editor-tracking fields of a layer. Nothing in the tree reads them, so none are kept.
 */
public class EditFieldsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Skips the object the parser is on, leaving the parser on its END_OBJECT. */
    public static EditFieldsInfo fromJson(JsonParser parser) throws IOException {
        if (!JsonUtil.isObjectStart(parser)) {
            return null;
        }
        parser.skipChildren();
        return new EditFieldsInfo();
    }
}
