/*
 * Maps one row of the route table to fields through ORMLite annotations, with plain getters and
 * setters for each column. getAttributes exposes the row as a map of column name to value for the
 * IDbLayer contract, while getShape supplies the geometry separately. The column names in the
 * annotations, not the Java names, decide which database column each field reads.
 */
package com.talrorel.emb.dat.sql.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

/**
 * The table name contains an accented character, so it must match the database spelling exactly
 * for ORMLite to find the table.
 */
@DatabaseTable(tableName = "Itinéraires")
public class Itineraires implements IDbLayer {

    /**
     * The geometry is stored as text; it is not part of getAttributes and is reached through
     * getShape.
     */
    @DatabaseField(columnName = "SHAPE")
    private String shape;
    /**
     * id = true makes OBJECTID the key ORMLite uses for update, delete and queries by id.
     */
    @DatabaseField(columnName = "OBJECTID", id = true)
    private int objectid;
    @DatabaseField(columnName = "NOM")
    private String nom;
    @DatabaseField(columnName = "TYPE")
    private String type;
    /**
     * Duration is held both as free text here and as numbers in days and hours (DUREE_JOUR,
     * DUREE_HEURE); nothing in this class keeps them consistent.
     */
    @DatabaseField(columnName = "DUREE")
    private String duree;
    @DatabaseField(columnName = "DUREE_JOUR")
    private float duree_jour;
    @DatabaseField(columnName = "DISTANCE")
    private float distance;
    /**
     * Elevation gain and loss are whole numbers; a missing column value ends up as the primitive
     * default 0 in the Java field.
     */
    @DatabaseField(columnName = "DENPLUS")
    private int denplus;
    @DatabaseField(columnName = "DENMOINS")
    private int denmoins;
    @DatabaseField(columnName = "DESCRIPTION")
    private String description;
    @DatabaseField(columnName = "URL_PHOTO")
    private String url_photo;
    @DatabaseField(columnName = "URL_WEB")
    private String url_web;
    /**
     * Difficulty and category are stored as integer codes whose meaning is not defined in this
     * class.
     */
    @DatabaseField(columnName = "DIFFICULTE")
    private int difficulte;
    @DatabaseField(columnName = "RUBRIQUE")
    private int rubrique;
    @DatabaseField(columnName = "AUTRES_INFOS")
    private String autres_infos;
    /**
     * Profile and its date are kept as strings, so no date parsing happens here.
     */
    @DatabaseField(columnName = "PROFIL_EN_LONG")
    private String profil_en_long;
    @DatabaseField(columnName = "PROFIL_EN_LONG_DATE")
    private String profil_en_long_date;
    @DatabaseField(columnName = "CODET")
    private String codet;
    /**
     * Mapped from the database but left out of getAttributes, like SHAPE.
     */
    @DatabaseField(columnName = "SHAPE_Length")
    private float shape_length;
    @DatabaseField(columnName = "DUREE_HEURE")
    private float duree_heure;
    /**
     * ORDRE is exposed as an attribute; no sorting on it happens in this class.
     */
    @DatabaseField(columnName = "ORDRE")
    private int ordre;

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

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDuree() {
        return duree;
    }

    public void setDuree(String duree) {
        this.duree = duree;
    }

    public float getDuree_jour() {
        return duree_jour;
    }

    public void setDuree_jour(float duree_jour) {
        this.duree_jour = duree_jour;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getDenplus() {
        return denplus;
    }

    public void setDenplus(int denplus) {
        this.denplus = denplus;
    }

    public int getDenmoins() {
        return denmoins;
    }

    public void setDenmoins(int denmoins) {
        this.denmoins = denmoins;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl_photo() {
        return url_photo;
    }

    public void setUrl_photo(String url_photo) {
        this.url_photo = url_photo;
    }

    public String getUrl_web() {
        return url_web;
    }

    public void setUrl_web(String url_web) {
        this.url_web = url_web;
    }

    public int getDifficulte() {
        return difficulte;
    }

    public void setDifficulte(int difficulte) {
        this.difficulte = difficulte;
    }

    public int getRubrique() {
        return rubrique;
    }

    public void setRubrique(int rubrique) {
        this.rubrique = rubrique;
    }

    public String getAutres_infos() {
        return autres_infos;
    }

    public void setAutres_infos(String autres_infos) {
        this.autres_infos = autres_infos;
    }

    public String getProfil_en_long() {
        return profil_en_long;
    }

    public void setProfil_en_long(String profil_en_long) {
        this.profil_en_long = profil_en_long;
    }

    public String getProfil_en_long_date() {
        return profil_en_long_date;
    }

    public void setProfil_en_long_date(String profil_en_long_date) {
        this.profil_en_long_date = profil_en_long_date;
    }

    public String getCodet() {
        return codet;
    }

    public void setCodet(String codet) {
        this.codet = codet;
    }

    public float getShape_length() {
        return shape_length;
    }

    public void setShape_length(float shape_length) {
        this.shape_length = shape_length;
    }

    public float getDuree_heure() {
        return duree_heure;
    }

    public void setDuree_heure(float duree_heure) {
        this.duree_heure = duree_heure;
    }

    public int getOrdre() {
        return ordre;
    }

    public void setOrdre(int ordre) {
        this.ordre = ordre;
    }

    /**
     * Builds a new HashMap on every call keyed by the database column names, with ints and floats
     * boxed into Integer and Float. SHAPE and SHAPE_Length are omitted, so the map carries
     * OBJECTID and the 18 other descriptive columns. A HashMap keeps no key order, and null
     * strings are stored as null values rather than dropped.
     */
    @Override
    public Map<String, Object> getAttributes() {
        Map<String, Object> m = new HashMap<>();
        m.put("OBJECTID", getObjectid());
        m.put("NOM", getNom());
        m.put("TYPE", getType());
        m.put("DUREE", getDuree());
        m.put("DUREE_JOUR", getDuree_jour());
        m.put("DISTANCE", getDistance());
        m.put("DENPLUS", getDenplus());
        m.put("DENMOINS", getDenmoins());
        m.put("DESCRIPTION", getDescription());
        m.put("URL_PHOTO", getUrl_photo());
        m.put("URL_WEB", getUrl_web());
        m.put("DIFFICULTE", getDifficulte());
        m.put("RUBRIQUE", getRubrique());
        m.put("AUTRES_INFOS", getAutres_infos());
        m.put("PROFIL_EN_LONG", getProfil_en_long());
        m.put("PROFIL_EN_LONG_DATE", getProfil_en_long_date());
        m.put("CODET", getCodet());
        // DUREE_HEURE is put after CODET; order does not matter since the map is unordered.
        m.put("DUREE_HEURE", getDuree_heure());
        m.put("ORDRE", getOrdre());
        return m;
    }
}
