/*
 * Models a card's praise list as received: each replyUserList entry gives the praiser's nick name
 * and praise time through getters, and keeps its text in the public content field.
 */
package cn.jalrobex.newagriculture.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Praises received on one card, one entry per praising user.
 */
public class CardCommentRec implements Serializable {
    public List<ReplyUserListBean> replyUserList;

    public static class ReplyUserListBean implements Serializable {
        public String content;
        private String nickName;
        private long praizsedTime;

        public String getNickName() {
            return nickName;
        }

        public long getPraizsedTime() {
            return praizsedTime;
        }
    }
}
