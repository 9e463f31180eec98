/*
 * Lists bank cards followed by one extra "add card" entry at the end. The entry is a second view
 * type at index cards.size(), so it appears even when the list is empty. Views are looked up on
 * every bind instead of being cached in the holder. Taps go to the listener with the whole row
 * map: the content area opens details and the delete button asks to delete. The listener is
 * checked at click time, so it may be set after binding.
 */
package com.my.freight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.R;

import java.util.List;

import shared.freight.core.base.model.DataMap;

/**
 * The bank cards (rows of form 1080331: Bankcard, CarrierAccount), then an entry to add a card,
 * shown also when there is no card. A tap on a card opens it; swiped to the left (WeSwipe) a card
 * shows its delete button.
 */
public class BankCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnDelClickListener {
        void onAdd();

        void onDetail(DataMap<String, Object> bCard);

        void onDelete(DataMap<String, Object> bCard);

        /** A card picked; this list offers no picking, so it does not call it. */
        void onSelect(DataMap<String, Object> bCard);
    }

    /**
     * View types; the add entry is the only TYPE_ADD item.
     */
    private static final int TYPE_CARD = 0;
    private static final int TYPE_ADD = 1;

    private final Context context;
    private final List<DataMap<String, Object>> cards;
    private OnDelClickListener listener;

    public BankCardAdapter(Context context, List<DataMap<String, Object>> cards) {
        this.context = context;
        this.cards = cards;
    }

    public void setOnDelClickListener(OnDelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One more than the cards, for the add entry; with no cards the count is 1 and only the
        // add entry shows.
        return cards.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last card is the add entry.
        return position == cards.size() ? TYPE_ADD : TYPE_CARD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ADD ? R.layout.driver_item_bank_add : R.layout.driver_item_bank_card;
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract and no fields
        // are cached.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View item = holder.itemView;
        if (getItemViewType(position) == TYPE_ADD) {
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdd();
                }
            });
            // The add entry has no card data to bind.
            return;
        }
        // Final so the click lambdas below capture it. The full row, not just its Bankcard map,
        // goes to onDetail and onDelete.
        final DataMap<String, Object> row = cards.get(position);
        DataMap<String, Object> card = row.getMap("Bankcard");
        // Only the last four digits are shown. "6222123456789012" becomes "**** **** **** 9012". A
        // number shorter than four, such as "123", shows whole because Math.max keeps the start at
        // 0.
        String number = card.getAllString("bankAccountNumber");
        ((TextView) item.findViewById(R.id.driver_tv_card_bank)).setText(card.getAllString("bankName"));
        ((TextView) item.findViewById(R.id.driver_tv_card_number)).setText(
                "**** **** **** " + number.substring(Math.max(0, number.length() - 4)));
        ((TextView) item.findViewById(R.id.driver_tv_card_status)).setText(
                card.getAllString("accountName") + "  " + statusName(card.getInteger("cardStatus")));
        // The content area and the delete button get separate listeners, so a tap on delete does
        // not also open the card.
        item.findViewById(R.id.driver_ll_card_content).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDetail(row);
            }
        });
        item.findViewById(R.id.driver_tv_card_delete).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDelete(row);
            }
        });
    }

    /** 15 under review, 30 bound, 40 binding failed. */
    private static String statusName(int status) {
        // Any code other than 15, 30 or 40, including 0, gets the unbound label.
        switch (status) {
            case 15:
                return "审核中";
            case 30:
                return "已绑定";
            case 40:
                return "绑定失败";
            default:
                return "未绑定";
        }
    }
}
