/*
 * Maps one row of the cabin/refuge table through ORMLite annotations and exposes it as an
 * IDbLayer. Its attributes map carries only the descriptive text columns, leaving out both the
 * geometry and the object id.
 */
package com.talrorel.emb.dat.sql.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

/**
 * Table and column names use mixed case here (Refuge_Cabane, Shape, Typo_terra), and the
 * annotations must keep that spelling.
 */
@DatabaseTable(tableName = "Refuge_Cabane")
public class Refuge_cabane implements IDbLayer {

    @DatabaseField(columnName = "Shape")
    private String shape;
    /**
     * OBJECTID is the ORMLite id, used by update and delete to find the row.
     */
    @DatabaseField(columnName = "OBJECTID", id = true)
    private int objectid;
    @DatabaseField(columnName = "TYPE")
    private String type;
    @DatabaseField(columnName = "REEMB")
    private String reemb;
    @DatabaseField(columnName = "TOPONYME")
    private String toponyme;
    /**
     * The Java field is lowercase, but the column and the attribute key keep the capital T.
     */
    @DatabaseField(columnName = "Typo_terra")
    private String typo_terra;
    @DatabaseField(columnName = "TOPONYME2")
    private String toponyme2;

    public int getObjectid() {
        return objectid;
    }

    public void setObjectid(int objectid) {
        this.objectid = objectid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getReemb() {
        return reemb;
    }

    public void setReemb(String reemb) {
        this.reemb = reemb;
    }

    public String getToponyme() {
        return toponyme;
    }

    public void setToponyme(String toponyme) {
        this.toponyme = toponyme;
    }

    public String getTypo_terra() {
        return typo_terra;
    }

    public void setTypo_terra(String typo_terra) {
        this.typo_terra = typo_terra;
    }

    public String getToponyme2() {
        return toponyme2;
    }

    public void setToponyme2(String toponyme2) {
        this.toponyme2 = toponyme2;
    }

    /**
     * Returns a new map of the five text columns. OBJECTID is not included here, so consumers
     * needing the id must call getObjectid; the key "Typo_terra" keeps the column's mixed case.
     * Null values are kept as null entries.
     */
    @Override
    public Map<String, Object> getAttributes() {
        Map<String, Object> m = new HashMap<>();
        m.put("TYPE", getType());
        m.put("REEMB", getReemb());
        m.put("TOPONYME", getToponyme());
        m.put("Typo_terra", getTypo_terra());
        m.put("TOPONYME2", getToponyme2());
        return m;
    }
}
