/*
 * Carries a user's role code, read through getRole on UserBean; there is no setter.
 */
package cn.jalrobex.newagriculture.bean;

import java.io.Serializable;

/**
 * The role of a user; code is e.g. "USER".
 */
public class RoleBean implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }
}
