package shared.freight.core.base.widget.choice;

/**
 * One entry of a choice list (spinner, bottom list, single-choice dialog): a name, an optional
 * icon, whether it starts selected, and a tag the caller reads back when it is chosen.
 */
public class ChoiceItem {

    private final String name;
    private final int iconRes;
    private final boolean selected;
    private final Object tag;

    public ChoiceItem(String name) {
        this(name, 0, false, null);
    }

    public ChoiceItem(String name, Object tag) {
        this(name, 0, false, tag);
    }

    public ChoiceItem(String name, boolean selected, Object tag) {
        this(name, 0, selected, tag);
    }

    public ChoiceItem(String name, int iconRes, Object tag) {
        this(name, iconRes, false, tag);
    }

    private ChoiceItem(String name, int iconRes, boolean selected, Object tag) {
        this.name = name;
        this.iconRes = iconRes;
        this.selected = selected;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    /** Drawable resource shown before the name, 0 for none. */
    public int getIconRes() {
        return iconRes;
    }

    /** Whether the item is the one chosen at first. */
    public boolean isSelected() {
        return selected;
    }

    public Object getTag() {
        return tag;
    }
}
