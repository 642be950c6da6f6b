/*
 * Wraps the list of comment messages returned under replyList.
 */
package cn.jalrobex.newagriculture.response;

import cn.jalrobex.newagriculture.bean.CommentMsgInfo;

import java.io.Serializable;
import java.util.List;

public class UserCommentListResponse implements Serializable {


    public List<CommentMsgInfo> replyList;
}
