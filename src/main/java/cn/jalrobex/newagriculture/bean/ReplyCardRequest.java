/*
 * Builds a reply to a card: forumID, floorUser and content are set through write-only setters and
 * go out together with whatever the object inherits from BaseRequest.
 */
package cn.jalrobex.newagriculture.bean;

import cn.jalrobex.newagriculture.request.BaseRequest;
import java.io.Serializable;

/**
 * 回复帖子请求
 */
public class ReplyCardRequest extends BaseRequest implements Serializable {
    private String forumID;
    private String floorUser;
    private String content;

    public void setForumID(String forumID) {
        this.forumID = forumID;
    }

    public void setFloorUser(String floorUser) {
        this.floorUser = floorUser;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
