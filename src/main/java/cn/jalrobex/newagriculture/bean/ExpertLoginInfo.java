/*
 * Declares no fields or methods, so its instances carry no data.
 */
package cn.jalrobex.newagriculture.bean;

public class ExpertLoginInfo {
}
