// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.symbol.advanced.SymbolDictionaryFilter (not available here).
package com.esri.core.symbol.advanced;

/**
 * One filter of a symbol dictionary search: a filter name and the value it must have.
 */
public class SymbolDictionaryFilter {
    private final String name;
    private final String value;

    public SymbolDictionaryFilter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
