/*
 * Carries one post's data: author, title and text, media URLs, location, crop categories, regional
 * names and counters. Most fields are public and read or written directly. The id, last reply
 * time, reply and collect counts, author details and video URL are private behind getter and
 * setter pairs. Every accessor stores or returns the value unchanged, with no checks.
 */
package cn.jalrobex.newagriculture.bean;

import cn.jalrobex.newagriculture.request.BaseRequest;

import java.io.Serializable;

public class CardItem extends BaseRequest implements Serializable {
    public String userId;
    public String nickName;
    public String forumTimestamp;
    public String title;
    public String content;
    public String imageUrl;
    /**
     * Coordinates are kept as strings, not numbers, so any parsing is left to the code that reads
     * them.
     */
    public String lng;
    public String lat;
    /**
     * Defaults to false, so a card counts as not collected until something sets the flag.
     */
    public boolean collected = false;
    public String locInfo;
    public String cropID;
    public String cropName;
    public String subCropID;
    public String subCropName;
    public String expertUserId;
    public String provinceName;
    public String cityName;
    public String districtName;
    public String address;
    private String id;
    /**
     * Held as a long, unlike forumTimestamp, which is a String.
     */
    private long lastReplyTimestamp;
    /**
     * Counters start at 0 and are only changed through their setters, which accept any int,
     * including negatives.
     */
    private int replyCount;
    private int collectCount;
    private String forumUser;
    private String sex;
    private String picImg;
    private String videoUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getLastReplyTimestamp() {
        return lastReplyTimestamp;
    }

    public void setLastReplyTimestamp(long lastReplyTimestamp) {
        this.lastReplyTimestamp = lastReplyTimestamp;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public String getForumUser() {
        return forumUser;
    }

    public void setForumUser(String forumUser) {
        this.forumUser = forumUser;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPicImg() {
        return picImg;
    }

    public void setPicImg(String picImg) {
        this.picImg = picImg;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
