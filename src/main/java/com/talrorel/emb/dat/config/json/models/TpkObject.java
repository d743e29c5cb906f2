/*
 * Configuration entry naming a package, the address it comes from and the local folder it goes to.
 * It is a plain holder with getters and setters and no validation.
 */
package com.talrorel.emb.dat.config.json.models;

public class TpkObject {

    private String name;
    private String url;
    private String localFolder;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalFolder() {
        return localFolder;
    }

    public void setLocalFolder(String localFolder) {
        this.localFolder = localFolder;
    }
}
