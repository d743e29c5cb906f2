/*
 * Holds map display settings read from configuration: the initial and maximum extents, the scale
 * limits and the name of the default basemap.
 */
package com.talrorel.emb.dat.config.json.models;

import java.util.LinkedHashMap;

public class MapConfig {

    /**
     * Extents stay generic maps of key to value, so whatever keys the JSON holds are kept in the
     * order they were read, and no structure is enforced here.
     */
    private LinkedHashMap<String, Object> initialExtent;
    private LinkedHashMap<String, Object> maxExtent;
    /**
     * Scales are kept as strings; any conversion to a number is left to the code that reads them.
     */
    private String maxScale;
    private String minScale;
    private String defaultBasemap;

    public LinkedHashMap<String, Object> getInitialExtent() {
        return initialExtent;
    }

    public void setInitialExtent(LinkedHashMap<String, Object> initialExtent) {
        this.initialExtent = initialExtent;
    }

    public LinkedHashMap<String, Object> getMaxExtent() {
        return maxExtent;
    }

    public void setMaxExtent(LinkedHashMap<String, Object> maxExtent) {
        this.maxExtent = maxExtent;
    }

    public String getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(String maxScale) {
        this.maxScale = maxScale;
    }

    public String getMinScale() {
        return minScale;
    }

    public void setMinScale(String minScale) {
        this.minScale = minScale;
    }

    public String getDefaultBasemap() {
        return defaultBasemap;
    }

    public void setDefaultBasemap(String defaultBasemap) {
        this.defaultBasemap = defaultBasemap;
    }
}
