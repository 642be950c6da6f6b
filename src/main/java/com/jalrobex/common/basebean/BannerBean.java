/*
 * Serializable data holder filled from JSON by field name; only title has an accessor, and the
 * other fields are read directly.
 */
package com.jalrobex.common.basebean;

import java.io.Serializable;

/**
 * One banner slide: its image and title (JSON fields id, title, imageUrl, linkUrl).
 */
public class BannerBean implements Serializable {

    public String id;
    public String title;
    public String imageUrl;
    public String linkUrl;

    public String getTitle() {
        return title;
    }
}
