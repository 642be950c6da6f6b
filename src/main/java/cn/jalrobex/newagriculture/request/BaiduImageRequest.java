package cn.jalrobex.newagriculture.request;

/**
 * Unlike the JSON requests, this does not extend BaseRequest. The counts are strings.
 */
public class BaiduImageRequest {

    public String image;//	true	string	图像数据，base64编码
    public String access_token;
    public String baike_num;//	1	string	返回百科信息的结果数
    public String top_num;//	5	string	返回识别结果的数量
}
