/*
 * Shows the signed-in driver's profile header above a paged list of waybills, filtered by five
 * status tabs and by a spinner that chooses between normal and Gyt waybills. Selecting a tab,
 * picking a spinner item, submitting a search, pulling to refresh and loading more all end in
 * loadWaybillPage. That method uses waybillType to pick a loader. The loader turns the selected
 * tab's tag into billStatus filters, posts a paged search, and on success attaches its own adapter
 * and hands the rows to PageLoader. Row clicks open other screens, show QR dialogs, or confirm a
 * cancel that fetches the record and upserts it. initViews must run before initData and
 * initListeners, because it creates typeSpinner and both adapters.
 */
package com.my.freight.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.my.freight.R;
import com.my.freight.activity.ChargeAccountActivity2;
import com.my.freight.activity.GytOrderDetailActivity;
import com.my.freight.activity.GytPickUpActivity;
import com.my.freight.activity.OrderDetailActivity;
import com.my.freight.activity.PickUpActivity;
import com.my.freight.activity.ReuploadAcvitity2;
import com.my.freight.adapter.GytOrderListAdapter;
import com.my.freight.adapter.OrderListAdapter;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.ImageGlideUtil;
import com.my.freight.common.util.LogUtils;
import com.my.freight.common.util.PermissionsUtils;
import com.my.freight.common.util.TimeUtil;
import com.my.freight.common.util.ViewUtil;
import com.my.freight.common.view.CircleImage;
import com.my.freight.common.view.MySmartRefreshLayout;
import com.my.freight.common.view.MySpinner;
import com.my.freight.common.view.SwitchSearchLayout;

import shared.freight.core.base.fragment.BaseFragment;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.net.response.ListResponseBean;
import shared.freight.core.base.util.CodecUtil;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.widget.choice.ChoiceItem;
import shared.freight.core.base.widget.dialog.ConfirmDialog;
import app.qrdialog.QrCodeDialog;
import shared.freight.core.base.util.ColorUtil;
import utils.PageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 运单Fragment
 */
public class FaceWayBillFragment extends BaseFragment {

    /**
     * 头像
     */
    @BindView(R.id.iv_header)
    public CircleImage ivHeader;
    /**
     * 姓名
     */
    @BindView(R.id.tv_name)
    public TextView tvName;
    /**
     * 手机号
     */
    @BindView(R.id.tv_phone)
    public TextView tvPhone;
    /*
      下拉刷新
     */
    @BindView(R.id.srf)
    public MySmartRefreshLayout mRefreshLayout;
    /**
     * RecyclerView
     */
    @BindView(R.id.rlv)
    public RecyclerView mRecyclerView;
    /**
     * Toolbar
     */
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    /**
     * 运单提醒页面
     */
    @BindView(R.id.rl_reminder)
    public RelativeLayout mRlReminder;
    /**
     * Tablayout
     */
    @BindView(R.id.tb)
    public TabLayout tabLayout;
    /**
     * 普通运单列表
     */
    public List<DataMap<String, Object>> orderList = new ArrayList<>();
    /**
     * 普通运单Adapter
     */
    public OrderListAdapter orderAdapter;
    /*
      Gyt运单列表
    */
    public List<DataMap<String, Object>> gytOrderList = new ArrayList<>();
    /**
     * Gyt运单Adapter
     */
    public GytOrderListAdapter gytOrderAdapter;

    /**
     * 运单上方tab的位置
     */
    public int selectedTabIndex = 0;

    /**
     * 运单类型：
     * 0：普通运单
     * 1：Gyt运单
     */
    public int waybillType = 0;

    /**
     * 运单类型Spinner
     */
    public MySpinner typeSpinner;

