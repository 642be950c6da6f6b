/*
 * Holds the fields for a reply: the target forum id, the replying user, a reply id, the content, a
 * sub id and optional image and video URLs. All fields are private and reached only through getter
 * and setter pairs. Those pairs store and return values unchanged, with no validation, so fields
 * that are never set stay null. Callers must set each field they need before the request is used.
 */
package cn.jalrobex.newagriculture.bean;

import cn.jalrobex.newagriculture.request.BaseRequest;

import java.io.Serializable;

/**
 * 回复评论请求
 */
public class ReplyCommentRequest extends BaseRequest implements Serializable {

    private String forumID;
    private String replyFromUser;
    private String replyID;
    private String content;
    private String subID;
    private String imageUrl;
    private String videoUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getForumID() {
        return forumID;
    }

    public void setForumID(String forumID) {
        this.forumID = forumID;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getReplyFromUser() {
        return replyFromUser;
    }

    public void setReplyFromUser(String replyFromUser) {
        this.replyFromUser = replyFromUser;
    }

    public String getReplyID() {
        return replyID;
    }

    public void setReplyID(String replyID) {
        this.replyID = replyID;
    }

    public String getSubID() {
        return subID;
    }

    public void setSubID(String subID) {
        this.subID = subID;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl( String videoUrl ) {
        this.videoUrl = videoUrl;
    }
}
