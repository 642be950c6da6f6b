/*
 * Follow-action request for a classroom item, sent as JSON through the inherited getRequestBody.
 */
package cn.jalrobex.newagriculture.request;

public class FollowClassRoomRequest extends BaseRequest {
    public String classRoomId;//关注条目id
    public String operationType;//操作类型
    public String userId;
}
