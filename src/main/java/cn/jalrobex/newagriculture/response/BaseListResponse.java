/*
 * Generic list reply. Paged results arrive in resultlist along with totalrecord, and unpaged ones
 * arrive in list or recvPraisedList.
 */
package cn.jalrobex.newagriculture.response;

import java.io.Serializable;
import java.util.List;

public class BaseListResponse<T> implements Serializable {

    public int totalrecord;
    public List<T> resultlist;
    public List<T> list;//非分页
    public List<T> recvPraisedList;//非分页
}
