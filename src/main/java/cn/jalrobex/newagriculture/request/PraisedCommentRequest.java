/*
 * Request body for a praise action. It carries the praising user, the forum item, the praise type
 * and the id of the targeted reply, exposed through getters and setters and sent as JSON through
 * the inherited getRequestBody.
 */
package cn.jalrobex.newagriculture.request;

public class PraisedCommentRequest extends BaseRequest {

    /**
     * 点赞人id
     */

    private String praisedUser;
    /**
     * ForumID
     */

    private String forumID;
    /**
     * 点赞类型
     */

    private int praisedType;
    /**
     * 点赞目标的ID
     */
    private String replyID;


    public String getForumID() {
        return forumID;
    }

    public void setForumID(String forumID) {
        this.forumID = forumID;
    }

    public int getPraisedType() {
        return praisedType;
    }

    public void setPraisedType(int praisedType) {
        this.praisedType = praisedType;
    }


    public String getPraisedUser() {
        return praisedUser;
    }

    public void setPraisedUser(String praisedUser) {
        this.praisedUser = praisedUser;
    }

    public String getReplyID() {
        return replyID;
    }

    public void setReplyID(String replyID) {
        this.replyID = replyID;
    }
}
