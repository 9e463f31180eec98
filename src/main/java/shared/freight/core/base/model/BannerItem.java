package shared.freight.core.base.model;

/** One picture of a banner: a bundled drawable or an image URL. */
public class BannerItem {

    private final Object image;

    public BannerItem(int resId) {
        this.image = resId;
    }

    public BannerItem(String imageUrl) {
        this.image = imageUrl;
    }

    /** The drawable id (an Integer) or the URL (a String), either of which Glide loads. */
    public Object getImage() {
        return image;
    }
}
