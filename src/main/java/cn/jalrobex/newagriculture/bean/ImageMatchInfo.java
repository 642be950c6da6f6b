/*
 * Holds a double percentage value with two strings for picture info and path.
 */
package cn.jalrobex.newagriculture.bean;

import java.io.Serializable;

public class ImageMatchInfo implements Serializable {
    public double simlerPercent;
    public String picInfo;
    public String picPath;
}
