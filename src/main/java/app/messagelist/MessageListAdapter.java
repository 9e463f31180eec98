/*
 * Shows message records, each held in a DataMap, as rows of a RecyclerView. onCreateViewHolder
 * inflates a row and caches its two text views, and onBindViewHolder fills them with the record's
 * content and formatted creation time. Each bound row keeps a new MessageEntity built from its map
 * as its view tag. The click and long-click handlers read that tag back and pass it to the
 * listener set through setOnItemClickListener, but only when the row's root view has the id
 * rl_item_selectcar.
 */
package app.messagelist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.MessageEntity;

import com.my.freight.R;
import com.my.freight.common.util.TimeUtil;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Null until setOnItemClickListener runs; while it stays null, both click handlers do nothing.
     */
    public OnMessageActionListener listener;
    public List<DataMap<String, Object>> items;
    public LayoutInflater inflater;
    public Context context;

    public interface OnMessageActionListener {
        void onItemClick(MessageEntity data);

        void onItemLongClick(MessageEntity data);
    }

    public MessageListAdapter(Activity activity, List<DataMap<String, Object>> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
        this.context = activity;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        DataMap<String, Object> map = items.get(position);

        MessageViewHolder.getContentView(holder).setText(map.getAllString("content"));
        MessageViewHolder.getTimeView(holder).setText(
                TimeUtil.format(TimeUtil.getLongBySecond(map.getAllString("createTime")))
        );


        holder.itemView.setOnClickListener(this);
        // The tag is replaced on every bind because rows are recycled; without this, a reused row
        // would report the record it showed before.
        holder.itemView.setTag(new MessageEntity(map));

        holder.itemView.setOnLongClickListener(this);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = inflater.inflate(R.layout.adapter_typemessage_item, viewGroup, false);
        return new MessageViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            switch (v.getId()) {
                case R.id.rl_item_selectcar:
                    listener.onItemClick((MessageEntity) v.getTag());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            switch (v.getId()) {
                case R.id.rl_item_selectcar:
                    listener.onItemLongClick((MessageEntity) v.getTag());
                    break;
                default:
                    break;
            }
        }
        // Returning false reports the long press as not consumed, so the view's ordinary click may
        // still fire when the press ends.
        return false;
    }

    public void setOnItemClickListener(OnMessageActionListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the content and time views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView contentView;
        public TextView timeView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_message_caritem);
            timeView = itemView.findViewById(R.id.tv_messagetime_item);

        }

        public static TextView getContentView(MessageViewHolder holder) {
            return holder.contentView;
        }

        public static TextView getTimeView(MessageViewHolder holder) {
            return holder.timeView;
        }
    }

}
