/*
 * Plain record of one upload's URL, local path, form field and content type. FileUploadManager
 * builds it and passes it unchanged to both the success and the error callbacks.
 */
package com.jalrobex.common.downandupload.upload;

/**
 * One upload job as handed back to the listener.
 */
public class FileUploadInfo {

    public String url;
    public String filePath;
    public String fieldName;
    public String mimeType;

    public FileUploadInfo(String url, String filePath, String fieldName, String mimeType) {
        this.url = url;
        this.filePath = filePath;
        this.fieldName = fieldName;
        this.mimeType = mimeType;
    }
}
