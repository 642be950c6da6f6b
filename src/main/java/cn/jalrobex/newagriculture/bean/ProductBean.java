/*
 * Holds one product as listed: a title, an image and a body that is HTML rather than plain text;
 * all fields are read-only.
 */
package cn.jalrobex.newagriculture.bean;

import java.io.Serializable;

/**
 * A product entry; proContent is HTML.
 */
public class ProductBean implements Serializable {
    private String proTitle;
    private String proImg;
    private String proContent;

    public String getProTitle() {
        return proTitle;
    }

    public String getProImg() {
        return proImg;
    }

    public String getProContent() {
        return proContent;
    }
}
