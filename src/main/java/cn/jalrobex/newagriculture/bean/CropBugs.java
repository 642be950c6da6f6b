/*
 * Holds one search hit of any kind, with its text, image and whether the user collected it; all
 * fields are read-only.
 */
package cn.jalrobex.newagriculture.bean;

import java.io.Serializable;

/**
 * A search hit: type "1" crop, "2" disease, "3" pest.
 */
public class CropBugs implements Serializable {
    private String id;
    private String title;
    private String content;
    private String image;
    /**
     * The kind is text, so callers compare it with equals rather than as a number.
     */
    private String type;
    private boolean isCollection;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public boolean isIsCollection() {
        return isCollection;
    }
}
