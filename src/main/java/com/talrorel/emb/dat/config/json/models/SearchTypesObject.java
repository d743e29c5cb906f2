/*
 * Keeps a list of untyped values for a search's types entry, so readers must cast each element.
 */
package com.talrorel.emb.dat.config.json.models;

import java.util.ArrayList;

public class SearchTypesObject {

    private ArrayList<Object> values;

    public ArrayList<Object> getValues() {
        return values;
    }

    public void setValues(ArrayList<Object> values) {
        this.values = values;
    }
}
