/*
 * Carries the query for one page of products: the category and an optional title filter with page
 * number and size, all set through write-only setters.
 */
package cn.jalrobex.newagriculture.request;

/**
 * One page of products of a category, optionally by title.
 */
public class ProductListRequest {
    private String proCategory;
    private String proTitle;
    private int pageNumber;
    private int pageSize;

    public void setProCategory(String proCategory) {
        this.proCategory = proCategory;
    }

    public void setProTitle(String proTitle) {
        this.proTitle = proTitle;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
