/*
 * Binds a list of ShowNodeBean to grid cells inflated from base_item_show_node: each cell gets its
 * title, its value and a text colour taken from the bean or a default. The list is kept by
 * reference, so the caller changes it and then notifies the adapter.
 */
package shared.freight.core.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.R;
import com.my.freight.bean.ShowNodeBean;

import java.util.List;

/** The cells of a waybill's summary grid: each value (in its colour, if any) above its title. */
public class ShowNodeAdapter extends RecyclerView.Adapter<ShowNodeAdapter.NodeHolder> {

    private final Context context;
    private final List<ShowNodeBean> nodes;

    public ShowNodeAdapter(Context context, List<ShowNodeBean> nodes) {
        this.context = context;
        this.nodes = nodes;
    }

    @Override
    public NodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NodeHolder(LayoutInflater.from(context).inflate(R.layout.base_item_show_node, parent, false));
    }

    @Override
    public void onBindViewHolder(NodeHolder holder, int position) {
        ShowNodeBean node = nodes.get(position);
        holder.tvTitle.setText(node.getTitle());
        holder.tvValue.setText(node.getValue());
        // getColor is a colour resource id, and 0 means none, which falls back to base_text_main.
        // The colour is set on every bind, so a recycled cell never keeps the colour of the node
        // it showed before.
        int color = node.getColor() != 0 ? node.getColor() : R.color.base_text_main;
        holder.tvValue.setTextColor(ContextCompat.getColor(context, color));
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    static class NodeHolder extends RecyclerView.ViewHolder {
        final TextView tvValue;
        final TextView tvTitle;

        NodeHolder(View view) {
            super(view);
            tvValue = view.findViewById(R.id.base_tv_node_value);
            tvTitle = view.findViewById(R.id.base_tv_node_title);
        }
    }
}
