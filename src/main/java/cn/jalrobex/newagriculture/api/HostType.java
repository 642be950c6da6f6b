/*
 * Integer keys that choose a base URL in ApiConstants.getHost and Api's per-host cache.
 */
package cn.jalrobex.newagriculture.api;

public class HostType {
    public  static final int HOST_INDEX_MAIN = 1;
    public  static final int HOST_INDEX_QINIU = 2;
    public  static final int HOST_INDEX_SOURCE = 4;
    public  final static int TYPE_COUNT = 3;//host的数量
}
