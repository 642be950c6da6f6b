/*
 * Carries the query for one page of experts filtered by name and crop; pageNumber and sortType are
 * set directly as public fields, the rest through setters.
 */
package cn.jalrobex.newagriculture.request;

/**
 * One page of experts; crops is a crop id, sortType the column to sort by.
 */
public class ExpertListRequest {
    public int pageNumber;
    public String sortType;
    private String userId;
    private String realName;
    private String crops;
    private int pageSize;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setCrops(String crops) {
        this.crops = crops;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * A sort choice: the column sent as sortType and its order.
     */
    public static class SortsBean {
        private String columnName;
        private String order;

        /**
         * A caller builds one SortsBean per choice and takes its column name into sortType; the
         * order is stored but has no getter.
         */
        public SortsBean(String columnName, String order) {
            this.columnName = columnName;
            this.order = order;
        }

        public String getColumnName() {
            return columnName;
        }
    }
}
