/*
 * Carries a password change for userId: the old password, the new one and its repeat, all
 * write-only and sent together with what BaseRequest adds.
 */
package cn.jalrobex.newagriculture.request;

/**
 * Change password; all passwords are MD5.
 */
public class UpdatePwdRequest extends BaseRequest {
    private String userId;
    private String originalPassword;
    private String newPassword;
    private String verifyPassword;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOriginalPassword(String originalPassword) {
        this.originalPassword = originalPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setVerifyPassword(String verifyPassword) {
        this.verifyPassword = verifyPassword;
    }
}
