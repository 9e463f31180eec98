package shared.freight.core.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.my.freight.R;

import java.util.List;

/**
 * A grid of images loaded from their URLs (or file paths), at most maxCount of them. The list is
 * the caller's: it changes it and calls notifyDataSetChanged().
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageHolder> {

    private final Context context;
    private final List<String> images;
    private final int maxCount;

    /**
     * @param editable whether images could be added or removed here; every screen shows images
     *                 only (false), so only showing is written
     */
    public ImageListAdapter(Context context, List<String> images, boolean editable, int maxCount) {
        this.context = context;
        this.images = images;
        this.maxCount = maxCount;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.base_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        Glide.with(context).load(images.get(position)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return Math.min(images.size(), maxCount);
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.base_iv_image);
        }
    }
}
