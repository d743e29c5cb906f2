// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.internal.util.JsonParserUtil (not available here).
package com.esri.core.internal.util;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;

public final class JsonParserUtil {
    private JsonParserUtil() {
    }

    /** See JsonUtil.isObjectStart. */
    public static boolean isObjectStart(JsonParser parser) throws IOException {
        return JsonUtil.isObjectStart(parser);
    }
}
