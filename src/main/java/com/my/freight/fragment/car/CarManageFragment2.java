/*
 * Shows the trailer list in a swipeable RecyclerView under a pull-to-refresh layout. It loads
 * pages from the form search endpoint with formId 6140112. One `trailers` list is shared by the
 * adapter, the refresh layout and the page loader. A tap on a row returns that trailer to the
 * calling activity when it was started with the "return" extra. Edit and unbind both fetch the
 * trailer's detail record first: edit (formId 6140131) opens the editor, while unbind (formId
 * 6140153) upserts the record with deleteFlag -1 and then refreshes. `initViews` must run before
 * `initListeners`, because the listeners are attached to the adapter and dialog it creates.
 */
package com.my.freight.fragment.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.we.swipe.helper.WeSwipe;

import com.my.freight.R;
import com.my.freight.activity.XingshiGuaActivity;
import com.my.freight.adapter.TrailerAdapter;
import com.my.freight.bean.SelectBean;
import com.my.freight.common.util.DpUtil;
import com.my.freight.common.util.GetJsonDataUtil;
import com.my.freight.common.util.RecycleViewDivider;
import com.my.freight.common.view.MySmartRefreshLayout;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import shared.freight.core.base.fragment.BaseFragment;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.net.response.ListResponseBean;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.widget.dialog.ConfirmDialog2;
import utils.PageLoader;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * 挂车列表：可解绑挂车、查看详情，或选择后返回
 */
public class CarManageFragment2 extends BaseFragment  {


    @BindView(R.id.rlv_car)
    public RecyclerView mRecyclerView;

    @BindView(R.id.srl)
    public MySmartRefreshLayout mRefreshLayout;
    @BindView(R.id.ll_detail)
    public RelativeLayout llDetail;


