// Stand-in for the Banner 1.4 library (com.youth.banner), which is not served on Maven Central (the
// served 2.x has another API): puts the image at a path into one page of a Banner.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
