/*
 * Holds one message: id, title, content, a creation date string and a read flag.
 */
package cn.jalrobex.newagriculture.bean;

import java.io.Serializable;

public class MessageInfo implements Serializable {
    public String id;
    public String title;
    public String content;
    public String createDate;
    public boolean isRead;
}
