/*
 * Carries a follow change: setUserId fills sourceUserId and setExpertId fills targetUserId, so the
 * public field and its setter write the same value.
 */
package cn.jalrobex.newagriculture.request;

/**
 * Follow (CREATE) or unfollow (DELETE) targetUserId as sourceUserId.
 */
public class FollowExpertRequest extends BaseRequest {
    public String sourceUserId;
    public String targetUserId;
    private String operationType;

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setUserId(String userId) {
        this.sourceUserId = userId;
    }

    public void setExpertId(String expertId) {
        this.targetUserId = expertId;
    }
}
