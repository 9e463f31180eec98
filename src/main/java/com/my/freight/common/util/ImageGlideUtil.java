package com.my.freight.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.my.freight.R;

/**
 * Glide loads for local photo paths and image URLs.
 */
public class ImageGlideUtil {

    private final Context context;

    private ImageGlideUtil(Context context) {
        this.context = context;
    }

    public static ImageGlideUtil instance(Context context) {
        return new ImageGlideUtil(context);
    }

    /** A photo slot: a local file path or a URL. */
    public void loadCamera(String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    /** The user's avatar; a default head while loading or when there is none. */
    public void loadHeader(String url, ImageView imageView) {
        Glide.with(context).load(url)
                .apply(placeholder(R.drawable.util_default_head))
                .into(imageView);
    }

    /** An image URL with the given picture while loading or when it fails. */
    public void loadUrlImage(String url, ImageView imageView, int placeholderRes) {
        Glide.with(context).load(url)
                .apply(placeholder(placeholderRes))
                .into(imageView);
    }

    /** A chosen photo, or the "add image" picture when the path is empty. */
    public void loadPhotoAdd(String path, ImageView imageView) {
        Glide.with(context).load(path == null || path.isEmpty() ? null : path)
                .apply(placeholder(R.mipmap.icon_add_imgs2))
                .into(imageView);
    }

    private static RequestOptions placeholder(int resId) {
        return new RequestOptions().placeholder(resId).error(resId).fallback(resId);
    }
}
