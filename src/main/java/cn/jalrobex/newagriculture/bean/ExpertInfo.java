/*
 * Describes an expert application both as received and as sent: it extends BaseRequest so the same
 * object can be posted, with certificates listed as CertificatesBean entries. Callers fill the
 * profile through setters and must serialise their chosen crops into the crops string themselves.
 */
package cn.jalrobex.newagriculture.bean;

import cn.jalrobex.newagriculture.request.BaseRequest;
import java.io.Serializable;
import java.util.List;

/**
 * An expert application. crops is a JSON array of CropTypeBean kept as a string.
 */
public class ExpertInfo extends BaseRequest implements Serializable {
    /**
     * id has only a getter, so an application built on the client carries no id.
     */
    private String id;
    private String userId;
    private String realName;
    private String workUnit;
    private String intro;
    /**
     * A string rather than a list, so reading it means parsing the JSON array into CropTypeBean
     * items and writing it means serialising them first.
     */
    private String crops;
    private String professionalField;
    private List<CertificatesBean> certificates;

    public String getId() {
        return id;
    }

    /**
     * userId is write-only here: it is set before sending and never read back through this class.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getWorkUnit() {
        return workUnit;
    }

    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCrops() {
        return crops;
    }

    public void setCrops(String crops) {
        this.crops = crops;
    }

    public String getProfessionalField() {
        return professionalField;
    }

    public void setProfessionalField(String professionalField) {
        this.professionalField = professionalField;
    }

    public List<CertificatesBean> getCertificates() {
        return certificates;
    }

    public void setCertificates(List<CertificatesBean> certificates) {
        this.certificates = certificates;
    }

    /**
     * Type and URL have setters while status and remarks have only getters, so the client chooses
     * what it uploads and can only read status and remarks.
     */
    public static class CertificatesBean implements Serializable {
        /**
         * certificateType "101" ID card front, "102" back, "103" qualification; status see AppConstant.
         */
        private String certificateType;
        private String certificateURL;
        private int certificateStatus;
        private String remarks;

        public String getCertificateType() {
            return certificateType;
        }

        public void setCertificateType(String certificateType) {
            this.certificateType = certificateType;
        }

        public String getCertificateURL() {
            return certificateURL;
        }

        public void setCertificateURL(String certificateURL) {
            this.certificateURL = certificateURL;
        }

        public int getCertificateStatus() {
            return certificateStatus;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
