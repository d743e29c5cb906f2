/*
 * Bean for one layer in the app configuration: id, name, a visibility flag, an optional scale
 * range, popup settings and a details template.
 */
package com.talrorel.emb.dat.config.json.models;

import java.util.Map;

public class LayerObject {

    private String id;
    private String name;
    private boolean visible;
    /**
     * Boxed so a missing scale stays null rather than 0; maxScale works the same way.
     */
    private Double minScale;
    private Double maxScale;
    /**
     * Popup settings are kept as a loose key to value map rather than typed fields.
     */
    private Map<String, Object> popup;
    private String detailsTemplate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Missing visibility reads as false, the boolean default.
     */
    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Double getMinScale() {
        return minScale;
    }

    public void setMinScale(Double minScale) {
        this.minScale = minScale;
    }

    public Double getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(Double maxScale) {
        this.maxScale = maxScale;
    }

    public Map<String, Object> getPopup() {
        return popup;
    }

    public void setPopup(Map<String, Object> popup) {
        this.popup = popup;
    }

    public String getDetailsTemplate() {
        return detailsTemplate;
    }

    public void setDetailsTemplate(String detailsTemplate) {
        this.detailsTemplate = detailsTemplate;
    }
}
