/*
 * Wraps one SearchTypesObject under the property types, adding one level of nesting between a
 * search and its type values.
 */
package com.talrorel.emb.dat.config.json.models;

public class SearchTypesArray {

    private SearchTypesObject types;

    public SearchTypesObject getTypes() {
        return types;
    }

    public void setTypes(SearchTypesObject types) {
        this.types = types;
    }
}
