/*
 * Models an expert card or a follow record: the expert's name, place and counts sit at the top
 * level, the user the entry is about sits in user, and that user's cards and answers come as
 * lists.
 */
package cn.jalrobex.newagriculture.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An expert or a follow relation, with the user it is about in user. crops is a JSON array of CropTypeBean kept as a string.
 */
public class UserInfo implements Serializable {
    public String createDate;
    private String id;
    private String realName;
    private String intro;
    private String crops;
    private String provinceName;
    private String cityName;
    private String districtName;
    private int followCount;
    private int replyCount;
    private int priasedCount;
    private boolean isFollow;
    private UserBean user;
    /**
     * Both lists have only getters; callers read them as loaded and should not assume they are
     * non-null.
     */
    private List<CardItem> forums;
    private List<CardReplyItem> forumReplies;

    public String getId() {
        return id;
    }

    public String getRealName() {
        return realName;
    }

    public String getIntro() {
        return intro;
    }

    public String getCrops() {
        return crops;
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

    public int getFollowCount() {
        return followCount;
    }

    /**
     * Only followCount and isFollow are settable, so a follow or unfollow can update the entry in
     * place without reloading it.
     */
    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getPriasedCount() {
        return priasedCount;
    }

    public boolean isIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public UserBean getUser() {
        return user;
    }

    public List<CardItem> getForums() {
        return forums;
    }

    public List<CardReplyItem> getForumReplies() {
        return forumReplies;
    }
}
