/*
 * Holds one search definition read from the JSON configuration: the layer it targets, an optional
 * where clause, the fields to return, and the filter and type lists. The class only stores values
 * through its getters and setters and checks nothing, so any key missing from the input leaves its
 * field null, or false for filter.
 */
package com.talrorel.emb.dat.config.json.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchObject {

    private String id;
    private String name;
    private String layerId;
    private String whereClause;
    private boolean filter;
    /**
     * Values are typed as Object, so callers must cast each one to whatever the configuration
     * holds.
     */
    private Map<String, Object> results;
    private List<String> returnFields;
    private ArrayList<SearchFilterArray> filtersArray;
    /**
     * Each entry wraps a single SearchTypesObject whose values list holds the actual items.
     */
    private ArrayList<SearchTypesArray> typesArray;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLayerId() {
        return layerId;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public boolean getFilter() {
        return filter;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    public Map<String, Object> getResults() {
        return results;
    }

    public void setResults(Map<String, Object> results) {
        this.results = results;
    }

    public List<String> getReturnFields() {
        return returnFields;
    }

    public void setReturnFields(List<String> returnFields) {
        this.returnFields = returnFields;
    }

    public ArrayList<SearchFilterArray> getFiltersArray() {
        return filtersArray;
    }

    public void setFiltersArray(ArrayList<SearchFilterArray> filtersArray) {
        this.filtersArray = filtersArray;
    }

    public ArrayList<SearchTypesArray> getTypesArray() {
        return typesArray;
    }

    public void setTypesArray(ArrayList<SearchTypesArray> typesArray) {
        this.typesArray = typesArray;
    }
}
