/*
 * One selectable popup entry with an int id and title; it starts unselected.
 */
package cn.jalrobex.newagriculture.bean;

public class PopupItem {
    public int id;
    public String title;
    public boolean isSelected  = false;
    public PopupItem(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
