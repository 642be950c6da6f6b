package cn.jalrobex.newagriculture.bean;

import java.io.Serializable;

/**
 * An id, a title and content, all kept as strings.
 */
public class WebInfo implements Serializable {

    public String id;
    public String title;
    public String content;
}
