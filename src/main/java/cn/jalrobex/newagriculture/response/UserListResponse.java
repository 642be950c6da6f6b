/*
 * Wraps the list of UserInfo entries returned under resultlist.
 */
package cn.jalrobex.newagriculture.response;

import cn.jalrobex.newagriculture.bean.UserInfo;

import java.io.Serializable;
import java.util.List;

public class UserListResponse implements Serializable {


    public List<UserInfo> resultlist;
}
