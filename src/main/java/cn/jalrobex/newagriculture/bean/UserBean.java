/*
 * Models a user profile that is both read and sent back: as a BaseRequest it goes out whole, so
 * setters on the editable profile fields change the object before it is posted. Public fields add
 * the counts, follow state, expert record and push id that other screens fill or read.
 */
package cn.jalrobex.newagriculture.bean;

import cn.jalrobex.newagriculture.request.BaseRequest;
import java.io.Serializable;

/**
 * The logged-in user or another user's profile; cached in ACache and sent back whole by updateUserInfo.
 */
public class UserBean extends BaseRequest implements Serializable {
    public ExpertInfo expert;
    public int collectCount;
    public int followCount;
    public int fansCount;
    public boolean isFollow;
    public String registrationId;
    /**
     * userId is a public field distinct from id, which has only a getter; the two are filled
     * independently.
     */
    public String userId;
    private String id;
    /**
     * Nothing here sets the token or the mobile number, so a profile edit keeps the values it was
     * loaded with.
     */
    private String token;
    private String mobileNumber;
    private String nickName;
    private String picImg;
    private String sex;
    private String provinceName;
    private String cityName;
    private String districtName;
    private String address;
    private String intro;
    /**
     * role has only a getter; read its code through getRole().getCode(), checking for null first,
     * since nothing here ensures a role is present.
     */
    private RoleBean role;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPicImg() {
        return picImg;
    }

    public void setPicImg(String picImg) {
        this.picImg = picImg;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public RoleBean getRole() {
        return role;
    }
}
