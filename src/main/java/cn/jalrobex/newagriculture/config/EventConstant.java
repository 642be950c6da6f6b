/*
 * Holds the menu show/hide event key, the same string as AppConstant.MENU_SHOW_HIDE.
 */
package cn.jalrobex.newagriculture.config;

public class EventConstant {

    // 菜单显示和隐藏
    public static final String MENU_SHOW_HIDE = "MENU_SHOW_HIDE";

}
