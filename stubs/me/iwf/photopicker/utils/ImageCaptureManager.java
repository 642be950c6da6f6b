// Stand-in for PhotoPicker's utils.ImageCaptureManager (me.iwf.photopicker, not served by any registry):
// builds the system camera intent that writes the photo to a new file of this app (shared through the
// FileProvider declared in the manifest), and hands the photo to the media scanner.
package me.iwf.photopicker.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageCaptureManager {
    public static final int REQUEST_TAKE_PHOTO = 1;

    private final Context mContext;
    private String mCurrentPhotoPath;

    public ImageCaptureManager(Context context) {
        mContext = context;
    }

    private File createImageFile() throws IOException {
        // Photos go to the app's own external files directory, not the shared public Pictures
        // folder the library uses.
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(mContext.getFilesDir(), "Pictures");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File image = new File(dir, "JPEG_" + stamp + ".jpg");
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    public Intent dispatchTakePictureIntent() throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = createImageFile();
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".stub.fileprovider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public void galleryAddPic() {
        if (mCurrentPhotoPath == null) return;
        MediaScannerConnection.scanFile(mContext, new String[]{mCurrentPhotoPath}, null, null);
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }
}
