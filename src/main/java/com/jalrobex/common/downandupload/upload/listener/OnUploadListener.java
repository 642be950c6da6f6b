/*
 * Callback contract for one file upload, typed by the parsed response T: a failure goes to onError
 * with a code and message, a result to onSuccess.
 */
package com.jalrobex.common.downandupload.upload.listener;

import com.jalrobex.common.downandupload.upload.FileUploadInfo;

/**
 * Result of an upload, called on the main thread. errorCode is the HTTP status, or -1 when the
 * request could not be made (no file, no connection).
 */
public interface OnUploadListener<T> {

    void onError(FileUploadInfo fileInfo, int errorCode, String msg);

    void onSuccess(FileUploadInfo fileInfo, T response);
}
