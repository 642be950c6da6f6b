// Stand-in for PhotoPicker (me.iwf.photopicker, not served by any registry): start() opens
// PhotoPickerActivity, which picks through the system's image picker and returns the chosen images' file
// paths as the String ArrayList extra KEY_SELECTED_PHOTOS.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Intent mExtras = new Intent();

        /**
         * If this is never called the stub's picker allows one image, where the library defaults
         * to nine.
         */
        public PhotoPickerBuilder setPhotoCount(int count) {
            mExtras.putExtra(EXTRA_MAX_COUNT, count);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean show) {
            mExtras.putExtra(EXTRA_SHOW_CAMERA, show);
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean show) {
            mExtras.putExtra(EXTRA_SHOW_GIF, show);
            return this;
        }

        /** The system picker shows its own preview; nothing to switch here. */
        public PhotoPickerBuilder setPreviewEnabled(boolean enabled) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtras(mExtras);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
