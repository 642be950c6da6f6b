/*
 * Upload reply holding a string code, a message, and the stored file's path inside content.
 */
package cn.jalrobex.newagriculture.response;

public class FileUploadResponse {
    /**
     * code : 0
     * message : 上传成功
     */

    public String code;
    public Response content;
    public String message;


    public class Response {
        public String path;

    }
}
