/*
 * Holds one classroom item as the list and detail screens receive it, together with its like
 * count, its collection count and whether the current user collected it.
 */
package cn.jalrobex.newagriculture.bean;

import java.io.Serializable;

/**
 * A classroom item; centent (sic) holds its HTML body, filled by the detail call.
 */
public class ClassRoomInfo implements Serializable {
    public String centent;
    private String id;
    private String title;
    private String thumbnailImg;
    private String createDate;
    private int likeCount;
    private int collectionCount;
    private boolean isCollection;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailImg() {
        return thumbnailImg;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Only likeCount, collectionCount and isCollection have setters, so these are the values a
     * screen can update in place after an action; the rest stay as loaded.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public boolean isIsCollection() {
        return isCollection;
    }

    public void setIsCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }
}
