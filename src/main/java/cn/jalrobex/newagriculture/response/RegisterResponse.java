/*
 * Reply telling whether a mobile number is already registered, along with an id.
 */
package cn.jalrobex.newagriculture.response;

public class RegisterResponse {
    public String id;
    public boolean isRegister;//手机号是否被注册
}
