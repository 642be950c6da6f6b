/*
 * Request for an SMS verification code to a mobile number, sent as JSON through getRequestBody.
 */
package cn.jalrobex.newagriculture.request;

public class SMSCodeRequest extends BaseRequest {
    public String mobileNumber;//手机号
    public String codeType;// 验证码类型

}