    /**
     * 搜索搜索布局
     */
    @BindView(R.id.et_search)
    public SwitchSearchLayout searchEditext;
    /**
     * AppBarLayout
     */
    @BindView(R.id.appbar)
    public AppBarLayout appbar;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_face_bill;
    }

    /**
     * payQrDialog is shared by the normal and Gyt payment QR codes, so each load resets its hints
     * before showing. tradeQrDialog shows a code built locally from the bill code.
     */
    public QrCodeDialog payQrDialog, tradeQrDialog;
    /**
     * Only the two cancel dialogs act on a confirm. Each reads back the row that the matching
     * onCloseClick stored with setData just before show().
     */
    public ConfirmDialog cancelOrderDialog, authVehicleDialog, acceptOrderDialog, authPersonDialog, cancelGytOrderDialog;

    /**
     * Builds the dialogs, the adapters and the RecyclerView layout, and fills the profile header;
     * no list request is made here.
     */
    @Override
    public void initViews() {
        super.initViews();
        searchEditext.getEtSearch().setHint("请输入，线路，编号，车牌，货物");
        // typeSpinner is not bound by ButterKnife; it is taken from the search layout here, so
        // initData and initListeners would fail on it if this had not run first.
        typeSpinner = searchEditext.getMySpinner();
        payQrDialog = new QrCodeDialog(getActivity());
        payQrDialog.withTitleName("油气付款二维码");
        tradeQrDialog = new QrCodeDialog(getActivity());
        // Only the hint is set here; showTradeQrCode sets the title again on every call.
        tradeQrDialog.withHintName("煤易通二维码");

        //初始化加载状态
        setLoadStatus(LoadStatus.NORMAL_STATUS, mRecyclerView);
        showUserInfo();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Both adapters exist from the start, but neither is attached to the RecyclerView here;
        // each is attached by its loader's onSuccess.
        orderAdapter = new OrderListAdapter(getActivity(), orderList);
        gytOrderAdapter = new GytOrderListAdapter(getActivity(), gytOrderList);
        cancelOrderDialog = new ConfirmDialog(getActivity()).
                setCancelText("取消")
                .setConfirmText("确定")
                .setTitleText("提示")
                .setContentText("确定要取消运单吗？")
                .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(Dialog dialog, boolean confirm) {
                        // The row comes from getData() as stored by onCloseClick, and its
                        // "license" value identifies the record to fetch. Cancelling the dialog
                        // sends nothing.
                        DataMap<String, Object> data = (DataMap<String, Object>) cancelOrderDialog.getData();
                        if (confirm) {
                            // The "删除" type makes handleWaybillAction pass the fetched bean on to
                            // cancelWaybill with this same formId.
                            handleWaybillAction(1020143, data.getAllString("license"), "删除");
                        }
                    }
                });

        cancelGytOrderDialog = new ConfirmDialog(getActivity()).
                setCancelText("取消")
                .setConfirmText("确定")
                .setTitleText("提示")
                .setContentText("确定要取消运单吗？")
                .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(Dialog dialog, boolean confirm) {
                        // Same flow as the normal cancel dialog, but for Gyt rows, which use their
                        // own formId.
                        DataMap<String, Object> data = (DataMap<String, Object>) cancelGytOrderDialog.getData();
                        if (confirm) {
                            handleWaybillAction(3051053, data.getAllString("license"), "删除");
                        }
                    }
                });

        acceptOrderDialog = new ConfirmDialog(getActivity()).
                setCancelText("取消")
                .setConfirmText("确定")
                .setTitleText("提示")
                .setContentText("确定接单吗？")
                .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(Dialog dialog, boolean confirm) {

                    }
                });
        authPersonDialog = new ConfirmDialog(getActivity()).
                setCancelText("暂不认证")
                .setConfirmText("立即认证")
                .setTitleText("认证")
                .setContentText("为保证顺利接单，请进行身份认证！")
                .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(Dialog dialog, boolean confirm) {
                    }
                });
        authVehicleDialog = new ConfirmDialog(getActivity()).
                setCancelText("暂不认证")
                .setConfirmText("认证车辆")
                .setTitleText("认证")
                .setContentText("为保证顺利接单，请添加车辆进行认证！")
                .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(Dialog dialog, boolean confirm) {
                    }
                });
    }

    /**
     * 处理运单接口
     */
    public void handleWaybillAction(int formId, String license, String type) {
        // Posts the formId and the row's license to fetch one record, then acts on its "bean" map
        // according to type. "详情" opens the Gyt detail screen with the bean as JSON; "删除" starts
        // the cancel upsert. Any other type value does nothing after the fetch succeeds.
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        params.put("formId", formId);
        params.put("dataLicense", license);
        com.lzy.okgo.OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/app/model/doSearchDetails")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getActivity(), true) {

                    @Override
                    public void onFail(int code, String msg) {
                        // Failures and errors are left entirely to JsonCallback's default
                        // handling, so a failed fetch never reaches cancelWaybill.
                        super.onFail(code, msg);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        DataMap<String, Object> data = response.body().getData();
                        switch (type) {
                            case "详情":
                                GytOrderDetailActivity.launch(getActivity(), JsonUtil.toJson(data.getMap("bean")));
                                break;
                            case "删除":
                                // The formId used to fetch the record is reused for the upsert, so
                                // normal and Gyt cancels each write back to the form they read
                                // from.
                                cancelWaybill(formId, data.getMap("bean"));
                                break;
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                });
    }

    /**
     * 取消运单
     */
    public final void cancelWaybill(int formId, DataMap<String, Object> data) {
        // Edits the fetched bean's "waybill" map in place before serialising the whole bean, so
        // the changes travel in the "json" parameter. Setting billStatus to -1 puts the row in a
        // set that both loaders request for the tag-5 tab. For example, a cancelled normal waybill
        // then matches that tab's filter of -1 to -4.
        HashMap<String, Object> waybill = data.getMap("waybill");
        waybill.put("billStatus", -1);
        // The update fields come from the stored user preferences, with the current time taken
        // from TimeUtil at the moment of cancelling.
        waybill.put("updateId", Constant.mPreManager.getUserId());
        waybill.put("updateName", Constant.mPreManager.getUserName());
        waybill.put("updateTime", TimeUtil.getNowStr());
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        params.put("formId", formId);
        // The entire bean is sent, not just the edited waybill map, together with the formId from
        // the fetch.
        params.put("json", JsonUtil.toJson(data));
        com.lzy.okgo.OkGo.<ApiResponse<Object>>post("https://api.freight.example/v1/app/model/doUpsert")
                .params(params)
                .execute(new JsonCallback<ApiResponse<Object>>(getActivity(), true) {
                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);

                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ApiResponse<Object>> response, String msg) {
                        // Nothing is removed from the local lists here; the cancelled row
                        // disappears only through the reload that autoRefresh triggers.
                        mRefreshLayout.autoRefresh();
                    }


                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both scan buttons start the same QR scan with request code 2223.
     */
    @OnClick({R.id.iv_scan, R.id.iv_scan_home})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_scan:
                startScan(2223);
                break;
            case R.id.iv_scan_home:
                startScan(2223);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        // The second argument becomes the tab's tag, and the loaders switch on that tag rather
        // than on the tab index. Tabs are appended in this order, so index 0 has tag 1, and so on
        // up to index 4 with tag 5. For example, "待支付" sits at index 2 with tag 3.
        addTab("待装货", 1);
        addTab("待卸货", 2);
        addTab("待支付", 3);
        addTab("已完成", 4);
        addTab("异常", 5);
        // The listener in initListeners maps items by name: the first item maps to waybillType 0
        // and the second to 1. loadWaybillType selects by position, so this order must match.
        typeSpinner.addItem(new ChoiceItem("星河物流"));
        typeSpinner.addItem(new ChoiceItem("远航公司"));

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Wires every input that reloads the list. It also selects the first tab, which needs the tabs
     * added by initData.
     */
    @Override
    public void initListeners() {
        //监听appbar高度变化
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Logs the raw absolute offset on every scroll change of the app bar.
                LogUtils.d("aaaaaaa=" + Math.abs(verticalOffset));
                // The toolbar stays hidden until the app bar has moved more than 10 px from its
                // expanded position.
                if (Math.abs(verticalOffset) <= 10) {
                    toolbar.setVisibility(View.GONE);
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                }
                // The alpha is the scrolled fraction of the total scroll range. For example, an
                // offset of -150 with a range of 300 gives an alpha of 0.5 on the fixed toolbar
                // colour.
                toolbar.setBackgroundColor(ColorUtil.getAlphaColor(Color.parseColor("#465182"), Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange()));
            }
        });
        typeSpinner.setOnItemSelectListener(new MySpinner.OnItemSelectListener() {
            @Override
            public void onItemSelect(View view, ChoiceItem choiceItem) {
                // An item name that matches neither case leaves waybillType unchanged, but the
                // list is still reloaded.
                switch (choiceItem.getName()) {
                    case "星河物流":
                        waybillType = 0;
                        break;
                    case "远航公司":
                        waybillType = 1;
                        break;
                }

                // setIsRefresh(true) followed by loading from getStart() is the same pair used for
                // tab changes and keyboard search, so each of them requests from the layout's
                // start position.
                mRefreshLayout.setIsRefresh(true);
                loadWaybillPage(mRefreshLayout.getStart());
            }
        });

        // A keyboard search keeps the typed text, and the loaders read it at request time and send
        // it as "search". Pull-to-refresh clears that text instead.
        searchEditext.setOnKeyBoardClickListener(new SwitchSearchLayout.OnKeyBoardClickListener() {
            @Override
            public void onKeyBoardClick() {

                mRefreshLayout.setIsRefresh(true);
                loadWaybillPage(mRefreshLayout.getStart());
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Only onTabSelected() reloads the list and updates the reminder; onTabReselected() and onTabUnselected() only restyle the
            // custom tab view. All three look up ids that addTab's layout must contain.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title_tab)).setTextSize(15);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title_tab)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((ImageView) tab.getCustomView().findViewById(R.id.iv_background_line)).setImageResource(R.drawable.tab_bottom);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title_tab)).setTextSize(15);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title_tab)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((ImageView) tab.getCustomView().findViewById(R.id.iv_background_line)).setImageResource(R.drawable.tab_bottom);
                // The stored index is used only for the reminder check. The loaders read the
                // selected tab's tag directly from tabLayout.
                selectedTabIndex = tab.getPosition();
                mRefreshLayout.setIsRefresh(true);
                loadWaybillPage(mRefreshLayout.getStart());
                // The reminder shows on the tab at index 3 only.
                setReminderVisible(selectedTabIndex == 3);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title_tab)).setTextSize(13);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title_tab)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ((ImageView) tab.getCustomView().findViewById(R.id.iv_background_line)).setImageResource(R.color.white);
            }
        });

        // getTabAt(0) returns null if initData has not added the tabs, so this needs initData to
        // have run first.
        tabLayout.getTabAt(0).select();

        // The refresh layout supplies the start offset for both callbacks, and the loader then
        // asks it for the page length.
        mRefreshLayout.setOnMyRefreshLoadMoreListener(new MySmartRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout, int start) {
                // Clearing the field before loading means a pull-to-refresh always requests
                // without a "search" parameter. onLoadMore keeps the current text, so later pages
                // follow the same search.
                searchEditext.getEtSearch().setText("");
                loadWaybillPage(start);

            }

            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout, int start) {
                loadWaybillPage(start);
            }
        });
        orderAdapter.setOnRobClickListener(new OrderListAdapter.OrderClickListener() {
            @Override
            public void onItemClick(DataMap<String, Object> order) {
                //运单详情
                OrderDetailActivity.start(getActivity(), JsonUtil.toJson(order));

            }

            @Override
            public void onPickupClick(DataMap<String, Object> order) {
                //装卸货
                DataMap<String, Object> waybill = order.getMap("Waybill");
                // Statuses 10 and 20 open PickUpActivity in modes 1 and 2, and 30 opens the
                // re-upload screen; any other status does nothing. These match the single values
                // the normal loader sends for tags 1 and 2. For example, a row shown under tag 1
                // has status 10 and opens mode 1.
                if (waybill.getInteger("billStatus") == 10) {
                    PickUpActivity.launch(getActivity(), JsonUtil.toJson(order), 1);
                } else if (waybill.getInteger("billStatus") == 20) {
                    PickUpActivity.launch(getActivity(), JsonUtil.toJson(order), 2);
                }
                else if (waybill.getInteger("billStatus") == 30) {
                    ReuploadAcvitity2.launch(getActivity(), JsonUtil.toJson(order));
                }
            }

            @Override
            public void onCloseClick(DataMap<String, Object> order) {
                //删除运单
                cancelOrderDialog.setData(order);
                cancelOrderDialog.show();
            }

            @Override
            public void onQrCode2Click(DataMap<String, Object> order) {
                //付款二维码
                DataMap<String, Object> waybill = order.getMap("Waybill");
                // Only the bill code from the row's "Waybill" map is sent; the amount and QR
                // content come back from the server.
                loadWaybillQrCode(waybill.getAllString("billCode"));
            }

            @Override
            public void onAccountingClick(DataMap<String, Object> order) {
                //记账卡
                ChargeAccountActivity2.launch(getActivity(),JsonUtil.toJson(order),0);
            }

            @Override
            public void onEditLoadClick(DataMap<String, Object> order) {
                //修改
                PickUpActivity.launch(getActivity(), JsonUtil.toJson(order), 3);
            }
        });

        gytOrderAdapter.setOnRobClickListener(new GytOrderListAdapter.OrderClickListener() {
            @Override
            public void onItemClick(DataMap<String, Object> order) {
                //运单详情
                GytOrderDetailActivity.launch(getActivity(), JsonUtil.toJson(order));
            }

            @Override
            public void onPickupClick(DataMap<String, Object> order) {
                //装卸货
                DataMap<String, Object> waybill = order.getMap("Waybill");
                // The statuses here follow the Gyt loader's filters: 0 or 1 for tag 1 and 2 for
                // tag 2. For example, status 1 opens mode 1. Other statuses fall through and
                // nothing opens.
                int billStatus = waybill.getInteger("billStatus");
                switch (billStatus) {
                    case 0:
                    case 1:
                        GytPickUpActivity.launch(getActivity(), JsonUtil.toJson(order), 1); //装货
                        break;
                    case 2:
                        GytPickUpActivity.launch(getActivity(), JsonUtil.toJson(order), 2); //卸货
                        break;
                }

            }

            @Override
            public void onCloseClick(DataMap<String, Object> order) {
                //删除运单
                cancelGytOrderDialog.setData(order);
                cancelGytOrderDialog.show();
            }

            @Override
            public void onQrCode2Click(DataMap<String, Object> order) {
                //付款二维码
                DataMap<String, Object> waybill = order.getMap("Waybill");
                loadGytWaybillQrCode(waybill.getAllString("billCode"));
            }

            @Override
            public void onAccountingClick(DataMap<String, Object> order) {
                //记账卡
                ChargeAccountActivity2.launch(getActivity(),JsonUtil.toJson(order),1);
            }

            @Override
            public void onEditLoadClick(DataMap<String, Object> order) {
                //修改
                GytPickUpActivity.launch(getActivity(), JsonUtil.toJson(order), 1);
            }

            @Override
            public void onQrCodeClick(DataMap<String, Object> order) {
                //煤易通二维码
                DataMap<String, Object> waybill = order.getMap("Waybill");
                // Unlike the payment QR, this code is not fetched; showTradeQrCode encodes the
                // bill code locally.
                showTradeQrCode(waybill.getAllString("billCode"));
            }
        });

    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    /**
     * On the first two tab positions it asks the server which waybill type applies instead of
     * loading a page; its result only sets the spinner position. On the other positions it loads a
     * page for the current waybillType.
     */
    @Override
    public void loadData() {
        super.loadData();
        if (tabLayout.getSelectedTabPosition() == 0 || tabLayout.getSelectedTabPosition() == 1) {

            loadWaybillType();
        } else {
            loadWaybillPage(mRefreshLayout.getStart());
        }

    }

    /**
     * 根据tab下标和运单类型加载相应列表
     */
    public void loadWaybillPage(int start) {
        // Only 0 and 1 are handled; any other waybillType loads nothing.
        if (waybillType == 0) {
            loadNormalWaybillPage(start);
        } else if (waybillType == 1) {
            loadGytWaybillPage(start);
        }

    }

    /**
     * 加载普通运单列表
     */
    public final void loadNormalWaybillPage(int start) {

        // Builds a paged search for the normal form. The selected tab's tag decides which
        // billStatus values are added.
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        params.put("start", start);
        // An empty search box leaves out the "search" parameter entirely rather than sending an
        // empty string.
        if (!ViewUtil.getViewString(searchEditext.getEtSearch()).isEmpty()) {
            params.put("search", ViewUtil.getViewString(searchEditext.getEtSearch()));
        }
        // 传false时同名参数追加而不是覆盖
        switch ((Integer) tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getTag()) {
            case 1:
                //待装货
                params.put("billStatus", 10);
                break;
            case 2:
                //待卸货
                params.put("billStatus", 20);
                break;
            case 3:
                //待支付
                params.put("billStatus", 30, false);
                params.put("billStatus", 31, false);
                params.put("billStatus", 40, false);
                params.put("billStatus", 50, false);
                params.put("billStatus", 51, false);
                params.put("billStatus", 53, false);
                break;
            case 4:
                //已完成
                params.put("billStatus", 52, false);
                params.put("billStatus", 60, false);
                params.put("billStatus", 61, false);
                params.put("billStatus", 62, false);
                params.put("billStatus", 63, false);
                break;
            case 5:
                //异常
                params.put("billStatus", -1, false);
                params.put("billStatus", -2, false);
                params.put("billStatus", -3, false);
                params.put("billStatus", -4, false);
                break;
        }
        //分页信息
        params.put("length", mRefreshLayout.getPageNum());
        params.put("formId", 1021111);
        com.lzy.okgo.OkGo.<ListResponseBean<List<DataMap<String, Object>>>>post("https://api.freight.example/v1/app/model/doSearchByForm")
                .params(params)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(getActivity(), true) {

                    @Override
                    public void onFail(int code, String msg) {
                        // The null check covers a callback arriving when the bound view is already
                        // gone. Both failure paths stop the refresh or load animation and show the
                        // empty state.
                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishRefreshAndLoad();
                            statusLayout.showEmpty();
                        }
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ListResponseBean<List<DataMap<String, Object>>>> response, String msg) {
                        // The adapter and list are re-bound on every success. This is what swaps
                        // the visible list when waybillType changes, and it tells the refresh
                        // layout which list later pages go into.
                        mRecyclerView.setAdapter(orderAdapter);
                        mRefreshLayout.bindAdapter(orderList, orderAdapter);
                        // PageLoader takes the response and fills orderList, using the refresh
                        // layout and status layout passed with it.
                        PageLoader<List<DataMap<String, Object>>> pageLoader = new PageLoader();
                        pageLoader.handlePageResult(getActivity(),
                                response,
                                mRefreshLayout,
                                statusLayout,
                                orderList);
                    }

                    @Override
                    public void onError(String msg) {
                        //没有数据的时候展示缺省页
                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishRefreshAndLoad();
                            statusLayout.showEmpty();
                        }

                    }

                });

    }

    /**
     * 加载Gyt运单列表
     */
    public final void loadGytWaybillPage(int start) {

        // Same request shape as the normal loader, but with a Gyt form id and Gyt status values.
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        params.put("start", start);
        if (!ViewUtil.getViewString(searchEditext.getEtSearch()).isEmpty()) {
            params.put("search", ViewUtil.getViewString(searchEditext.getEtSearch()));
        }
        // 传false时同名参数追加而不是覆盖
        switch ((Integer) tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getTag()) {
            case 1:
                //待装货
                params.put("billStatus", 0, false);
                params.put("billStatus", 1, false);
                break;
            case 2:
                //待卸货
                params.put("billStatus", 2);
                break;
            case 3:
                //待支付
                params.put("billStatus", 3, false);
                params.put("billStatus", 4, false);
                params.put("billStatus", 5, false);
                params.put("billStatus", 31, false);
                break;
            case 4:
                //已完成
                params.put("billStatus", 6, false);
                params.put("billStatus", 7, false);
                params.put("billStatus", 8, false);
                params.put("billStatus", 9, false);
                params.put("billStatus", 10, false);
                params.put("billStatus", 11, false);
                break;
            case 5:
                //异常
                params.put("billStatus", -1, false);
                params.put("billStatus", -2, false);
                params.put("billStatus", -3, false);
                params.put("billStatus", -4, false);
                params.put("billStatus", -5, false);
                params.put("billStatus", 98, false);
                params.put("billStatus", 99, false);
                break;
        }
        //分页信息
        params.put("length", mRefreshLayout.getPageNum());
        params.put("formId", 3051012);
        com.lzy.okgo.OkGo.<ListResponseBean<List<DataMap<String, Object>>>>post("https://api.freight.example/v1/app/model/doSearchByForm")
                .params(params)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(getActivity(), true) {

                    @Override
                    public void onFail(int code, String msg) {
                        // Same empty-state handling as the normal loader's failure paths.
                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishRefreshAndLoad();
                            statusLayout.showEmpty();
                        }
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ListResponseBean<List<DataMap<String, Object>>>> response, String msg) {
                        // Attaching the Gyt adapter here replaces whichever adapter the
                        // RecyclerView showed before.
                        mRecyclerView.setAdapter(gytOrderAdapter);
                        mRefreshLayout.bindAdapter(gytOrderList, gytOrderAdapter);
                        PageLoader<List<DataMap<String, Object>>> pageLoader = new PageLoader();
                        pageLoader.handlePageResult(getActivity(),
                                response,
                                mRefreshLayout,
                                statusLayout,
                                gytOrderList);
                    }

                    @Override
                    public void onError(String msg) {
                        //没有数据的时候展示缺省页
                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishRefreshAndLoad();
                            statusLayout.showEmpty();
                        }

                    }

                });

    }


    /**
     * EventBus接收函数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // Codes not listed are ignored. 604, 605 and 606 differ only in the index passed to getTabAt(),
        // and each then completes a refresh; 607 only refreshes.
        switch (event.getCode()) {
            // Re-reads the stored profile values so the header reflects any change.
            case 2009: {
                showUserInfo();
                break;
            }
            case 604:
                // The tab is selected before autoRefresh, so the refresh reads the newly selected
                // tab's tag when building its filters.
                tabLayout.getTabAt(0).select();
                mRefreshLayout.autoRefresh();
                break;
            case 605:
                tabLayout.getTabAt(1).select();
                mRefreshLayout.autoRefresh();
                break;
            case 607:
                mRefreshLayout.autoRefresh();
                break;
            case 606:
                tabLayout.getTabAt(2).select();
                mRefreshLayout.autoRefresh();
                break;
        }
    }

    /**
     * 获取运单类型
     */
    public final void loadWaybillType() {
        // Sends no parameters. Only a response whose "waybillType" equals "gyt" selects the second
        // spinner item; a null payload, any other value, a failure or an error all select the
        // first item.
        com.lzy.okgo.OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/app/gyt/bill/getWaybillType")
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getActivity(), false) {

                    @Override
                    public void onFail(int code, String msg) {
                        //普通运单
                        typeSpinner.setItemPosition(0);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        DataMap<String, Object> data = response.body().getData();
                        if (data != null && data.getAllString("waybillType").equals("gyt")) {
                            //Gyt运单
                            typeSpinner.setItemPosition(1);
                        } else {
                            //普通运单
                            typeSpinner.setItemPosition(0);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        //普通运单
                        typeSpinner.setItemPosition(0);
                    }

                });

    }

    /**
     * Appends a tab whose custom view is inflated from tabitem_latout. The position argument is
     * stored only as the tag; it does not set where the tab is placed. The layout must contain
     * tv_title_tab and iv_background_line, because the tab listener styles both.
     */
    public void addTab(String name, int position) {
        TabLayout.Tab tabData = tabLayout.newTab();
        View view = getLayoutInflater().inflate(R.layout.tabitem_latout, null);
        TextView tvTitle = view.findViewById(R.id.tv_title_tab);
        tvTitle.setText(name);
        tabData.setTag(position);
        tabData.setCustomView(view);
        tabLayout.addTab(tabData);

    }

    /**
     * 展示用户信息
     */
    public final void showUserInfo() {
        // Picks the first non-empty name in order: nickname, ID-card name, then driver name. If
        // all three are empty it falls back to the placeholder "姓名". Called from initViews and on
        // event 2009.
        String name;
        if (!Constant.mPreManager.getNickName().isEmpty()) {
            //如果昵称不为空，使用昵称
            name = Constant.mPreManager.getNickName();
        } else if (!Constant.mPreManager.getIdName().isEmpty()) {
            //如果身份证姓名不为空，使用身份证姓名
            name = Constant.mPreManager.getIdName();
        } else if (!Constant.mPreManager.getDriverName().isEmpty()) {
            //如果司机姓名不为空，使用司机姓名
            name = Constant.mPreManager.getDriverName();
        } else {
            name = "姓名";
        }
        tvName.setText(name);
        // The phone number is shown as stored, with no fallback.
        tvPhone.setText(Constant.mPreManager.getUserTel());

        ImageGlideUtil.instance(getActivity())
                .loadHeader(Constant.mPreManager.getUserImage(), ivHeader);
    }

    /**
     * 提醒运单的View
     *
     * @param visible false时隐藏运单提醒
     */
    public final void setReminderVisible(boolean visible) {
        // GONE, rather than INVISIBLE, also removes the reminder's space from the layout.
        if (!visible) {
            mRlReminder.setVisibility(View.GONE);
        } else {
            mRlReminder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开启扫描
     */
    public final void startScan(int requestCode) {
        // 动态申请需要的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later, storage, camera and fine-location permissions are
            // requested together, and the scan starts only if requestPermission returns true;
            // otherwise a toast points the user to the settings.
            List<String> permission = new ArrayList<>();
            permission.add(PermissionsUtils.READ_EXTERNAL_STORAGE);
            permission.add(PermissionsUtils.WRITE_EXTERNAL_STORAGE);
            permission.add(PermissionsUtils.CAMERA);
            permission.add(PermissionsUtils.ACCESS_FINE_LOCATION);
            if (PermissionsUtils.requestPermission(getActivity(), permission)) {
                // Scanning is limited to QR codes, and requestCode is passed through unchanged.
                ScanUtil.startScan(getActivity(), requestCode, new HmsScanAnalyzerOptions.Creator()
                        .setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE).create());
            } else {
                showToastMessage("请到设置，权限管理，进行相机，定位的授权");
            }
        } else {
            // Below Android 6.0 permissions are granted at install, so the scan starts directly.
            ScanUtil.startScan(getActivity(), requestCode, new HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE).create());
        }
    }

    /**
     * 根据运单号加载运单二维码。
     */
    public final void loadWaybillQrCode(String billCode) {
        // Fetches the payment QR for one bill code. The response's "qrCode" is shown, and a
        // non-zero "lngAmount" becomes the amount hint.
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        params.put("billCode", billCode);
        com.lzy.okgo.OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/app/bill/loadWaybillQrCode")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getActivity(), true) {
                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        DataMap<String, Object> orderQrCodeInfo = response.body().data;
                        // The hint shows the bill code that was requested, not a value from the
                        // response.
                        payQrDialog.withHintName("单号：" + billCode);
                        // An amount of exactly zero clears the amount hint; any other value is
                        // shown in decimal form.
                        payQrDialog.withHintValue("");
                        if (orderQrCodeInfo.getDouble("lngAmount") != 0.00) {
                            payQrDialog.withHintValue("最高加气金额：" + orderQrCodeInfo.getDoubleDecimalString("lngAmount"));
                        }

                        payQrDialog.showQrCode(orderQrCodeInfo.getAllString("qrCode"));
                    }
                });
    }

    /**
     * 根据运单号加载Gyt运单二维码。
     */
    public final void loadGytWaybillQrCode(String billCode) {
        // Same flow as loadWaybillQrCode, against the Gyt endpoint, and it fills the same
        // payQrDialog.
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        params.put("billCode", billCode);
        com.lzy.okgo.OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/app/gyt/bill/loadWaybillQrCode")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getActivity(), true) {
                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        DataMap<String, Object> orderQrCodeInfo = response.body().data;
                        payQrDialog.withHintName("单号：" + billCode);
                        // Because payQrDialog is shared, this reset keeps the previous bill's
                        // amount from staying on screen when this bill's amount is zero.
                        payQrDialog.withHintValue("");
                        if (orderQrCodeInfo.getDouble("lngAmount") != 0.00) {
                            payQrDialog.withHintValue("最高加气金额：" + orderQrCodeInfo.getDoubleDecimalString("lngAmount"));
                        }
                        payQrDialog.showQrCode(orderQrCodeInfo.getAllString("qrCode"));
                    }
                });
    }

    /**
     * 根据运单号展示煤易通二维码。
     */
    public final void showTradeQrCode(String billCode) {
        // The QR content is the encoded bill code, built without any request, while the hint shows
        // the bill code in plain form.
        String content = CodecUtil.encode(billCode);
        // The title is set on every call, even though initViews set only the hint on this dialog.
        tradeQrDialog.withTitleName("煤易通二维码");
        tradeQrDialog.withHintName("单号：" + billCode);
        tradeQrDialog.showQrCode(content);
    }


}
