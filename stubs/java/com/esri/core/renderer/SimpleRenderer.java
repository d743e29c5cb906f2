// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.renderer.SimpleRenderer (not available here).
package com.esri.core.renderer;

import com.esri.android.storage.EsriUtils;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.Symbol;

import java.util.Objects;

import org.codehaus.jackson.JsonNode;

/**
 * One symbol for every graphic.
 */
public class SimpleRenderer extends Renderer<Graphic> {
    private static final long serialVersionUID = 1L;

    private final Symbol symbol;

    /** From {"type":"simple","symbol":{..}}. */
    public SimpleRenderer(JsonNode node) throws Exception {
        this.symbol = EsriUtils.createSymbol(node.get("symbol"));
    }

    @Override
    public Symbol getSymbol(Graphic graphic) {
        return symbol;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SimpleRenderer && Objects.equals(symbol, ((SimpleRenderer) obj).symbol);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(symbol);
    }
}
