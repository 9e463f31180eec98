package shared.freight.core.base.listener;

import shared.freight.core.base.model.DataMap;

/**
 * Hands a stored record to a page of a certification screen. What the two flags mean is up to
 * the page (for example whether the record is being edited and whether it was loaded).
 */
public interface DataCallback {

    void onDataLoaded(DataMap<String, Object> data, boolean first, boolean second);
}
