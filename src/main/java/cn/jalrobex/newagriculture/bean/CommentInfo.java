/*
 * Models one floor of a card's comment thread: the commenter's profile and place, the reply time
 * and the praise and trample counts arrive with it, and replies to the floor hang off it in
 * subList.
 */
package cn.jalrobex.newagriculture.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A comment (floor) on a card with its sub-replies. hasZan and initContent are set on the client.
 */
public class CommentInfo implements Serializable {
    public boolean hasZan;
    public String initContent;
    private String id;
    private String floorUser;
    private String content;
    private String nickName;
    private String picImg;
    private String provinceName;
    private String cityName;
    private String districtName;
    private long replyTimestamp;
    private int praisedCount;
    private int trampleCount;
    /**
     * Each entry carries its replier's own profile fields, so a sub-reply can be shown without
     * looking up the user.
     */
    private List<SubCommentInfo> subList;

    public String getId() {
        return id;
    }

    public String getFloorUser() {
        return floorUser;
    }

    public String getContent() {
        return content;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPicImg() {
        return picImg;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public long getReplyTimestamp() {
        return replyTimestamp;
    }

    public int getPraisedCount() {
        return praisedCount;
    }

    /**
     * praisedCount is the only counter with a setter, so a local praise can raise it while
     * trampleCount keeps its loaded value.
     */
    public void setPraisedCount(int praisedCount) {
        this.praisedCount = praisedCount;
    }

    public int getTrampleCount() {
        return trampleCount;
    }

    public List<SubCommentInfo> getSubList() {
        return subList;
    }
}
