package utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

import shared.freight.core.base.model.BannerItem;

/** Shows a banner picture with Glide: a BannerItem (drawable or URL), or a plain URL or drawable id. */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Object image = path instanceof BannerItem ? ((BannerItem) path).getImage() : path;
        Glide.with(context).load(image).into(imageView);
    }
}
