/*
 * Carries the query for one page of a card's comments; forumID, start and nums are set through
 * setters, while sortType is a public field assigned directly.
 */
package cn.jalrobex.newagriculture.request;

/**
 * One page of a card's comments: start is an item index, nums the page size, sortType 1 ascending, 2 descending.
 */
public class CardReplyListRequest {
    public int sortType;
    private String forumID;
    private int start;
    private int nums;

    public void setForumID(String forumID) {
        this.forumID = forumID;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }
}
