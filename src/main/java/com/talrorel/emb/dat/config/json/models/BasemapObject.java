/*
 * Plain bean carrying a single id string, with getter and setter.
 */
package com.talrorel.emb.dat.config.json.models;

public class BasemapObject {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
