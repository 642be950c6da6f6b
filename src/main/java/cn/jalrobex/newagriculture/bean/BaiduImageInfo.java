/*
 * Holds one scored result with a name and its nested BaikeInfo entry.
 */
package cn.jalrobex.newagriculture.bean;

import cn.jalrobex.newagriculture.request.BaseRequest;

import java.io.Serializable;

public class BaiduImageInfo extends BaseRequest implements Serializable {
    public double score;
    public String name;
    public BaikeInfo baike_info;
}
