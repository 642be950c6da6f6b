/*
 * Pairs an integer code with a message string. The code should be one of the constants below, and
 * the fields stay public and mutable after construction.
 */
package cn.jalrobex.newagriculture.event;

import java.io.Serializable;

public class MessageEvent implements Serializable{

    public static final int EVENT_UPDATE_HEADICON = 1;//用户更换头像
    public static final int EVENT_UPDATE_MYCROP = 2;//用户更换了主要种植作物
    public static final int EVENT_UPDATE_USER_RELATIONCOUNT = 3;//更新用户关注，粉丝等数量
    public static final int EVENT_UPDATE_UNREAD_MESSAGE = 4;//需要重新更新未读消息
    public static final int EVENT_UPDATE_HASREAD_ACTION = 5;//将界面某条消息标记为已读


    /**
     * Holds one of the EVENT_ constants. The constructor does not check the value.
     */
    public int code;
    public String message;

    public MessageEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

}
