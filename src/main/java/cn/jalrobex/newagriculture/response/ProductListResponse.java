/*
 * One page of products together with the total record count.
 */
package cn.jalrobex.newagriculture.response;

import cn.jalrobex.newagriculture.bean.ProductBean;

import java.io.Serializable;
import java.util.List;

public class ProductListResponse implements Serializable {

    public int totalrecord;
    public List<ProductBean> resultlist;
}
