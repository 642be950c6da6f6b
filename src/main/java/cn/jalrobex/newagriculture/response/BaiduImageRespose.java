/*
 * Holds an image-recognition reply: a log id plus the list of recognition results, each one a
 * BaiduImageInfo.
 */
package cn.jalrobex.newagriculture.response;

import cn.jalrobex.newagriculture.bean.BaiduImageInfo;

import java.io.Serializable;
import java.util.List;

public class BaiduImageRespose implements Serializable {

    public String log_id;//唯一的log id，用于问题定位
    public List<BaiduImageInfo> result;//识别结果数组
}
