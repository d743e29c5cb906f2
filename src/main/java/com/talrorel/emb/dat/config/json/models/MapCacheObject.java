/*
 * Bean for one map cache entry. It holds its url, the folder under the app cache directory that
 * holds its files, its map service, and the message shown on the loading screen while it
 * downloads.
 */
package com.talrorel.emb.dat.config.json.models;

public class MapCacheObject {

    private String url;
    private String localFolder;
    private String mapService;
    private String loadMessage;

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

    public String getMapService() {
        return mapService;
    }

    public void setMapService(String mapService) {
        this.mapService = mapService;
    }

    public String getLoadMessage() {
        return loadMessage;
    }

    public void setLoadMessage(String loadMessage) {
        this.loadMessage = loadMessage;
    }
}
