/*
 * Image-match upload reply holding a string code and a message. The matched ImageMatchInfo list
 * sits one level down, in content.list.
 */
package cn.jalrobex.newagriculture.response;

import cn.jalrobex.newagriculture.bean.ImageMatchInfo;

import java.io.Serializable;
import java.util.List;

public class ImageMatchUploadResponse implements Serializable {

    public String code;
    public ImageResponse content;
    public String message;

    public static class ImageResponse implements Serializable {//图片识别结果

        public List<ImageMatchInfo> list;
    }
}
