package com.jalrobex.common.base;

/**
 * Marker of a screen's model (data access) in the presenter/model/view split.
 */
public interface BaseModel {
}
