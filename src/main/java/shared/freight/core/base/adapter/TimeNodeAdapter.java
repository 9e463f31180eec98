/*
 * Shows a list of TimeNodeBean as rows inflated from base_item_time_node, in list order, each with
 * the step's title and time text. The list is kept by reference, so the caller changes it and then
 * notifies the adapter.
 */
package shared.freight.core.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.R;
import com.my.freight.bean.TimeNodeBean;

import java.util.List;

/** A waybill's time line: one row per step, its title and time. */
public class TimeNodeAdapter extends RecyclerView.Adapter<TimeNodeAdapter.TimeHolder> {

    private final Context context;
    private final List<TimeNodeBean> nodes;

    public TimeNodeAdapter(Context context, List<TimeNodeBean> nodes) {
        this.context = context;
        this.nodes = nodes;
    }

    @Override
    public TimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimeHolder(LayoutInflater.from(context).inflate(R.layout.base_item_time_node, parent, false));
    }

    @Override
    public void onBindViewHolder(TimeHolder holder, int position) {
        // Both texts are set on every bind, so a recycled row never shows the previous step's
        // title or time.
        TimeNodeBean node = nodes.get(position);
        holder.tvTitle.setText(node.getTitle());
        holder.tvTime.setText(node.getTime());
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    static class TimeHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvTime;

        TimeHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.base_tv_time_title);
            tvTime = view.findViewById(R.id.base_tv_time_value);
        }
    }
}
