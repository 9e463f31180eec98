package utils;

import android.content.Context;

import com.lzy.okgo.model.Response;
import com.my.freight.common.view.MySmartRefreshLayout;

import java.util.List;

import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.response.ListResponseBean;
import shared.freight.core.base.widget.StatusLayout;

/**
 * Puts one successful page of a list answer into the screen's list. T is the type of the
 * answer's data, a list of rows.
 */
public class PageLoader<T extends List<? extends DataMap<String, Object>>> {

    /**
     * On a refresh the rows replace the list, otherwise they are added to it; the layout's
     * adapter is told, both indicators stop, load-more stops once every row is loaded (a short
     * page, or as many rows as the answer's recordsFiltered), and status shows the list or, when
     * it is empty, the no-data view. context is the calling screen; status may be null.
     */
    public void handlePageResult(Context context, Response<? extends ListResponseBean<? extends T>> response,
                                 MySmartRefreshLayout layout, StatusLayout status, List<DataMap<String, Object>> list) {
        ListResponseBean<? extends T> body = response.body();
        T rows = body.getData();
        if (layout.isRefresh()) {
            list.clear();
        }
        if (rows != null) {
            list.addAll(rows);
        }
        if (layout.getAdapter() != null) {
            layout.getAdapter().notifyDataSetChanged();
        }
        layout.finishRefreshAndLoad();
        layout.setNoMoreData(rows == null || rows.size() < layout.getPageNum()
                || list.size() >= body.getRecordsFiltered());
        if (status != null) {
            if (list.isEmpty()) {
                status.showEmpty();
            } else {
                status.showContent();
            }
        }
    }
}
