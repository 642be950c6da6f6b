/*
 * One page of classroom results together with the total record count.
 */
package cn.jalrobex.newagriculture.response;

import cn.jalrobex.newagriculture.bean.ClassRoomInfo;

import java.io.Serializable;
import java.util.List;

public class ClassRoomListResponse implements Serializable {


    public int totalrecord;//总记录数
    public List<ClassRoomInfo> resultlist;
}
