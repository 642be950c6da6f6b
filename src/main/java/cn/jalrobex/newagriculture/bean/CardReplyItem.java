/*
 * Carries an expert answer's text and praise count; there are only getters, so nothing shown here
 * changes them after loading.
 */
package cn.jalrobex.newagriculture.bean;

import java.io.Serializable;

/**
 * An expert's answer to a card.
 */
public class CardReplyItem implements Serializable {
    private String content;
    private int praisedCount;

    public String getContent() {
        return content;
    }

    public int getPraisedCount() {
        return praisedCount;
    }
}
