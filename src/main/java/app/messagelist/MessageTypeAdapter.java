/*
 * Shows one row per message category from a list of MessageBean. Each row gets the bean's title,
 * message text, icon resource and an unread badge, and stores the bean as its view tag. A click on
 * a row reads that tag back and hands the bean's big type and title to the listener set through
 * setOnItemClickListener. The list is kept by reference, so a caller changes the rows by editing
 * that list and then notifying the adapter.
 */
package app.messagelist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.messagemodel.MessageBean;

import com.my.freight.R;

import java.util.List;

public class MessageTypeAdapter extends RecyclerView.Adapter<MessageTypeAdapter.TypeViewHolder> implements View.OnClickListener {
    public List<MessageBean> items;
    /**
     * Null until setOnItemClickListener runs; clicks are ignored while it is null.
     */
    public OnTypeClickListener listener;
    public LayoutInflater inflater;

    public interface OnTypeClickListener {
        void onTypeSelected(String bigType, String messageTitle);
    }

    public MessageTypeAdapter(Activity activity, List<MessageBean> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onBindViewHolder(TypeViewHolder holder, int position) {
        MessageBean item = items.get(position);

        TypeViewHolder.getTypeNameView(holder).setText(item.getMessageTitle());
        TypeViewHolder.getCarTypeView(holder).setText(item.getMessage());
        // The stored int is passed straight to setImageResource, so it has to be a valid drawable
        // resource id.
        TypeViewHolder.getIconView(holder).setImageResource(item.getmImageId());
        // A count of 3 shows "3" and makes the badge visible. Zero or a negative count hides it
        // with GONE, so it takes no layout space; this branch also resets a recycled row that
        // showed a badge before.
        if (item.getUnReadNum() > 0) {
            TypeViewHolder.getUnreadView(holder).setText(item.getUnReadNum() + "");
            TypeViewHolder.getUnreadView(holder).setVisibility(View.VISIBLE);
        } else {
            TypeViewHolder.getUnreadView(holder).setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(this);
        // The tag is refreshed on each bind so a recycled row reports its current bean.
        holder.itemView.setTag(item);
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = inflater.inflate(R.layout.adapter_messagearray_item, viewGroup, false);
        return new TypeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            switch (v.getId()) {
                // Only a row whose root view has this id triggers the listener; any other id falls
                // out of the switch and does nothing.
                case R.id.rl_item_selectcar:
                    MessageBean data = (MessageBean) v.getTag();
                    listener.onTypeSelected(data.getmBigType(), data.getMessageTitle());
                    break;
            }
        }
    }

    public void setOnItemClickListener(OnTypeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the icon, title, message and badge views once per inflated row.
     */
    public static class TypeViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView typeNameView;
        public TextView carTypeView;
        public TextView unreadView;

        public TypeViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_circle_type);
            typeNameView = itemView.findViewById(R.id.tv_messagetype_item);
            carTypeView = itemView.findViewById(R.id.tv_motorcadetype_caritem);
            unreadView = itemView.findViewById(R.id.tv_messagenum_item);
        }

        public static TextView getTypeNameView(TypeViewHolder holder) {
            return holder.typeNameView;
        }

        public static TextView getCarTypeView(TypeViewHolder holder) {
            return holder.carTypeView;
        }

        public static ImageView getIconView(TypeViewHolder holder) {
            return holder.iconView;
        }

        public static TextView getUnreadView(TypeViewHolder holder) {
            return holder.unreadView;
        }
    }
}
