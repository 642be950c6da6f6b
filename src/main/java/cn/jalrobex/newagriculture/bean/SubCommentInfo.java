/*
 * Holds one sub-reply under a comment floor as CommentInfo's subList lists it, read-only, with the
 * reply time and the replier's id, nick name, avatar and place kept on the reply itself.
 */
package cn.jalrobex.newagriculture.bean;

import java.io.Serializable;

/**
 * A reply to a comment, with the replier's profile.
 */
public class SubCommentInfo implements Serializable {
    /**
     * replyFromUser identifies the replier, while the fields that start with from describe that
     * user for display.
     */
    private String replyFromUser;
    private String content;
    private String fromNickName;
    private String fromPicImg;
    private String fromProvinceName;
    private String fromCityName;
    private String fromDistrictName;
    private long replyTimestamp;

    public String getReplyFromUser() {
        return replyFromUser;
    }

    public String getContent() {
        return content;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public String getFromPicImg() {
        return fromPicImg;
    }

    public String getFromProvinceName() {
        return fromProvinceName;
    }

    public String getFromCityName() {
        return fromCityName;
    }

    public String getFromDistrictName() {
        return fromDistrictName;
    }

    public long getReplyTimestamp() {
        return replyTimestamp;
    }
}
