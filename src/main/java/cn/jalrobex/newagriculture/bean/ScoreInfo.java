/*
 * Carries one score change: what the user did, the points it brought and when it was recorded; all
 * fields are read-only.
 */
package cn.jalrobex.newagriculture.bean;

import java.io.Serializable;

/**
 * One score record.
 */
public class ScoreInfo implements Serializable {
    private String actionDesc;
    private int integral;
    private long recordTimestamp;

    public String getActionDesc() {
        return actionDesc;
    }

    public int getIntegral() {
        return integral;
    }

    public long getRecordTimestamp() {
        return recordTimestamp;
    }
}
