/*
 * Describes a two-level crop tree with one class: a group lists its crops in cropTypes, and every
 * node, group or crop, has an id, a name and an image.
 */
package cn.jalrobex.newagriculture.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A crop group with its crops in cropTypes, or one crop (cropTypes null).
 */
public class CropTypeBean implements Serializable {
    public ArrayList<CropTypeBean> cropTypes;
    private String id;
    private String cropName;
    private String cropImg;

    public String getId() {
        return id;
    }

    public String getCropName() {
        return cropName;
    }

    public String getCropImg() {
        return cropImg;
    }
}
