package utils;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.common.view.MySmartRefreshLayout;

import java.util.List;

import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.callback.JsonCallback;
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

    /**
     * Posts the page of form formId that begins at start (the layout's page size long) to url, a
     * doSearchByForm address, and hands the answer to handlePageResult; on a failure both
     * indicators stop and status shows the error view. context is the calling screen.
     */
    public static void loadFormPage(Context context, String url, int formId, int start, MySmartRefreshLayout layout,
                                    StatusLayout status, List<DataMap<String, Object>> list) {
        HttpParams params = new HttpParams();
        params.put("formId", formId);
        params.put("start", start);
        params.put("length", layout.getPageNum());
        OkGo.<ListResponseBean<List<DataMap<String, Object>>>>post(url)
                .params(params)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(context, true) {
                    @Override
                    public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String msg) {
                        new PageLoader<List<DataMap<String, Object>>>()
                                .handlePageResult(context, response, layout, status, list);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        layout.finishRefreshAndLoad();
                        status.showError();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        layout.finishRefreshAndLoad();
                        status.showError();
                    }
                });
    }
}
