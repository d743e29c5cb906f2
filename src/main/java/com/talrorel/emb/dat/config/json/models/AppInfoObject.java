/*
 * Holds the application settings read from JSON through Jackson 1.x (org.codehaus): a version
 * string, an update-check flag, a store identifier and several service URLs. Jackson fills each
 * field through its setter and reads it back through its getter, so no field is set anywhere else
 * in this class.
 */
package com.talrorel.emb.dat.config.json.models;

import org.codehaus.jackson.annotate.JsonProperty;

public class AppInfoObject {

    private String currentAppVersion;
    /**
     * A boxed Boolean, so it stays null rather than false when the JSON has no such key; callers
     * unboxing it must handle that.
     */
    private Boolean checkUpdate;
    private String appStoreId;
    private String baseURL;
    private String arcGISURL;
    private String templateURL;
    private String clientURL;

    public String getCurrentAppVersion() {
        return currentAppVersion;
    }

    public void setCurrentAppVersion(String currentAppVersion) {
        this.currentAppVersion = currentAppVersion;
    }

    public Boolean getCheckUpdate() {
        return checkUpdate;
    }

    public void setCheckUpdate(Boolean checkUpdate) {
        this.checkUpdate = checkUpdate;
    }

    public String getAppStoreId() {
        return appStoreId;
    }

    public void setAppStoreId(String appStoreId) {
        this.appStoreId = appStoreId;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getArcGISURL() {
        return arcGISURL;
    }

    /**
     * The annotation binds the JSON key spelled with a capital A to this setter, so a document
     * using "ArcGISURL" fills arcGISURL; the other setters rely on the name Jackson derives from
     * the setter.
     */
    @JsonProperty("ArcGISURL")
    public void setArcGISURL(String arcGISURL) {
        this.arcGISURL = arcGISURL;
    }

    public String getTemplateURL() {
        return templateURL;
    }

    public void setTemplateURL(String templateURL) {
        this.templateURL = templateURL;
    }

    public String getClientURL() {
        return clientURL;
    }

    public void setClientURL(String clientURL) {
        this.clientURL = clientURL;
    }
}
