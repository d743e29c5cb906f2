/*
 * Maps one row of the Sommets table through ORMLite annotations, with OBJECTID as the primary key,
 * and exposes the row's attributes as a map for the IDbLayer contract.
 */
package com.talrorel.emb.dat.sql.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "Sommets")
public class Sommets implements IDbLayer {

    @DatabaseField(columnName = "Shape")
    private String shape;
    @DatabaseField(columnName = "OBJECTID", id = true)
    private int objectid;
    @DatabaseField(columnName = "NOM")
    private String nom;
    @DatabaseField(columnName = "ALTITUDE")
    private int altitude;

    public int getObjectid() {
        return objectid;
    }

    public String getShape() {
        return shape;
    }

    @Override
    public Map<String, Object> getAttributes() {
        // Builds a new map on each call holding the three non-geometry columns, keyed by column
        // name. Shape is left out and read separately through getShape.
        Map<String, Object> m = new HashMap<>();
        m.put("OBJECTID", objectid);
        m.put("NOM", nom);
        m.put("ALTITUDE", altitude);
        return m;
    }
}
