// Stand-in for PhotoPicker's picker screen (me.iwf.photopicker, not served by any registry): hands the
// choice to the system's image picker (with the camera offered when asked), copies picked content into the
// app's cache and returns the files' paths under PhotoPicker.KEY_SELECTED_PHOTOS.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.ImageCaptureManager;

public class PhotoPickerActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    private static final String STATE_CAMERA_PATH = "camera_path";

    private String mCameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCameraPath = savedInstanceState.getString(STATE_CAMERA_PATH);
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 1) > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (!getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false)) {
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/webp"});
        }
        Intent start = pick;
        if (getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, true)) {
            try {
                ImageCaptureManager capture = new ImageCaptureManager(this);
                Intent camera = capture.dispatchTakePictureIntent();
                mCameraPath = capture.getCurrentPhotoPath();
                start = Intent.createChooser(pick, "选择图片");
                start.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{camera});
            } catch (IOException | RuntimeException e) {
                mCameraPath = null;
            }
        }
        startActivityForResult(start, REQUEST_PICK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAMERA_PATH, mCameraPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            int max = Math.max(1, getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 1));
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data != null ? data.getClipData() : null;
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data != null && data.getData() != null) {
                uris.add(data.getData());
            }
            // Picks beyond the count are dropped silently here, while the library's grid stops the
            // user from choosing more.
            for (int i = 0; i < uris.size() && paths.size() < max; i++) {
                String path = toFilePath(uris.get(i), i);
                if (path != null) paths.add(path);
            }
            if (uris.isEmpty() && mCameraPath != null && new File(mCameraPath).length() > 0) {
                paths.add(mCameraPath);
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /** A file: uri is used as it is; other content is copied into the cache. */
    private String toFilePath(Uri uri, int index) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File dir = new File(getCacheDir(), "photopicker");
        // Returned paths point at copies in the cache, always ending in .jpg whatever the picked
        // format, while the library returns the images' own storage paths.
        File out = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) return null;
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) return null;
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            } finally {
                in.close();
                os.close();
            }
            return out.getPath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
