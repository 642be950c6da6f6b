package cn.jiguang.share.wechat.a;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Stand-in for the JShare SDK's internal base of a WeChat response: the common result fields
 * (error code, error text, transaction, open id) read from the response Bundle; a() maps a
 * response's fields.
 */
public abstract class b {

    public int f;
    public String g;
    public String h;
    public String i;

    public void a(Bundle bundle) {
        this.f = bundle.getInt("_wxapi_baseresp_errcode");
        this.g = bundle.getString("_wxapi_baseresp_errstr");
        this.h = bundle.getString("_wxapi_baseresp_transaction");
        this.i = bundle.getString("_wxapi_baseresp_openId");
    }

    public abstract HashMap a();
}
