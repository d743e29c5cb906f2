// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.internal.util.JsonUtil (not available here).
package com.esri.core.internal.util;

import com.esri.android.storage.EsriUtils;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MapGeometry;
import com.esri.core.renderer.ClassBreaksRenderer;
import com.esri.core.renderer.Renderer;
import com.esri.core.renderer.SimpleRenderer;
import com.esri.core.renderer.UniqueValueRenderer;
import com.esri.core.symbol.Symbol;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;

/**
 * The JSON helpers. isObjectStart and readNode are the shared ones that JsonUtils,
 * JsonParserUtil, CoreUtil and the stand-in types hand on to.
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    /**
     * True when the parser is on a START_OBJECT. A fresh parser (no current token) is moved to
     * its first token; a parser already on a token is not moved.
     */
    public static boolean isObjectStart(JsonParser parser) throws IOException {
        if (parser.getCurrentToken() == null) {
            parser.nextToken();
        }
        return parser.getCurrentToken() == JsonToken.START_OBJECT;
    }

    /**
     * Reads the value the parser is on (moving a fresh parser to its first token) into a tree and
     * leaves the parser on the value's last token (END_OBJECT/END_ARRAY for containers). Numbers
     * keep their kind (int, long, big integer, double). Null at the end of the input.
     */
    public static JsonNode readNode(JsonParser parser) throws IOException {
        JsonToken token = parser.getCurrentToken() == null ? parser.nextToken() : parser.getCurrentToken();
        if (token == null) {
            return null;
        }
        JsonNodeFactory factory = JsonNodeFactory.instance;
        switch (token) {
        case START_OBJECT:
            ObjectNode object = factory.objectNode();
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                parser.nextToken();
                object.put(name, readNode(parser));
            }
            return object;
        case START_ARRAY:
            ArrayNode array = factory.arrayNode();
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                array.add(readNode(parser));
            }
            return array;
        case VALUE_STRING:
            return factory.textNode(parser.getText());
        case VALUE_NUMBER_INT:
            switch (parser.getNumberType()) {
            case INT:
                return factory.numberNode(parser.getIntValue());
            case LONG:
                return factory.numberNode(parser.getLongValue());
            default:
                return factory.numberNode(parser.getBigIntegerValue());
            }
        case VALUE_NUMBER_FLOAT:
            return factory.numberNode(parser.getDoubleValue());
        case VALUE_TRUE:
            return factory.booleanNode(true);
        case VALUE_FALSE:
            return factory.booleanNode(false);
        case VALUE_NULL:
            return factory.nullNode();
        default:
            throw new IOException("Unexpected JSON token " + token);
        }
    }

    /**
     * Reads the renderer object the parser is on and builds it by its "type": simple,
     * uniqueValue or classBreaks. Null for another type or a value that is not an object.
     */
    public static Renderer<?> parseRenderer(JsonParser parser) throws Exception {
        JsonNode node = readNode(parser);
        String type = node != null ? node.path("type").getTextValue() : null;
        if ("simple".equals(type)) {
            return new SimpleRenderer(node);
        } else if ("uniqueValue".equals(type)) {
            return new UniqueValueRenderer(node);
        } else if ("classBreaks".equals(type)) {
            return new ClassBreaksRenderer(node);
        }
        return null;
    }

    /** Reads the symbol object the parser is on; see EsriUtils.createSymbol. */
    public static Symbol parseSymbol(JsonParser parser) throws Exception {
        return EsriUtils.createSymbol(readNode(parser));
    }

    /** See GeometryEngine.jsonToGeometry. */
    public static MapGeometry parseMapGeometry(JsonParser parser) throws IOException {
        return GeometryEngine.jsonToGeometry(parser);
    }

    /**
     * Reads an array of numbers the parser is on; for any other value skips it and returns null.
     */
    public static double[] parseDoubleArray(JsonParser parser) throws IOException {
        if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
            parser.skipChildren();
            return null;
        }
        ArrayList<Double> values = new ArrayList<Double>();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            values.add(parser.getDoubleValue());
        }
        double[] result = new double[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
