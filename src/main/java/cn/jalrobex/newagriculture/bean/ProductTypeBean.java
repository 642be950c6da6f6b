/*
 * Serializable pair of a string value and a string id.
 */
package cn.jalrobex.newagriculture.bean;

import java.io.Serializable;

public class ProductTypeBean implements Serializable {
    public String value;
    public String id;
}
