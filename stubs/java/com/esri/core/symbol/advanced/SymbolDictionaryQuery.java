// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.symbol.advanced.SymbolDictionaryQuery (not available here).
package com.esri.core.symbol.advanced;

import java.util.ArrayList;
import java.util.List;

/**
 * A symbol dictionary search: keywords and filters, both live lists that start empty.
 */
public class SymbolDictionaryQuery {
    private final List<String> keywords = new ArrayList<String>();
    private final List<SymbolDictionaryFilter> filters = new ArrayList<SymbolDictionaryFilter>();

    public List<String> getKeywords() {
        return keywords;
    }

    public List<SymbolDictionaryFilter> getFilters() {
        return filters;
    }
}
