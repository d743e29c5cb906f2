/*
 * Bean for one search filter on a data field: a display name, a range with initial lower and upper
 * bounds, an optional minimum and maximum, a step count, texts for the two ends, units and a list
 * of values.
 */
package com.talrorel.emb.dat.config.json.models;

import java.util.ArrayList;

public class SearchFilterObject {

    private String field;
    private String name;
    private int initlower;
    private int initupper;
    /**
     * Boxed so they can be absent and read as null, whereas initlower, initupper and steps fall
     * back to 0 when missing.
     */
    private Integer minimum;
    private Integer maximum;
    private int steps;
    private String firstText;
    private String lastText;
    private String units;
    /**
     * Entries are untyped, so numbers and strings can both appear.
     */
    private ArrayList<Object> values;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInitlower() {
        return initlower;
    }

    public void setInitlower(int initlower) {
        this.initlower = initlower;
    }

    public int getInitupper() {
        return initupper;
    }

    public void setInitupper(int initupper) {
        this.initupper = initupper;
    }

    public Integer getMinimum() {
        return minimum;
    }

    public void setMinimum(Integer minimum) {
        this.minimum = minimum;
    }

    public Integer getMaximum() {
        return maximum;
    }

    public void setMaximum(Integer maximum) {
        this.maximum = maximum;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getLastText() {
        return lastText;
    }

    public void setLastText(String lastText) {
        this.lastText = lastText;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public ArrayList<Object> getValues() {
        return values;
    }

    public void setValues(ArrayList<Object> values) {
        this.values = values;
    }
}