    public TrailerAdapter adapter;
    /**
     * This one instance is handed to the adapter, to `bindAdapter` and to `PageLoader`, so it must
     * never be replaced by a new list or those three would stop seeing the same rows.
     */
    public List<DataMap<String, Object>> trailers = new ArrayList<DataMap<String, Object>>();
    /**
     * Filled once from the asset file in `initViews` and passed to the adapter, which receives
     * this same list.
     */
    public ArrayList<SelectBean> carTypes = new ArrayList<SelectBean>();
    /**
     * A single confirm dialog reused for every unbind; the trailer to unbind travels through its
     * `setData`/`getData` pair from `onDeleteClick` to the confirm listener.
     */
    public ConfirmDialog2 dialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_car_manage;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Runs on the main thread because it touches views; only event code 400 reacts, and
     * `autoRefresh` ends in `onRefresh`, which reloads from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        switch (event.getCode()) {
            case 400:
                mRefreshLayout.autoRefresh();

                break;
        }
    }

    @Override
    public void initViews() {

        super.initViews();
        // Loaded before the adapter is built below, so the adapter is created with the filled type
        // list.
        carTypes.addAll(loadCarTypes("cartype.json"));
        setLoadStatus(LoadStatus.NORMAL_STATUS, mRecyclerView);
        WeSwipe.attach(mRecyclerView)
                .setType(2);

        //列表
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The 10 dp gap is converted to pixels for the current screen density before it is given
        // to the divider.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, DpUtil.dp2px(getContext(), 10), getResources().getColor(R.color.common_color_bg)));

        adapter = new TrailerAdapter(getContext(), trailers, carTypes);
        mRecyclerView.setAdapter(adapter);


        mRefreshLayout.bindAdapter(trailers, adapter);
        // On confirm, the listener reads back the trailer stored by `onDeleteClick` and fetches
        // its detail with formId 6140153; that formId makes `loadDetail`'s success path call
        // `updateTrailer`, which marks the record deleted.
        dialog = new ConfirmDialog2(getActivity()).setConfirmText("确定").setTitleText("删除关系")
                .setContentText("是否确认解绑当前车辆吗？")
                .setOnConfirmListener(new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void onResult(Dialog dialog, boolean result) {
                        DataMap map = (DataMap) CarManageFragment2.this.dialog.getData();
                        if (result) {
                            // Only the "license" value is sent; the full record to upsert comes
                            // back from the detail request rather than from the list row.
                            loadDetail(6140153, map.getAllString("license"));
                        }

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void loadData() {

        // Marks the load as a refresh so the page loader treats the result as a first page and not
        // as an appended one.
        mRefreshLayout.setIsRefresh(true);
        loadPage(mRefreshLayout.getStart());

    }

    @Override
    public void initListeners() {
        llDetail.setOnClickListener(v -> openXingshiGua(v));
        adapter.setOnCarClickListener(new TrailerAdapter.TrailerClickListener() {
            @Override
            public void onItemClick(int position) {
                // A row tap does something only when the hosting activity was started with
                // "return" set to true; it then sends the row back as JSON under "carMap" with
                // RESULT_OK and closes.
                if (getActivity().getIntent().getBooleanExtra("return", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("carMap", JsonUtil.toJson(trailers.get(position)));
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onDeleteClick(DataMap<String, Object> trailer) {

                dialog.setData(trailer);
                dialog.show();


            }

            @Override
            public void onEditPlanClick(DataMap<String, Object> trailer) {
                // formId 6140131 is not 6140153, so `loadDetail`'s success path opens
                // `XingshiGuaActivity` with the fetched record.
                loadDetail(6140131, trailer.getAllString("license"));
            }
        });
        mRefreshLayout.setOnMyRefreshLoadMoreListener(new MySmartRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout, int start) {
                // Refresh and load-more share one request.
                requestPage(CarManageFragment2.this, start);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout, int start) {
                requestPage(CarManageFragment2.this, start);
            }
        });
    }

    public final void upsertTrailer(DataMap<String, Object> trailer) {

        // The nested "trailer" map must be present, since the delete flag is written into it
        // before the whole record is serialised.
        trailer.getMap("trailer").put("deleteFlag", -1);

        HttpParams params = new HttpParams();
        params.put("json", JsonUtil.toJson(trailer));
        params.put("formId", 6140153);
        // On success the list is refreshed so the unbound trailer disappears; `onError` and
        // `onFail` only defer to the base callback and leave the list as it is.
        OkGo.<ApiResponse<Object>>post("https://api.freight.example/v1/app/model/doUpsert")
                .params(params).execute(new JsonCallback<ApiResponse<Object>>(getActivity(), true) {
            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onFail(int status, String msg) {
                super.onFail(status, msg);
            }

            @Override
            public void onSuccess(Response<ApiResponse<Object>> response, String msg) {
                mRefreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Reads the asset file as text and parses each array element into a `SelectBean` with Gson.
     * Any exception is printed and the beans parsed so far are returned, so a bad file gives a
     * partial or empty list instead of a crash.
     */
    public ArrayList<SelectBean> loadCarTypes(String path) {
        String data = new GetJsonDataUtil().getJson(getActivity(), path);
        ArrayList<SelectBean> beans = new ArrayList<SelectBean>();
        try {
            JSONArray ja = new JSONArray(data);
            Gson gson = new Gson();
            for (int i = 0; i < ja.length(); i++) {
                // `optJSONObject` returns null for an element that is not an object; `toString`
                // then throws and ends the loop, so earlier items are kept.
                beans.add(gson.fromJson(ja.optJSONObject(i).toString(), SelectBean.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return beans;

    }

    private void openXingshiGua(View v) {
        XingshiGuaActivity.launch(getActivity());
    }

    /**
     * license is sent as "dataLicense". The formId also decides what the success handler does
     * with the returned "bean".
     */
    public void loadDetail(int formId, String license) {

        HttpParams params = new HttpParams();
        params.put("formId", formId);
        params.put("dataLicense", license);


        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/app/model/doSearchDetails")
                .params(params).execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getActivity(), true) {
            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onFail(int status, String msg) {
                super.onFail(status, msg);
            }

            @Override
            public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                // The record sits under "bean" in the response data. formId 6140153 sends it to
                // the upsert, and any other formId opens the editor with it as JSON.
                DataMap<String, Object> record = response.body().getData().getMap("bean");
                if (formId == 6140153) {
                    updateTrailer(CarManageFragment2.this, record);
                } else {
                    XingshiGuaActivity.launchWithCarMap(getActivity(), JsonUtil.toJson(record));
                }

            }
        });
    }

    public final void loadPage(int start) {
        HttpParams params = new HttpParams();
        params.put("start", start);
        // `length` is the page size from the refresh layout, and `start` is the offset it
        // supplied.
        params.put("length", mRefreshLayout.getPageNum());
        params.put("formId", 6140112);

        OkGo.<ListResponseBean<List<DataMap<String, Object>>>>post("https://api.freight.example/v1/app/model/doSearchByForm")
                .params(params).execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(getActivity(), true) {
            @Override
            public void onError(String msg) {
                // Both the refresh and the load-more animations are stopped, so whichever one
                // started this request ends before the error status is shown.
                mRefreshLayout.finishRefreshAndLoad();
                statusLayout.showError();

            }

            @Override
            public void onFail(int status, String msg) {
                mRefreshLayout.finishRefreshAndLoad();
                statusLayout.showError();
            }

            @Override
            public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String msg) {
                // A new loader for each response; it receives `trailers` together with the refresh
                // and status layouts and handles the page result.
                PageLoader<List<DataMap<String, Object>>> pageLoader = new PageLoader<>();
                pageLoader.handlePageResult(getActivity(), response, mRefreshLayout, statusLayout, trailers);

            }
        });
    }

    /**
     * These static forwarders let other code reach the instance methods; `getTrailers` returns the
     * live list itself, not a copy.
     */
    public static void updateTrailer(CarManageFragment2 fragment, DataMap<String, Object> trailer) {
        fragment.upsertTrailer(trailer);
    }

    public static void requestPage(CarManageFragment2 fragment, int start) {
        fragment.loadPage(start);
    }

    public static List getTrailers(CarManageFragment2 fragment) {
        return fragment.trailers;
    }


}
