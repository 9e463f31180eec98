package shared.freight.core.base.widget.choice;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A list dialog of ChoiceItems: a tap on an item closes it and hands the item's name and tag to
 * the listener. The items are set before each showDialog().
 */
public class SingleChoiceDialog {

    public interface ChoiceListener {
        void onSelected(String name, Object tag);
    }

    private final Context context;
    private String titleText;
    private boolean outsideCancelable = true;
    private ChoiceListener listener;
    private List<ChoiceItem> items = new ArrayList<>();

    public SingleChoiceDialog(Context context) {
        this.context = context;
    }

    public SingleChoiceDialog setTitleText(String text) {
        titleText = text;
        return this;
    }

    /** Whether a touch outside the dialog closes it. */
    public SingleChoiceDialog setOutsideCancelable(boolean cancelable) {
        outsideCancelable = cancelable;
        return this;
    }

    public SingleChoiceDialog setListener(ChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    public SingleChoiceDialog setItems(List<ChoiceItem> items) {
        this.items = items;
        return this;
    }

    public void showDialog() {
        final List<ChoiceItem> shown = new ArrayList<>(items);
        String[] names = new String[shown.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = shown.get(i).getName();
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titleText)
                .setItems(names, (d, which) -> {
                    if (listener != null) {
                        listener.onSelected(shown.get(which).getName(), shown.get(which).getTag());
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        dialog.show();
    }
}
