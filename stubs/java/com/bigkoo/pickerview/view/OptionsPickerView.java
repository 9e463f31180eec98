// Replaces Android-PickerView 4.1.9's OptionsPickerView (the library is not served by a
// registry): instead of wheels, a list dialog offers the first column's options, then, when
// second-column options were given, a second list dialog offers those of the chosen row. Each
// option shows as its toString(). The chosen indexes go to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private final String cancelText;
    private final boolean outSideCancelable;
    private List<T> options1;
    private List<List<T>> options2;

    /** Made by OptionsPickerBuilder.build(). */
    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title,
                             String cancelText, boolean outSideCancelable) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.cancelText = cancelText;
        this.outSideCancelable = outSideCancelable;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    /** options2.get(i) holds the second-column options of options1.get(i). */
    public void setPicker(List<T> options1, List<List<T>> options2) {
        this.options1 = options1;
        this.options2 = options2;
    }

    public void show() {
        showList(options1, which -> {
            List<T> second = options2 == null || which >= options2.size() ? null : options2.get(which);
            if (second == null || second.isEmpty()) {
                listener.onOptionsSelect(which, 0, 0, null);
            } else {
                showList(second, which2 -> listener.onOptionsSelect(which, which2, 0, null));
            }
        });
    }

    private interface Chosen {
        void onChosen(int which);
    }

    private void showList(List<T> items, Chosen chosen) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(names, (d, which) -> chosen.onChosen(which))
                .setNegativeButton(cancelText, null)
                .create();
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.show();
    }
}
