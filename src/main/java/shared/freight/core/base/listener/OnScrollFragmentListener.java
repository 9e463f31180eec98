package shared.freight.core.base.listener;

/** Implemented by a host screen with pages; the pages call it to switch to another page. */
public interface OnScrollFragmentListener {

    void setCurrentPage(int page);
}
