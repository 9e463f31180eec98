package utils;

import com.my.freight.common.view.tableview.SelectionView;

import java.util.List;
import java.util.Map;

import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.widget.choice.ChoiceItem;

/** Fills SelectionViews from the server's option lists ({name, value} maps). */
public class SelectionDataUtils {

    /**
     * Replaces options with the list's items (tag: the item as a DataMap); the one whose value is
     * the view's ahead key is selected. A null list changes nothing.
     */
    public static void fillSelectionView(List<? extends Map<String, Object>> list, SelectionView view, List<ChoiceItem> options) {
        if (list == null) {
            return;
        }
        options.clear();
        for (Map<String, Object> item : list) {
            DataMap<String, Object> tag = new DataMap<>();
            tag.putAll(item);
            boolean ahead = !view.getAheadKey().isEmpty() && view.getAheadKey().equals(tag.getAllString("value"));
            options.add(new ChoiceItem(tag.getAllString("name"), ahead, tag));
        }
        view.setListBottomData(options);
    }

    /** Selects the option whose value or name is the view's ahead key, if any. */
    public static void markAheadChecked(SelectionView view, List<ChoiceItem> options) {
        String key = view.getAheadKey();
        for (int i = 0; i < options.size(); i++) {
            ChoiceItem item = options.get(i);
            DataMap<String, Object> tag = item.getTag() instanceof DataMap ? (DataMap<String, Object>) item.getTag() : new DataMap<>();
            boolean ahead = !key.isEmpty() && (key.equals(tag.getAllString("value")) || key.equals(item.getName()));
            options.set(i, new ChoiceItem(item.getName(), ahead, item.getTag()));
        }
        view.setListBottomData(options);
    }
}
