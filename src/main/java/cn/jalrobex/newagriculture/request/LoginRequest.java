/*
 * Carries a login: number and password go in through setters, and registrationId is a public field
 * set directly before sending.
 */
package cn.jalrobex.newagriculture.request;

/**
 * Mobile number and MD5 password; registrationId is the push id of this device.
 */
public class LoginRequest extends BaseRequest {
    public String registrationId;
    private String mobileNumber;
    private String password;

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
