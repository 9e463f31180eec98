/*
 * Lists fuel stations page by page from a search-by-form request and turns each row's "Shop" map
 * into ShopMallData for HomeMallAdapter. initViews must run first, because loadData and
 * initListeners use the adapter, refresh layout and location helper it creates. Pull-to-refresh
 * and load-more both call loadStations with an offset the refresh layout supplies. A location
 * callback stores each fix in static Constant fields and redraws the rows. Row taps open the pay
 * screen, child taps dial or navigate, and onDestroyView stops the location updates.
 */
package com.my.freight.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.activity.OilRecordActivity;
import com.my.freight.activity.ScanToAddOilActivity2;
import com.my.freight.adapter.HomeMallAdapter;
import com.my.freight.bean.ShopMallData;
import com.my.freight.common.util.Constant;
import com.my.freight.common.view.MySmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import shared.freight.core.base.fragment.BaseFragment;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ListResponseBean;
import utils.LocationHelper;
import utils.PageLoader;

/**
 * 加气站: the fuel stations, page by page (form 2010111), through HomeMallAdapter with their
 * distance from the current fix. A row opens the station's pay screen; its phone dials the
 * station, its navigate button opens a map app on the station. The title leads to the fuel
 * records.
 */
public class FaceMallment extends BaseFragment {

    public MySmartRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public HomeMallAdapter adapter;
    /** The station rows loaded so far as the server sends them; the adapter shows them as ShopMallData. */
    public List<DataMap<String, Object>> rows = new ArrayList<>();
    public LocationHelper locationHelper;

    @Override
    public int getLayoutId() {
        return R.layout.tabs_fragment_mall;
    }

    @Override
    public void initViews() {
        super.initViews();
        mRefreshLayout = getView().findViewById(R.id.tabs_srl_mall);
        mRecyclerView = getView().findViewById(R.id.tabs_rv_mall);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomeMallAdapter();
        mRecyclerView.setAdapter(adapter);
        // The refresh layout gets the raw server rows along with the adapter; the adapter's own
        // data is a separate converted copy that loadStations builds.
        mRefreshLayout.bindAdapter(rows, adapter);
        setLoadStatus(LoadStatus.NORMAL_STATUS, mRecyclerView);
        locationHelper = LocationHelper.with(getActivity());
    }

    @Override
    public void loadData() {
        // The first page (offset 0) is requested without waiting for a location fix.
        loadStations(0);
        // The rows read the fix from Constant, so each new fix redraws their distances.
        locationHelper.startLocation((address, lat, lng) -> {
            Constant.upLat = lat;
            Constant.upLon = lng;
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void initListeners() {
        getView().findViewById(R.id.tabs_tv_oil_record).setOnClickListener(v -> OilRecordActivity.start(getActivity()));
        adapter.setOnItemClickListener((quickAdapter, view, position) ->
                ScanToAddOilActivity2.start(getActivity(), String.valueOf(adapter.getItem(position).getShopId()), false));
        // Only the phone view dials; any other child view id that reaches this listener opens the
        // map.
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            ShopMallData shop = adapter.getItem(position);
            if (view.getId() == R.id.phone) {
                callStation(shop);
            } else {
                navigateTo(shop);
            }
        });
        // Refresh and load-more share loadStations, and the refresh layout decides the offset, so
        // this class keeps no page counter of its own.
        mRefreshLayout.setOnMyRefreshLoadMoreListener(new MySmartRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout, int start) {
                loadStations(start);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout, int start) {
                loadStations(start);
            }
        });
    }

    /** Shown again as a tab: the stations are reloaded. */
    @Override
    public void refresh() {
        if (isReady()) {
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Stopped here because the location callback calls adapter.notifyDataSetChanged and would
        // otherwise go on firing after the view is gone.
        locationHelper.stopLocation();
        super.onDestroyView();
    }

    public final void loadStations(int start) {
        HttpParams params = new HttpParams();
        params.put("start", start);
        // The page size comes from the refresh layout, so the length sent matches the offsets it
        // hands back.
        params.put("length", mRefreshLayout.getPageNum());
        params.put("formId", 2010111);
        OkGo.<ListResponseBean<List<DataMap<String, Object>>>>post("https://api.freight.example/v1/app/model/doSearchByForm")
                .params(params)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(getActivity(), true) {
                    @Override
                    public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String msg) {
                        // handlePageResult is given rows and the layouts to update; after it
                        // returns, the adapter is rebuilt from every entry now in rows, not only
                        // from this page.
                        new PageLoader<List<DataMap<String, Object>>>().handlePageResult(getActivity(), response,
                                mRefreshLayout, statusLayout, rows);
                        List<DataMap<String, Object>> shops = new ArrayList<>();
                        for (DataMap<String, Object> row : rows) {
                            shops.add(row.getMap("Shop"));
                        }
                        // The Shop maps become ShopMallData by a JSON round trip: JsonUtil
                        // serialises them and parses them back through a TypeToken for
                        // List<ShopMallData>.
                        adapter.setNewData(JsonUtil.fromJson(JsonUtil.toJson(shops), new TypeToken<List<ShopMallData>>() {
                        }.getType()));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        // Stops the refresh and load-more indicators, since no page result is
                        // handled on this path.
                        mRefreshLayout.finishRefreshAndLoad();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        mRefreshLayout.finishRefreshAndLoad();
                    }
                });
    }

    public final void callStation(ShopMallData shop) {
        // A station with no phone number gets a toast instead of an empty dial screen.
        if (TextUtils.isEmpty(shop.getShopConnectorTel())) {
            showToastMessage("站点未留电话");
            return;
        }
        // ACTION_DIAL only fills in the dialer, and the user still places the call. Uri.encode
        // keeps characters such as # in the number from being read as URI syntax.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + Uri.encode(shop.getShopConnectorTel())));
        startActivity(intent);
    }

    /** Hands the station's position and name to whichever map app the phone has. */
    public final void navigateTo(ShopMallData shop) {
        // For latitude 30.5 and longitude 114.3 named X, the URI becomes
        // geo:30.5,114.3?q=30.5,114.3(X), so the map shows a labelled pin.
        String position = shop.getShopLatitude() + "," + shop.getShopLongitude();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + position + "?q=" + position + "(" + Uri.encode(shop.getShopName()) + ")"));
        // Without this check, a phone with no app for geo: URIs would throw
        // ActivityNotFoundException from startActivity.
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            showToastMessage("未找到地图应用");
            return;
        }
        startActivity(intent);
    }
}
