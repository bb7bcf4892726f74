/*
 * Bridges the banner library's ImageLoader to Glide, loading each path into its view with one
 * placeholder drawable shown while loading and on failure.
 */
package com.lanvevio.ibobobase.common.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.lanvevio.ibobobase.R;
import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader  extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).placeholder(R.drawable.public_pic_gary).error(R.drawable.public_pic_gary).into(imageView);
    }
}
