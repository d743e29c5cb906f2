// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.map.EditFieldsInfo (not available here).
package com.esri.core.map;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

/**
 * The editor-tracking fields of a layer: {"creationDateField","creatorField","editDateField",
 * "editorField","realm"}.
 */
public class EditFieldsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String creationDateField;
    private String creatorField;
    private String editDateField;
    private String editorField;
    private String realm;

    /** Reads the object the parser is on and leaves the parser on its END_OBJECT. */
    public static EditFieldsInfo fromJson(JsonParser parser) throws IOException {
        if (!JsonUtil.isObjectStart(parser)) {
            return null;
        }
        JsonNode node = JsonUtil.readNode(parser);
        EditFieldsInfo info = new EditFieldsInfo();
        info.creationDateField = node.path("creationDateField").getTextValue();
        info.creatorField = node.path("creatorField").getTextValue();
        info.editDateField = node.path("editDateField").getTextValue();
        info.editorField = node.path("editorField").getTextValue();
        info.realm = node.path("realm").getTextValue();
        return info;
    }
}
