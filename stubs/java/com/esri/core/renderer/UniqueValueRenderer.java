// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.renderer.UniqueValueRenderer (not available here).
package com.esri.core.renderer;

import com.esri.android.storage.EsriUtils;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.Symbol;

import java.util.LinkedHashMap;
import java.util.Objects;

import org.codehaus.jackson.JsonNode;

/**
 * A symbol per value: the graphic's values of field1[, field2[, field3]], joined by the field
 * delimiter, pick the symbol of the matching unique value, else the default symbol. A whole
 * number is written without decimals ("2"), a null value as "<Null>".
 */
public class UniqueValueRenderer extends Renderer<Graphic> {
    private static final long serialVersionUID = 1L;

    private String field1;
    private String field2;
    private String field3;
    /**
     * The delimiter, the default symbol and the value table are fixed once the JSON is read, and
     * there is no no-argument constructor or addUniqueValue, whereas the SDK class lets a renderer
     * be built in code and gain values later.
     */
    private final String fieldDelimiter;
    private final Symbol defaultSymbol;
    private final LinkedHashMap<String, Symbol> symbols = new LinkedHashMap<String, Symbol>();

    /**
     * From {"type":"uniqueValue","field1","field2","field3","fieldDelimiter","defaultSymbol",
     * "uniqueValueInfos":[{"value","symbol"},..]}; the delimiter defaults to ",".
     */
    public UniqueValueRenderer(JsonNode node) throws Exception {
        field1 = node.path("field1").getTextValue();
        field2 = node.path("field2").getTextValue();
        field3 = node.path("field3").getTextValue();
        String delimiter = node.path("fieldDelimiter").getTextValue();
        fieldDelimiter = delimiter != null ? delimiter : ",";
        defaultSymbol = EsriUtils.createSymbol(node.get("defaultSymbol"));
        for (JsonNode info : node.path("uniqueValueInfos")) {
            symbols.put(info.path("value").asText(), EsriUtils.createSymbol(info.get("symbol")));
        }
    }

    @Override
    public Symbol getSymbol(Graphic graphic) {
        StringBuilder key = new StringBuilder(text(graphic.getAttributeValue(field1)));
        if (field2 != null) {
            key.append(fieldDelimiter).append(text(graphic.getAttributeValue(field2)));
            if (field3 != null) {
                key.append(fieldDelimiter).append(text(graphic.getAttributeValue(field3)));
            }
        }
        Symbol symbol = symbols.get(key.toString());
        return symbol != null ? symbol : defaultSymbol;
    }

    private static String text(Object value) {
        if (value == null) {
            return "<Null>";
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            if (number == Math.rint(number) && !Double.isInfinite(number)) {
                return Long.toString((long) number);
            }
        }
        return value.toString();
    }

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getField2() {
        return field2;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public String getField3() {
        return field3;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UniqueValueRenderer)) {
            return false;
        }
        UniqueValueRenderer o = (UniqueValueRenderer) obj;
        return Objects.equals(field1, o.field1) && Objects.equals(field2, o.field2) && Objects.equals(field3, o.field3)
                && fieldDelimiter.equals(o.fieldDelimiter) && Objects.equals(defaultSymbol, o.defaultSymbol)
                && symbols.equals(o.symbols);
    }

    @Override
    public int hashCode() {
        return Objects.hash(field1, field2, field3, fieldDelimiter, defaultSymbol, symbols);
    }
}
