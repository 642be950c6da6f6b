/*
 * Bridges the banner widget's ImageLoader hook to Glide: each banner item is turned into a Glide
 * source and drawn center-cropped into the ImageView the banner supplies.
 */
package com.jalrobex.common.weight;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalrobex.common.basebean.BannerBean;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner image loader through Glide: a BannerBean shows its imageUrl, anything else is loaded as given
 * (URL string, file, resource id).
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Unwrapping here lets the banner be fed BannerBean items directly; any other object
        // reaches Glide unchanged.
        Object source = path instanceof BannerBean ? ((BannerBean) path).imageUrl : path;
        Glide.with(context).load(source).centerCrop().into(imageView);
    }
}
