package shared.freight.core.base.fragment;

/** A tab page of the main screen: refreshed on every tab switch and first asked about back. */
public interface RefreshableFragment {

    void refresh();

    /** @return true when the page consumed the back press */
    boolean interceptBackPressed();
}
