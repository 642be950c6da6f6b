/*
 * Serializable holder for an image URL, a description text and a link URL.
 */
package cn.jalrobex.newagriculture.bean;

import cn.jalrobex.newagriculture.request.BaseRequest;

import java.io.Serializable;

public class BaikeInfo extends BaseRequest implements Serializable {
    public String image_url;
    public String description;
    public String baike_url;
}
