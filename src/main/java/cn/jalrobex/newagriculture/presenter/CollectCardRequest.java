/*
 * Request body for collecting a forum item. Set the collector id, the forum id and the type, then
 * call the inherited getRequestBody to send it as JSON.
 */
package cn.jalrobex.newagriculture.presenter;

import cn.jalrobex.newagriculture.request.BaseRequest;

public class CollectCardRequest extends BaseRequest {

    private String collectUser;//收藏人id
    private String forumID;//ForumID
    /**
     * A plain int with no range check here, and 0 until it is set.
     */
    private int type;//收藏类型

    public String getCollectUser() {
        return collectUser;
    }

    public void setCollectUser(String collectUser) {
        this.collectUser = collectUser;
    }

    public String getForumID() {
        return forumID;
    }

    public void setForumID(String forumID) {
        this.forumID = forumID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
