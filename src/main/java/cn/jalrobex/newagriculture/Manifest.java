/*
 * Holds one custom permission name as a string constant that code can reference.
 */
package cn.jalrobex.newagriculture;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.melrivio.newagriculture.permission.JPUSH_MESSAGE";
    }
}
