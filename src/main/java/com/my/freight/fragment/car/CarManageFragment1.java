/*
 * Shows the user's cars as a paged, pull-to-refresh list, lets a calling activity pick one, and
 * offers edit and unbind actions. initViews reads car types from a bundled JSON file, then builds
 * the adapter over carList and ties that same list to the refresh layout. initListeners depends on
 * that adapter already existing. Every load goes through requestPage, which posts the paging
 * offset and size and hands the reply to PageLoader to fill carList. Edit first fetches the car's
 * details and then opens the edit screen. Unbinding goes through a confirm dialog, and a
 * successful change or event code 400 triggers an autoRefresh.
 */
package com.my.freight.fragment.car;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.we.swipe.helper.WeSwipe;

import shared.freight.core.base.fragment.BaseFragment;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.net.response.ListResponseBean;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.widget.dialog.ConfirmDialog2;
import utils.PageLoader;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.activity.CarAuthActivity;
import com.my.freight.adapter.CarManageAdapter;
import com.my.freight.bean.SelectBean;
import com.my.freight.common.util.DpUtil;
import com.my.freight.common.util.GetJsonDataUtil;
import com.my.freight.common.util.RecycleViewDivider;
import com.my.freight.common.view.MySmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CarManageFragment1 extends BaseFragment {
    /**
     * One list instance is shared by the adapter, the refresh layout and PageLoader. It is changed
     * in place and must never be reassigned, or those three would stop seeing the same data.
     */
    public List<DataMap<String, Object>> carList = new ArrayList<>();
    @BindView(R.id.rlv_car)
    public RecyclerView mRecyclerView;
    @BindView(R.id.srl)
    public MySmartRefreshLayout mRefreshLayout;
    @BindView(R.id.ll_detail)
    public RelativeLayout llDetail;
    /**
     * Filled once in initViews before the adapter is created, because the adapter receives this
     * list reference.
     */
    public ArrayList<SelectBean> carTypeList = new ArrayList<>();
    public CarManageAdapter carAdapter;
    /**
     * Holds the car map from the last "more" click via setData. The confirm listener reads it back
     * to decide which truck to unbind.
     */
    public ConfirmDialog2 carActionDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_car_manage;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Loading the types must happen before the adapter is built. If the file cannot be read,
        // the adapter simply gets an empty type list.
        this.carTypeList.addAll(this.loadCarTypes("cartype.json"));
        super.setLoadStatus(BaseFragment.LoadStatus.NORMAL_STATUS, this.mRecyclerView);
        WeSwipe.attach(this.mRecyclerView).setType(2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.mRecyclerView.setLayoutManager(layoutManager);
        // The divider is 10dp converted to pixels for this context and drawn in common_color_bg
        // between vertical rows.
        this.mRecyclerView.addItemDecoration(new RecycleViewDivider(this.getContext(), LinearLayoutManager.VERTICAL, DpUtil.dp2px(this.getContext(), 10.0F), this.getResources().getColor(R.color.common_color_bg)));
        this.carAdapter = new CarManageAdapter(this.getContext(), this.carList, this.carTypeList);
        this.mRecyclerView.setAdapter(this.carAdapter);
        this.mRefreshLayout.bindAdapter(this.carList, this.carAdapter);
        this.carActionDialog = new ConfirmDialog2(this.getActivity()).setConfirmText("确定").setTitleText("删除关系").setContentText("是否确认解绑当前车辆吗？").setOnConfirmListener((dialog, flag) -> {
            // The car comes from the map stored by onMoreClick. Its "CarrierInfo" map supplies the
            // truckId and bindingType that unbindTruck needs.
            DataMap car = (DataMap)this.carActionDialog.getData();
            // Only a confirmed choice unbinds; when flag is false the dialog's result is ignored.
            if (flag) {
                DataMap carrierInfo = car.getMap("CarrierInfo");
                this.unbindTruck(carrierInfo.getInteger("truckId"), carrierInfo.getInteger("bindingType"));
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initListeners() {
        // This uses carAdapter, which exists only after initViews has run, so initListeners must
        // be called after it.
        this.llDetail.setOnClickListener((view) -> {
            this.onDetailClick(view);
        });
        this.carAdapter.setOnCarClickListener(new CarManageAdapter.OnCarClickListener() {
            @Override
            public void onSelect(int position) {
                // A car is returned only when the hosting activity was started with the "return"
                // extra set to true. Otherwise a tap on a car does nothing here.
                if (CarManageFragment1.this.getActivity().getIntent().getBooleanExtra("return", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("carMap", JsonUtil.toJson(CarManageFragment1.this.carList.get(position)));
                    // The caller reads the chosen car as JSON under "carMap".
                    CarManageFragment1.this.getActivity().setResult(Activity.RESULT_OK, intent);
                    CarManageFragment1.this.getActivity().finish();
                }

            }

            @Override
            public void onMoreClick(DataMap<String, Object> map) {
                CarManageFragment1.this.carActionDialog.setData(map);
                CarManageFragment1.this.carActionDialog.show();
            }

            @Override
            public void onEdit(DataMap<String, Object> map) {
                // The form id passed here is not 1010250, so queryCarDetail takes its else branch
                // and opens the edit screen with the fetched "bean" map.
                CarManageFragment1.this.queryCarDetail(1012252, map.getAllString("license"));
            }
        });
        this.mRefreshLayout.setOnMyRefreshLoadMoreListener(new MySmartRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout, int start) {
                // Refresh and load-more differ only in the start offset the layout supplies, so
                // both go through requestPage.
                CarManageFragment1.this.requestPage(start);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout, int start) {
                CarManageFragment1.this.requestPage(start);
            }
        });
    }

    @Override
    public void loadData() {
        // The load is marked as a refresh before it asks for the layout's current start. This lets
        // the first result be handled as a refresh rather than as an extra page.
        this.mRefreshLayout.setIsRefresh(true);
        this.requestPage(this.mRefreshLayout.getStart());
    }

    /**
     * Posts the offset as "start" and the layout's page size as "length". Error and fail both stop
     * the refresh or load animation and switch the status layout to its error view. Success is
     * handed to PageLoader, which gets carList, the layout and the status layout to update.
     */
    public final void requestPage(int start) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("start", start);
        httpParams.put("length", this.mRefreshLayout.getPageNum());
        httpParams.put("formId", 1012241);
        OkGo.<ListResponseBean<List<DataMap<String, Object>>>>post("https://freight-api.example/v1/app/model/doSearchByForm").params(httpParams).execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(this.getActivity(), true) {
            @Override
            public void onError(String errorMessage) {
                CarManageFragment1.this.mRefreshLayout.finishRefreshAndLoad();
                CarManageFragment1.this.statusLayout.showError();
            }

            @Override
            public void onFail(int code, String errorMessage) {
                CarManageFragment1.this.mRefreshLayout.finishRefreshAndLoad();
                CarManageFragment1.this.statusLayout.showError();
            }

            @Override
            public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String message) {
                (new PageLoader<>()).handlePageResult(CarManageFragment1.this.getActivity(), response, CarManageFragment1.this.mRefreshLayout, CarManageFragment1.this.statusLayout, CarManageFragment1.this.carList);
            }
        });
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void Event(MessageEvent messageEvent) {
        // Only event code 400 triggers a refresh, which reloads the list through the refresh
        // listener. Any other code is ignored.
        switch(messageEvent.getCode()) {
            case 400:
                this.mRefreshLayout.autoRefresh();
            default:
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        // Returning true opts this fragment into event delivery, so the Event method can receive
        // messages.
        return true;
    }

    private void onDetailClick(View view) {
        CarAuthActivity.start(this.getActivity());
    }

    /**
     * Reads the named file, parses it as a JSON array and converts each element to a SelectBean by
     * passing its string form to Gson. Any exception is printed and the list built so far is
     * returned. Unreadable input gives an empty list, and a non-object element stops parsing at
     * that index.
     */
    public ArrayList<SelectBean> loadCarTypes(String file) {
        String data = (new GetJsonDataUtil()).getJson(this.getActivity(), file);
        ArrayList<SelectBean> carTypes = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(data);
            Gson gson = new Gson();

            for(int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                carTypes.add(gson.fromJson(jsonObject.toString(), SelectBean.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return carTypes;
    }

    /**
     * The formId is used both as a request parameter and, inside the callback, to choose what
     * happens with the result. Error and fail are left to the base callback's handling.
     */
    public void queryCarDetail(int formId, String license) {
        HttpParams params = new HttpParams();
        params.put("formId", formId);
        params.put("dataLicense", license);
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://freight-api.example/v1/app/model/doSearchDetails").params(params).execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this.getActivity(), true) {
            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
            }

            @Override
            public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String message) {
                // Both branches read the "bean" map from the response data. The delete branch
                // takes the license from that map's carrierInfo rather than using the license
                // passed in.
                DataMap<String, Object> bean = response.body().getData();
                // Form 1010250 deletes the carrier record; any other form opens the car for editing
                if (formId == 1010250) {
                    DataMap<String, Object> info = bean.getMap("bean");
                    DataMap<String, Object> carrierInfo = info.getMap("carrierInfo");
                    CarManageFragment1.this.deleteCar(carrierInfo, carrierInfo.getAllString("license"));
                } else {
                    DataMap<String, Object> info = bean.getMap("bean");
                    CarAuthActivity.startEdit(CarManageFragment1.this.getActivity(), JsonUtil.toJson(info));
                }

            }
        });
    }

    /**
     * Always posts form 1010250 with the carrierId and infoId read from carrierInfo and the given
     * license.
     */
    public void deleteCar(DataMap carrierInfo, String license) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("formId", 1010250);
        httpParams.put("carrierId", carrierInfo.getAllString("carrierId"));
        httpParams.put("infoId", carrierInfo.getAllString("infoId"));
        httpParams.put("dataLicense", license);
        OkGo.<ApiResponse<Object>>post("https://freight-api.example/v1/app/model/doDeleteEntity").params(httpParams).execute(new JsonCallback<ApiResponse<Object>>(this.getActivity(), true) {
            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
            }

            @Override
            public void onSuccess(Response<ApiResponse<Object>> response, String message) {
                // On success the server's message is shown as the result before the list reloads.
                CarManageFragment1.this.showToastMessage(message);
                CarManageFragment1.this.mRefreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Sends the truck id and binding type from the confirmed car. Failures are left to the base
     * callback's handling.
     */
    public void unbindTruck(int id, int bindType) {
        HttpParams params = new HttpParams();
        params.put("truckId", id);
        params.put("bindingType", bindType);
        OkGo.<ApiResponse<Object>>post("https://freight-api.example/v1/app/truck/unbindCarrierTruck").params(params).execute(new JsonCallback<ApiResponse<Object>>(this.getActivity(), true) {
            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
            }

            @Override
            public void onSuccess(Response<ApiResponse<Object>> response, String message) {
                // On success the server's message is shown, and autoRefresh reloads the list so
                // the unbound car disappears.
                CarManageFragment1.this.showToastMessage(message);
                CarManageFragment1.this.mRefreshLayout.autoRefresh();
            }
        });
    }
}
