/*
 * Score summary: the total points plus the individual ScoreInfo records.
 */
package cn.jalrobex.newagriculture.response;

import cn.jalrobex.newagriculture.bean.ScoreInfo;

import java.io.Serializable;
import java.util.List;

public class ScoreResponse implements Serializable {

    public int totalIntegral;//总分
    public List<ScoreInfo> records;
}
