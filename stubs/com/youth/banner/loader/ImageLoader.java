// Stand-in for Banner 1.x loader.ImageLoader (com.youth.banner, not served by any registry): the app's
// subclass puts one banner item (whatever object setImages was given) into the page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Lacks createImageView, which Banner's ImageLoader provides.
 */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
