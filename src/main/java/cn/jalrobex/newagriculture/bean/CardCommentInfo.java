/*
 * Pairs one CardItem with the list of its CommentInfo replies.
 */
package cn.jalrobex.newagriculture.bean;

import java.io.Serializable;
import java.util.List;

public class CardCommentInfo implements Serializable {
    public CardItem forum;
    public List<CommentInfo> replyList;
}
