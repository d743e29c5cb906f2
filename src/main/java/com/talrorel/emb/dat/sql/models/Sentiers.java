/*
 * Maps one trail row with only a geometry string, an object id and a length, and exposes it as an
 * IDbLayer.
 */
package com.talrorel.emb.dat.sql.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "Sentiers")
public class Sentiers implements IDbLayer{

    @DatabaseField(columnName = "Shape")
    private String shape;
    @DatabaseField(columnName = "OBJECTID", id = true)
    private int objectid;
    /**
     * Shape_Length is a float read from the database; nothing here computes it from the shape.
     */
    @DatabaseField(columnName = "Shape_Length")
    private float shape_length;

    public int getObjectid() {
        return objectid;
    }

    public void setObjectid(int objectid) {
        this.objectid = objectid;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public float getShape_length() {
        return shape_length;
    }

    public void setShape_length(float shape_length) {
        this.shape_length = shape_length;
    }

    /**
     * Returns a new map with OBJECTID and Shape_Length, both boxed; the geometry itself is left to
     * getShape. Unlike the route class, the length is included here.
     */
    @Override
    public Map<String, Object> getAttributes() {
        Map<String, Object> m = new HashMap<>();
        m.put("OBJECTID" , getObjectid());
        m.put("Shape_Length", getShape_length());
        return m;
    }
}
