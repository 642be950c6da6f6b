/*
 * Callback for FileUtil.saveBitmap, receiving the absolute path of the JPEG it wrote.
 */
package com.jalrobex.common.compressorutils;

/**
 * Called on the main thread with the path of the saved file.
 */
public interface OnFileSaveListener {

    void onSaveFinish(String filePath);
}
