/*
 * Carries the query for one page of classroom items of a class type; userId, classType and
 * pageSize have setters, while pageNumber and sortType are public and assigned directly.
 */
package cn.jalrobex.newagriculture.request;

/**
 * One page of classroom items; sortType names the column to sort by.
 */
public class ClassRoomListRequest {
    public int pageNumber;
    public String sortType;
    private String userId;
    private String classType;
    private int pageSize;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public static class SortsBean {
    }
}
