/*
 * Generic wrapper read from backend replies, with content typed by the caller. success compares
 * code as text, so a null code or any other value counts as failure.
 */
package com.jalrobex.common.basebean;

import java.io.Serializable;

/**
 * Envelope of every backend reply: {"code": "200", "message": "...", "content": ...}.
 */
public class BaseRespose<T> implements Serializable {

    public String code;
    public String message;
    public T content;

    /** The backend's code for success is "200". */
    public boolean success() {
        return "200".equals(code);
    }
}
