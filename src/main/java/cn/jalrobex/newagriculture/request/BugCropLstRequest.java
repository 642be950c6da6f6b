/*
 * Carries the query for one page of a crop's diseases or pests: the user, the crop type id, and
 * the page number and size, all write-only through setters.
 */
package cn.jalrobex.newagriculture.request;

/**
 * One page of a crop's diseases or pests; sent as JSON in getForm.
 */
public class BugCropLstRequest {
    private String userId;
    private String cropTypeId;
    private int pageNumber;
    private int pageSize;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCropTypeId(String cropTypeId) {
        this.cropTypeId = cropTypeId;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
