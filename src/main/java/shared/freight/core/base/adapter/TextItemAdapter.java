/*
 * Lists strings as tiles inflated from location_item_text. A tile's click goes to one optional
 * ItemClickListener, along with the tile's view and label.
 */
package shared.freight.core.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.R;

import java.util.List;

/**
 * Shows each label as a tile; a click reports the tile and its label.
 */
public class TextItemAdapter extends RecyclerView.Adapter<TextItemAdapter.TextHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, String data);
    }

    private final Context context;
    private final List<String> items;
    /**
     * May be null or set at any time. Each click reads it at that moment, so tiles bound before
     * setOnItemClickListener still report.
     */
    private ItemClickListener listener;

    public TextItemAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(LayoutInflater.from(context).inflate(R.layout.location_item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        String item = items.get(position);
        holder.text.setText(item);
        // A new click handler is set on each bind and captures that position's label, so a
        // recycled tile reports the label it now shows. While no listener is set, the click is
        // ignored.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TextHolder(View view) {
            super(view);
            text = view.findViewById(R.id.location_tv_text);
        }
    }
}
