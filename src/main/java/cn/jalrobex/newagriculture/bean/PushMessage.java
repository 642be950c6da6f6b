/*
 * HomeActivity reads it from ACache under "unReadMessage" and shows the unread mark only when
 * hasNewMessage is true.
 */
package cn.jalrobex.newagriculture.bean;

import java.io.Serializable;

/**
 * A push message's custom content (JSON).
 */
public class PushMessage implements Serializable {
    private boolean hasNewMessage;

    public boolean hasNewMessage() {
        return hasNewMessage;
    }
}
