/*
 * Configuration entry for one template: its id, the file that holds it, and a list of image names.
 * Values are stored as given, and a missing images list stays null rather than empty.
 */
package com.talrorel.emb.dat.config.json.models;

import java.util.ArrayList;

public class TemplateObject {

    private String id;
    private String file;
    private ArrayList<String> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
