// Replaces the youth Banner 1.4 image loader (com.youth.banner.loader, not served by a registry):
// the app's subclass shows one banner picture in the ImageView the banner makes for it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows path (whatever the banner's image list holds) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view one banner page shows its picture in. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
