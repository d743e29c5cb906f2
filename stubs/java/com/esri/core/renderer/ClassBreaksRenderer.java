// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.renderer.ClassBreaksRenderer (not available here).
package com.esri.core.renderer;

import com.esri.android.storage.EsriUtils;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.Symbol;

import java.util.ArrayList;
import java.util.Objects;

import org.codehaus.jackson.JsonNode;

/**
 * A symbol per class of a numeric field: class i holds the values above the previous class's
 * classMaxValue (the first class: from minValue) up to its own classMaxValue, or from its
 * classMinValue when given. Values in no class, or not numeric, get the default symbol.
 */
public class ClassBreaksRenderer extends Renderer<Graphic> {
    private static final long serialVersionUID = 1L;

    private String field;
    /**
     * Final here and set only from the JSON node; the SDK class also has a no-argument constructor
     * with setMinValue, setDefaultSymbol and addClassBreak, so a renderer can be built in code and
     * gain classes later, which this stub cannot do.
     */
    private final double minValue;
    private final Symbol defaultSymbol;
    private final ArrayList<Double> classMinValues = new ArrayList<Double>();
    private final ArrayList<Double> classMaxValues = new ArrayList<Double>();
    private final ArrayList<Symbol> symbols = new ArrayList<Symbol>();

    /**
     * From {"type":"classBreaks","field","minValue","defaultSymbol",
     * "classBreakInfos":[{"classMinValue"?,"classMaxValue","symbol"},..]}.
     */
    public ClassBreaksRenderer(JsonNode node) throws Exception {
        field = node.path("field").getTextValue();
        JsonNode min = node.get("minValue");
        minValue = min != null && min.isNumber() ? min.getDoubleValue() : Double.NEGATIVE_INFINITY;
        defaultSymbol = EsriUtils.createSymbol(node.get("defaultSymbol"));
        for (JsonNode info : node.path("classBreakInfos")) {
            JsonNode classMin = info.get("classMinValue");
            classMinValues.add(classMin != null && classMin.isNumber() ? classMin.getDoubleValue() : Double.NaN);
            classMaxValues.add(info.path("classMaxValue").getDoubleValue());
            symbols.add(EsriUtils.createSymbol(info.get("symbol")));
        }
    }

    @Override
    public Symbol getSymbol(Graphic graphic) {
        Double value = toNumber(graphic.getAttributeValue(field));
        if (value != null) {
            double lower = minValue;
            for (int i = 0; i < symbols.size(); i++) {
                double from = Double.isNaN(classMinValues.get(i)) ? lower : classMinValues.get(i);
                if (value >= from && value <= classMaxValues.get(i)) {
                    return symbols.get(i);
                }
                lower = classMaxValues.get(i);
            }
        }
        return defaultSymbol;
    }

    private static Double toNumber(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ClassBreaksRenderer)) {
            return false;
        }
        ClassBreaksRenderer o = (ClassBreaksRenderer) obj;
        return Objects.equals(field, o.field) && Double.compare(minValue, o.minValue) == 0
                && Objects.equals(defaultSymbol, o.defaultSymbol) && classMinValues.equals(o.classMinValues)
                && classMaxValues.equals(o.classMaxValues) && symbols.equals(o.symbols);
    }

    @Override
    public int hashCode() {
        return Objects.hash(field, minValue, defaultSymbol, classMinValues, classMaxValues, symbols);
    }
}
