/*
 * Subclasses inherit getRequestBody. It hands the object itself to JsonUtils and wraps the
 * resulting JSON string as a UTF-8 application/json request body.
 */
package cn.jalrobex.newagriculture.request;

import com.jalrobex.common.commonutils.JsonUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

//所有需要post的数据类继承此类，以JSON形式提交
public class BaseRequest {

    public RequestBody getRequestBody() {
        return RequestBody.create( MediaType.parse("application/json;charset=utf-8"),JsonUtils.toJson(this));
    }
}
