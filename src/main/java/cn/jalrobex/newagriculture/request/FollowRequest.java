/*
 * Follow-action request whose target may be a bug, crop or disease id, sent as JSON through
 * getRequestBody.
 */
package cn.jalrobex.newagriculture.request;

public class FollowRequest extends BaseRequest {
    public String bugId;//关注条目id
    public String cropId;//关注条目id
    public String diseaseId;//关注条目id
    public String operationType;//操作类型
    public String userId;
}
