/*
 * Carries one reply notice: getForumID gives the card to open, getNickName and getReplyTimestamp
 * give the replier and the time, and the reply text sits in the public content field.
 */
package cn.jalrobex.newagriculture.bean;

import java.io.Serializable;

/**
 * A reply to one of the user's cards, shown in the message centre.
 */
public class CommentMsgInfo implements Serializable {
    public String content;
    private String forumID;
    private String nickName;
    private long replyTimestamp;

    public String getForumID() {
        return forumID;
    }

    public String getNickName() {
        return nickName;
    }

    public long getReplyTimestamp() {
        return replyTimestamp;
    }
}
