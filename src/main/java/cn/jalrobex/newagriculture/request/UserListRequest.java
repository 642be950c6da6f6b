/*
 * Paged request for a user's relation list, sent as JSON through getRequestBody.
 */
package cn.jalrobex.newagriculture.request;

public class UserListRequest extends BaseRequest {
    public int pageNumber;
    public int pageSize;
    public String relationType;
    public String userId;
}
