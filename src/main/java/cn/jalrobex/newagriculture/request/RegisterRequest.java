/*
 * Carries a registration or a password reset with all fields write-only; the same request serves
 * both flows, with roleType and registrationId set as the caller needs them.
 */
package cn.jalrobex.newagriculture.request;

/**
 * Register, or reset a forgotten password: SMS code, mobile number, MD5 password.
 */
public class RegisterRequest extends BaseRequest {
    private String smsCode;
    private String mobileNumber;
    private String password;
    private String registrationId;
    private String roleType;

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }
}
