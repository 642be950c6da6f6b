/*
 * Serializable crop record that serves as a request object. Its private fields are reached through
 * getter and setter pairs, while id and the three region names are public fields that callers set
 * and read directly.
 */
package cn.jalrobex.newagriculture;

import cn.jalrobex.newagriculture.request.BaseRequest;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field declared here, the public ones included.
 */
public class MyCropInfo extends BaseRequest implements Serializable {
    /**
     * area : 0
     * cropAddress : 
     * cropBatch : 0
     * cropName : 
     * cropPatternId : 
     * cropPatternName : 
     * cropTypeId : 
     * cropTypeName : 
     * userId : 
     */

    private int area;
    private String cropAddress;
    /**
     * cropBatch, like area, is an int and is 0 until set; the String fields stay null until set.
     */
    private int cropBatch;
    private String cropName;
    private String cropPatternId;
    private String cropPatternName;
    private String cropTypeId;
    private String cropTypeName;
    private String userId;
    /**
     * These four have no accessors, so callers read and write them directly; each is null until
     * assigned.
     */
    public String id,provinceName,cityName,districtName;

    public int getArea() {
        return area;
    }

    /**
     * Stores the value as given with no range check, so zero or negative areas are kept.
     */
    public void setArea(int area) {
        this.area = area;
    }

    public String getCropAddress() {
        return cropAddress;
    }

    public void setCropAddress(String cropAddress) {
        this.cropAddress = cropAddress;
    }

    public int getCropBatch() {
        return cropBatch;
    }

    public void setCropBatch(int cropBatch) {
        this.cropBatch = cropBatch;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getCropPatternId() {
        return cropPatternId;
    }

    public void setCropPatternId(String cropPatternId) {
        this.cropPatternId = cropPatternId;
    }

    public String getCropPatternName() {
        return cropPatternName;
    }

    public void setCropPatternName(String cropPatternName) {
        this.cropPatternName = cropPatternName;
    }

    public String getCropTypeId() {
        return cropTypeId;
    }

    public void setCropTypeId(String cropTypeId) {
        this.cropTypeId = cropTypeId;
    }

    public String getCropTypeName() {
        return cropTypeName;
    }

    public void setCropTypeName(String cropTypeName) {
        this.cropTypeName = cropTypeName;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Like the other setters, stores the value unchanged, null included.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
