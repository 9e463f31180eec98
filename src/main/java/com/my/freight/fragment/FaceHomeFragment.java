/*
 * Shows the home screen: an image carousel that starts with two bundled images and is then fed by
 * a server search, a radio group that switches one RecyclerView between two paged server lists,
 * and shortcut buttons that scan QR codes, open other screens or switch tabs of the host activity.
 * initViews builds the banner and both adapters, and initListeners then wires the radio group,
 * refresh layout and adapters, so it relies on those objects existing. Every list request goes
 * through loadPage, which picks the form by the checked radio button. The success callbacks put
 * the matching adapter into the RecyclerView before passing the page to PageLoader. An EventBus
 * event drives the count badge.
 */
package com.my.freight.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.my.freight.R;
import com.my.freight.activity.GoodsSourceActivity;
import com.my.freight.activity.GytTakeOrderActivity;
import com.my.freight.activity.MainActivity;
import com.my.freight.activity.TakeOrderActivity;
import com.my.freight.adapter.GoodsAdapter;
import com.my.freight.adapter.GytPlanListAdapter;
import com.my.freight.common.util.PermissionsUtils;
import com.my.freight.common.view.MySmartRefreshLayout;
import com.my.freight.message.activity.MessageArrayActivity;
import com.youth.banner.Banner;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import shared.freight.core.base.fragment.BaseFragment;
import shared.freight.core.base.model.BannerItem;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ListResponseBean;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.util.LoadingHelper;
import shared.freight.core.base.util.ColorUtil;
import utils.GlideImageLoader;
import utils.PageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceHomeFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.appbar)
    public AppBarLayout appbar;
    @BindView(R.id.coordinator_layout)
    public CoordinatorLayout coordinator_layout;
    @BindView(R.id.rl_home_top)
    public RelativeLayout rlHomeTop;
    @BindView(R.id.iv_head_person)
    public ImageView ivHeadPerson;
    @BindView(R.id.iv_scan_home)
    public ImageView ivScanHome;
    @BindView(R.id.iv_message_home)
    public ImageView ivMessageHome;
    @BindView(R.id.rg_checkbox)
    public RadioGroup rGCheckBox;
    @BindView(R.id.tv_more_group)
    public TextView tvMoreGroup;
    @BindView(R.id.rlv_oil)
    public RecyclerView mRecyclerView;
    @BindView(R.id.srl)
    public MySmartRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_messagenum_item)
    public TextView mTvNum;
    @BindView(R.id.ad_banner)
    public Banner mADBanner;
    /**
     * Starts with two bundled images in initViews and is replaced by server image URLs only when
     * loadBanner gets a non-empty result, so the bundled images stay when the server returns
     * nothing.
     */
    public ArrayList<BannerItem> bannerList;

    /**
     * The adapter, the refresh layout and PageLoader are all given this same list object, so it
     * has to be changed in place and not reassigned.
     */
    public GoodsAdapter goodsAdapter;
    public List<DataMap<String, Object>> goodsList = new ArrayList<>();

    /**
     * Same pairing as the goods list, used whenever any button other than rb_one is checked.
     */
    public GytPlanListAdapter gytPlanAdapter;
    public List<DataMap<String, Object>> gytPlanList = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_face_home;
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    /**
     * Always asks for the first ten banner records (start 0, length 10) of a fixed form,
     * independent of list paging.
     */
    public final void loadBanner() {
        HttpParams params = new HttpParams();
        params.put("start", 0);
        params.put("length", 10);
        params.put("formId", 1010433);
        OkGo.<ListResponseBean<List<DataMap<String, Object>>>>post("https://api.freight.example/v1/app/model/doSearchByForm")
                .params(params)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(getActivity(), true) {

                    @Override
                    public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String message) {
                        List<DataMap<String, Object>> list = response.body().data;
                        // An empty or missing list leaves the current images, bundled or earlier
                        // server ones, on screen.
                        if (list != null && list.size() > 0) {
                            bannerList.clear();
                            for (DataMap<String, Object> dataMap : list) {
                                // Each record keeps its image address inside a nested SysAd map;
                                // one BannerItem is made per record, in server order.
                                DataMap<String, Object> sysAdMap = dataMap.getMap("SysAd");
                                String imageUrl = sysAdMap.getAllString("imageUrl");
                                bannerList.add(new BannerItem(imageUrl));
                            }
                            mADBanner.setImages(bannerList).start();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        // onRefresh starts this load next to the list load, so a banner failure
                        // also ends the refresh indicator and shows the error view, unless the
                        // view is already unbound.
                        if (mRefreshLayout == null || statusLayout == null) {
                            return;
                        }
                        mRefreshLayout.finishRefreshAndLoad();
                        statusLayout.showError();
                    }

                    @Override
                    public void onError(String message) {
                        if (mRefreshLayout == null || statusLayout == null) {
                            return;
                        }
                        mRefreshLayout.finishRefreshAndLoad();
                        statusLayout.showError();
                    }
                });
    }

    /**
     * rb_one loads goods; anything else, including no checked button (id -1), loads the plan list.
     * start is the row offset, 0 for a fresh load.
     */
    public void loadPage(int start) {
        if (rGCheckBox.getCheckedRadioButtonId() == R.id.rb_one) {
            loadGoodsPage(start);
        } else {
            loadGytPlanPage(start);
        }
    }

    public final void loadGytPlanPage(int start) {
        HttpParams params = new HttpParams();
        params.put("start", start);
        // The page size comes from the refresh layout, which also supplies the start offset to the
        // refresh and load-more handlers.
        params.put("length", mRefreshLayout.getPageNum());
        params.put("formId", 3020511);
        OkGo.<ListResponseBean<List<DataMap<String, Object>>>>post("https://api.freight.example/v1/app/model/doSearchByForm")
                .params(params)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(getActivity(), true) {

                    @Override
                    public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String message) {
                        // The RecyclerView is shared by both tabs, so after a tab switch the first
                        // successful page puts this adapter back and rebinds the refresh layout to
                        // this list; later pages skip this step.
                        if (mRecyclerView.getAdapter() == null || !(mRecyclerView.getAdapter() instanceof GytPlanListAdapter)) {
                            mRecyclerView.setAdapter(gytPlanAdapter);
                            mRefreshLayout.bindAdapter(gytPlanList, gytPlanAdapter);

                        }
                        // PageLoader receives the response, both layouts and the list that belongs
                        // to this tab.
                        new PageLoader()
                                .handlePageResult(getActivity(), response, mRefreshLayout, statusLayout, gytPlanList);
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        // unbind sets these fields to null, so a reply that arrives after the
                        // views are gone returns here and does not touch them.
                        if (mRefreshLayout == null || statusLayout == null) {
                            return;
                        }
                        mRefreshLayout.finishRefreshAndLoad();
                        statusLayout.showError();
                    }

                    @Override
                    public void onError(String message) {
                        if (mRefreshLayout == null || statusLayout == null) {
                            return;
                        }
                        mRefreshLayout.finishRefreshAndLoad();
                        statusLayout.showError();
                    }
                });
    }

    public final void loadGoodsPage(int start) {
        HttpParams params = new HttpParams();
        params.put("start", start);
        params.put("length", mRefreshLayout.getPageNum());
        params.put("formId", 1060511);
        OkGo.<ListResponseBean<List<DataMap<String, Object>>>>post("https://api.freight.example/v1/app/model/doSearchByForm")
                .params(params)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(getActivity(), true) {

                    @Override
                    public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String message) {
                        // Mirror of the plan list: switching back to rb_one puts the goods adapter
                        // back before results are applied.
                        if (mRecyclerView.getAdapter() == null || !(mRecyclerView.getAdapter() instanceof GoodsAdapter)) {
                            mRecyclerView.setAdapter(goodsAdapter);
                            mRefreshLayout.bindAdapter(goodsList, goodsAdapter);

                        }
                        new PageLoader()
                                .handlePageResult(getActivity(), response, mRefreshLayout, statusLayout, goodsList);
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        if (mRefreshLayout == null || statusLayout == null) {
                            return;
                        }
                        mRefreshLayout.finishRefreshAndLoad();
                        statusLayout.showError();
                    }

                    @Override
                    public void onError(String message) {
                        // Only mRefreshLayout is checked here. statusLayout is used without a
                        // check.
                        if (mRefreshLayout == null) {
                            return;
                        }
                        mRefreshLayout.finishRefreshAndLoad();
                        statusLayout.showError();
                    }
                });
    }


    /**
     * Each listed id reaches this method through the click listeners attached in
     * FaceHomeFragment_ViewBinding.
     */
    @OnClick({R.id.iv_scan_home,
            R.id.iv_message_home,
            R.id.tv_more_group,
            R.id.tv_nearby_button,
            R.id.tv_account_button,
            R.id.tv_shipping_button,
            R.id.tv_order_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scan_home://扫一扫
                startScan(2223);
                break;
            case R.id.iv_message_home://消息界面
                MessageArrayActivity.start(getActivity());
                break;
            // The order and shipping buttons cast the host to MainActivity, so this fragment can
            // only be hosted there; each selects a tab by id, passing 1 or 2 as the second
            // argument.
            case R.id.tv_order_button:
                ((MainActivity) getActivity()).selectTabById(R.id.tab_waybill, 1);
                break;
            // The account button and the 'more' text both open the goods source screen.
            case R.id.tv_account_button:
                GoodsSourceActivity.start(getActivity());
                break;
            case R.id.tv_shipping_button:
                ((MainActivity) getActivity()).selectTabById(R.id.tab_mall_bill, 2);
                break;
            // The nearby button only shows a 'not yet open' toast.
            case R.id.tv_nearby_button:
                showToastMessage("暂未开放");
                break;
            case R.id.tv_more_group:
                GoodsSourceActivity.start(getActivity());
                break;

        }
    }

    /**
     * On Android 6.0 and later, storage, camera and fine location go through PermissionsUtils, and
     * the scanner opens only when requestPermission returns true; otherwise a toast asks the user
     * to grant camera and location in settings. Earlier versions grant permissions at install
     * time, so the scanner opens directly.
     */
    public final void startScan(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            permissionList.add(PermissionsUtils.READ_EXTERNAL_STORAGE);
            permissionList.add(PermissionsUtils.WRITE_EXTERNAL_STORAGE);
            permissionList.add(PermissionsUtils.CAMERA);//相机
            permissionList.add(PermissionsUtils.ACCESS_FINE_LOCATION);//定位
            if (PermissionsUtils.requestPermission(getActivity(), permissionList)) {
                // The scanner is started from the host activity with the given request code and is
                // limited to QR codes.
                ScanUtil.startScan(getActivity(), requestCode, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE).create());
            } else {
                showToastMessage("请到设置，权限管理，进行相机，定位的授权");
            }
        } else {
            ScanUtil.startScan(getActivity(), requestCode, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE).create());
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // Any tab change flags the refresh layout as refreshing and reloads from offset 0.
        rGCheckBox.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mRefreshLayout.setIsRefresh(true);
                loadPage(0);
            }
        });
        // Called after the listener is set, so selecting rb_one, when it is not already checked,
        // triggers the first list load.
        rGCheckBox.check(R.id.rb_one);

        mADBanner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (bannerList != null) {
                    bannerList.size();
                }

            }
        });

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // toolbar becomes more opaque the further the app bar is collapsed
                float alpha = Math.abs(verticalOffset * 1.f) / appBarLayout.getTotalScrollRange();
                // With a 300 px scroll range and an offset of -150, alpha is 0.5; at -300 the bar
                // is fully opaque.
                toolbar.setBackgroundColor(ColorUtil.getAlphaColor(Color.parseColor("#465182"), alpha));
            }
        });
        // Pull-to-refresh and load-more both call loadPage with the offset the refresh layout
        // supplies.
        mRefreshLayout.setOnMyRefreshLoadMoreListener(new MySmartRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout, int start) {
                // Unlike load-more, a refresh also posts event code 2008 and reloads the banner,
                // whose failure handlers end this same refresh.
                EventBus.getDefault().post(new MessageEvent(2008));
                loadPage(start);
                loadBanner();
                LoadingHelper.with(getActivity()).setEnabled(false);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout, int start) {
                loadPage(start);

            }
        });
        // Tapping a row's action turns that row's map into JSON and passes it, with true, to the
        // order screen for its tab; both adapters must already exist from initViews.
        goodsAdapter.setOnRobClickListener(new GoodsAdapter.OnRobClickListener() {
            @Override
            public void onRobClick(DataMap<String, Object> data) {
                TakeOrderActivity.start(getActivity(), JsonUtil.toJson(data),true);
            }
        });
        gytPlanAdapter.setOnRobClickListener(new GytPlanListAdapter.OnRobClickListener() {
            @Override
            public void onRobClick(DataMap<String, Object> data) {
                GytTakeOrderActivity.start(getActivity(), JsonUtil.toJson(data),true);
            }
        });

    }

    @Override
    public void initViews() {
        super.initViews();
        // The two bundled images show until loadBanner supplies server ones.
        bannerList = new ArrayList<>();
        bannerList.add(new BannerItem(R.mipmap.banner_img1));
        bannerList.add(new BannerItem(R.mipmap.banner_img2));

        mADBanner.isAutoPlay(true);
        mADBanner.setBannerStyle(6);
        mADBanner.setBannerAnimation(com.youth.banner.Transformer.ZoomOut);
        mADBanner.setDelayTime(5000);//设置轮播时间
        // The Glide loader is set once here; loadBanner later only swaps the image list.
        mADBanner.setImages(bannerList).setImageLoader(new GlideImageLoader()).start();

        setLoadStatus(LoadStatus.NORMAL_STATUS, mRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Both adapters are built here over their lists, but neither is attached; the first
        // successful page for the checked tab attaches its adapter.
        goodsAdapter = new GoodsAdapter(getActivity(), goodsList);
        gytPlanAdapter = new GytPlanListAdapter(getActivity(), gytPlanList);
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }


    /**
     * Runs on the main thread because it changes views. Code 611 carries an Integer count: for 3
     * the badge shows "3", and for 0 or less it is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        switch (event.getCode()) {
            case 611:
                int num = (Integer) event.getData();
                if (num > 0) {
                    mTvNum.setText(num + "");
                    mTvNum.setVisibility(View.VISIBLE);
                } else {
                    mTvNum.setVisibility(View.GONE);

                }
                break;

        }
    }

    /**
     * Only posts event code 610; the lists are not reloaded here.
     */
    @Override
    public void refresh() {
        EventBus.getDefault().post(new MessageEvent(610));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
