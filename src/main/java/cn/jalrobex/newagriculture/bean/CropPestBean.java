/*
 * Holds one disease or pest article of a crop, with a settable id, title, text, disease image and
 * collection flag.
 */
package cn.jalrobex.newagriculture.bean;

import java.io.Serializable;

/**
 * A disease (diseaseImg) or pest (bugImg) article of a crop.
 */
public class CropPestBean implements Serializable {
    /**
     * Public and without accessors, so pest images are read and written directly while diseaseImg
     * goes through getDiseaseImg and setDiseaseImg.
     */
    public String bugImg;
    private String id;
    private String title;
    private String content;
    private String diseaseImg;
    private boolean isCollection;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDiseaseImg() {
        return diseaseImg;
    }

    public void setDiseaseImg(String diseaseImg) {
        this.diseaseImg = diseaseImg;
    }

    public boolean isIsCollection() {
        return isCollection;
    }

    /**
     * Lets a screen flip the collection mark in place after the user collects or uncollects the
     * article.
     */
    public void setIsCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }
}
