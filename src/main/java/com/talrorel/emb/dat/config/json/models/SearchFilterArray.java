/*
 * Wraps the list of search filters so a JSON object with a filters array can be bound to it.
 */
package com.talrorel.emb.dat.config.json.models;

import java.util.ArrayList;

public class SearchFilterArray {

    private ArrayList<SearchFilterObject> filters;

    public ArrayList<SearchFilterObject> getFilters() {
        return filters;
    }

    public void setFilters(ArrayList<SearchFilterObject> filters) {
        this.filters = filters;
    }
}
