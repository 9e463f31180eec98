/*
 * Shows a paged, searchable list of fleet-captain records from the server, split across two tabs
 * whose tags hold the formId sent with each search. initViews builds the list, adapter and delete
 * dialog, initData fills the title menu and tabs and runs the first load, and initListeners wires
 * the menu, search box, pull-to-refresh, row actions and tab switches. Search, tab and refresh
 * actions all end in loadData, which reads the search text, the selected tab's tag and the refresh
 * layout's paging values. The shared dataList is filled through PageLoader and read by the adapter
 * and row callbacks. initListeners uses the spinner from initData and the adapter from initViews,
 * so both must have run before it.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.my.freight.R;
import com.my.freight.adapter.ReplaceAdapter;
import com.my.freight.bean.SelectBean;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.DpUtil;
import com.my.freight.common.util.PermissionsUtils;
import com.my.freight.common.util.RecycleViewDivider;
import com.my.freight.common.util.ViewUtil;
import com.my.freight.common.view.MySmartRefreshLayout;
import com.my.freight.common.view.MySpinner;
import com.my.freight.common.view.SearchLayout;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.net.response.ListResponseBean;
import shared.freight.core.base.widget.choice.ChoiceItem;
import shared.freight.core.base.widget.dialog.SendMailDialog;
import shared.freight.core.base.widget.dialog.ConfirmDialog2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import utils.ActivityResultHelper;
import utils.PageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bound view fields are public so CaptainListActivity_ViewBinding can assign and clear them
 * directly.
 */
public class CaptainListActivity extends BaseActivity {

    @BindView(R.id.view_search)
    public SearchLayout searchEditext;

    @BindView(R.id.tb)
    public TabLayout tabLayout;

    @BindView(R.id.rlv_car)
    public RecyclerView mRecyclerView;

    @BindView(R.id.srl)
    public MySmartRefreshLayout mRefreshLayout;

    /**
     * Built in initData, not in initViews, and must exist before initListeners attaches its click
     * handler.
     */
    public MySpinner spinner;
    /**
     * Carries the row being deleted as its data, from onDeleteClick to the confirm callback.
     */
    public ConfirmDialog2 deleteDialog;

    /**
     * Created on the first tap of the second right title button and reused after that.
     */
    public SendMailDialog sendMailDialog;

    /**
     * One live list shared by the adapter, by bindAdapter on the refresh layout and by PageLoader.
     * Row indices from adapter callbacks index straight into it.
     */
    public List<DataMap<String, Object>> dataList = new ArrayList<>();

    public ReplaceAdapter adapter;

    public ArrayList<SelectBean> selectList = new ArrayList<>();

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, CaptainListActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.acitivty_replace;
    }

    @Override
    public void initData() {
        // The last argument of each ChoiceItem is the tag that the switch in initListeners
        // dispatches on (1 scan, 2 bind captain, 3 bind driver, 4 order list).
        spinner = new MySpinner(this);
        spinner.addItem(new ChoiceItem("扫驾驶员",R.mipmap.blue_scan_icon,1));
        spinner.addItem(new ChoiceItem("加入车队",2));
        spinner.addItem(new ChoiceItem("添加司机",3));
        spinner.addItem(new ChoiceItem("车队运单",4));
        // The number becomes the tab's tag, and loadData sends it as formId. TabLayout
        // auto-selects the first tab added, so position 0 is selected before loadData runs below.
        addTab("我管理的车队",1090212);
        addTab("我加入的车队",1090112);
        // Flags the load as a refresh before getStart is read. The search and tab handlers use the
        // same order.
        mRefreshLayout.setIsRefresh(true);
        loadData(mRefreshLayout.getStart());
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public void initViews() {
        super.initViews();
        initTitleBar();
        // The right image opens the spinner and the second right control opens the mail dialog.
        // Both click handlers are set in initListeners.
        titleBar.setRightImage(R.mipmap.circle_add_icon2);
        titleBar.setRightImageTwo(R.mipmap.down_icon);
        titleBar.setBackgroundResource(R.color.white);
        setTitleText("车队长列表");
        searchEditext.getEtSearch().setHint("请输入手机号，姓名");
        setLoadStatus(LoadStatus.NORMAL_STATUS, mRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(currentActivityContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Adds a 6dp gap between rows, drawn in the common background color.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                currentActivityContext(), RecyclerView.VERTICAL,
                DpUtil.dp2px(currentActivityContext(), 6f), getResources().getColor(R.color.common_color_bg)));

        adapter = new ReplaceAdapter(currentActivityContext(), dataList);

        mRecyclerView.setAdapter(adapter);

        // Hands the list and adapter to the refresh layout so it can update them together with
        // paging.
        mRefreshLayout.bindAdapter(dataList, adapter);

        deleteDialog = new ConfirmDialog2(this)
                .setConfirmText("确定")
                .setTitleText("删除车队长")
                .setContentText("是否确认删除当前车队长吗？")
                .setOnConfirmListener(new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void onResult(Dialog dialog, boolean isConfirm) {
                        // Reads the row stored by onDeleteClick. Only a confirm sends its license
                        // to deleteLicense, and a cancel does nothing.
                        DataMap dataMap = (DataMap) deleteDialog.getData();
                        if (isConfirm) {
                            deleteLicense(dataMap.getAllString("license"));
                        }
                    }
                });
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initListeners() {

        // The right image opens the spinner and the second right text view opens the send-mail
        // dialog.
        titleBar.getImgRight().setOnClickListener(this::showSpinner);
        titleBar.getTvRightTwo().setOnClickListener(this::showSendMailDialog);

        spinner.setOnItemClickListener(new MySpinner.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ChoiceItem choiceItem) {
                // The tag is cast to int. A tag with no matching case falls through and does
                // nothing.
                switch ((int) choiceItem.getTag()) {
                    case 1://扫描二维码
                        // 2223 is the request code. The scan result comes back through
                        // onActivityResult to ActivityResultHelper.
                        startScanFrom(CaptainListActivity.this, 2223);
                        break;
                    case 2://绑定车队长
                        BindCaptainActivity.start(CaptainListActivity.this);
                        break;
                    case 3:
                        CaptainBindDriverActivity.start(CaptainListActivity.this);
                        break;
                    case 4:
                        CaptureOrderListActivity.start(CaptainListActivity.this);

                }
            }
        });

        // The keyboard search action restarts from the refresh start position, using whatever text
        // is in the box.
        searchEditext.setOnKeyBoardClickListener(new SearchLayout.OnKeyBoardClickListener() {
            @Override
            public void onKeyBoardClick() {
                mRefreshLayout.setIsRefresh(true);
                loadDataFrom(CaptainListActivity.this, mRefreshLayout.getStart());
            }
        });

        adapter.setOnCarClickListener(new ReplaceAdapter.OnCarClickListener() {
            @Override
            public void onItemClick(int i) {
            }

            @Override
            public void onContractClick(int i) {
                // Indexes the shared list by adapter position and reads the nested PayeeContract
                // and CarrierPayee maps.
                DataMap dataMap = (DataMap) getDataList(CaptainListActivity.this).get(i);
                DataMap payeeContractDataMap = dataMap.getMap("PayeeContract");
                DataMap carrierPayeeDataMap = dataMap.getMap("CarrierPayee");
                // Compares the contract's carrierId with the logged-in user id. getInteger is
                // unboxed here and in the status checks, so a missing value throws
                // NullPointerException.
                if (payeeContractDataMap.getInteger("carrierId").intValue() == Constant.mPreManager.getUserId()) {
                    // Status 0 opens the PDF viewer in mode 3 with the payee and carrier ids. Any
                    // other status opens the URL alone in mode 4.
                    if (carrierPayeeDataMap.getInteger("payeeContractStatus") == 0) {
                        PdfViewActivity.startWithPayee(CaptainListActivity.this,
                                payeeContractDataMap.getAllString("contractUrl"),
                                3,
                                payeeContractDataMap.getInteger("payeeCarrierId"),
                                payeeContractDataMap.getInteger("carrierId"));//承运商id
                    } else {
                        PdfViewActivity.startWithUrl(CaptainListActivity.this, payeeContractDataMap.getAllString("contractUrl"), 4);
                    }
                } else {
                    // The same choice as in the branch above, made on the same
                    // payeeContractStatus.
                    if (carrierPayeeDataMap.getInteger("payeeContractStatus") == 0) {
                        PdfViewActivity.startWithPayee(CaptainListActivity.this,
                                payeeContractDataMap.getAllString("contractUrl"),
                                3,
                                payeeContractDataMap.getInteger("payeeCarrierId"),
                                payeeContractDataMap.getInteger("carrierId"));//承运商id
                    } else {
                        PdfViewActivity.startWithUrl(CaptainListActivity.this, payeeContractDataMap.getAllString("contractUrl"), 4);
                    }
                }

            }

            @Override
            public void onDeleteClick(int i) {
                // Stores the row on the dialog so the confirm callback can read its license.
                deleteDialog.setData(getDataList(CaptainListActivity.this).get(i));
                deleteDialog.show();
            }
        });

        mRefreshLayout.setOnMyRefreshLoadMoreListener(new MySmartRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout, int start) {
                // Pull-to-refresh clears the search text first, so the refreshed page holds the
                // whole tab, not a filtered one.
                searchEditext.getEtSearch().setText("");
                loadDataFrom(CaptainListActivity.this, start);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout, int start) {
                // Load-more keeps the current search text, so later pages match the earlier
                // filter.
                loadDataFrom(CaptainListActivity.this, start);
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title_tab)).setTextSize(15f);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title_tab)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((ImageView) tab.getCustomView().findViewById(R.id.iv_background_line)).setImageResource(R.drawable.tab_bottom);
                // Switching tabs reloads from the refresh start, using the newly selected tab's
                // formId.
                mRefreshLayout.setIsRefresh(true);
                loadDataFrom(CaptainListActivity.this, mRefreshLayout.getStart());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title_tab)).setTextSize(13f);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title_tab)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ((ImageView) tab.getCustomView().findViewById(R.id.iv_background_line)).setImageResource(R.color.white);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title_tab)).setTextSize(15f);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title_tab)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((ImageView) tab.getCustomView().findViewById(R.id.iv_background_line)).setImageResource(R.drawable.tab_bottom);
            }
        });
        // Tab 0 was already selected when it was added, so this fires onTabReselected, which only
        // makes it bold. It does not trigger a second load.
        tabLayout.getTabAt(0).select();
    }

    private void showSpinner(View view) {
        // Drops the menu down from the right title button.
        spinner.show(titleBar.getBtnRight());
    }

    private void showSendMailDialog(View view) {
        // Created lazily, so its listener is attached only once.
        if (sendMailDialog == null) {
            sendMailDialog = new SendMailDialog(this);
            sendMailDialog.setListener(new SendMailDialog.SendMailListener() {
                @Override
                public void onSend(Dialog dialog, String startTime, String endTime, String email) {
                    // The dialog is passed along so it closes only after the request succeeds.
                    sendMail(dialog, startTime, endTime, email);

                }
            });
        }
        sendMailDialog.show();
    }

    //EventBus事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // Both codes refresh the list. Any other event code is ignored.
        switch (messageEvent.getCode()) {
            case 1090131:
                mRefreshLayout.autoRefresh();
                break;
            case 1090231:
                mRefreshLayout.autoRefresh();
                break;
        }
    }

    /**
     * 删除车队长
     *
     * @param license
     */
    public void deleteLicense(String license) {
        HttpParams params = new HttpParams();
        // Names the two models to delete, and dataLicense identifies the row's record.
        params.put("names", "CarrierPayee,PayeeContract");
        params.put("dataLicense", license);
        OkGo.<ApiResponse<Object>>post("https://app.example/v1/app/model/doDelete")
                .params(params)
                .execute(new JsonCallback<ApiResponse<Object>>(this, true) {

            @Override
            public void onSuccess(Response<ApiResponse<Object>> response, String msg) {
                // After a successful delete, the list reloads so the removed row disappears.
                mRefreshLayout.autoRefresh();
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
            }

            @Override
            public void onFail(int code, String errorMsg) {
                super.onFail(code, errorMsg);
            }
        });
    }

    public final void loadData(int start) {

        HttpParams params = new HttpParams();
        // userName is sent only when the search box is non-empty, so an empty box lists every row
        // of the tab.
        if (!ViewUtil.getViewString(searchEditext.getEtSearch()).isEmpty()) {
            params.put("userName", ViewUtil.getViewString(searchEditext.getEtSearch()));
        }
        params.put("start", start);
        // The page size comes from the refresh layout, and start is the offset supplied by the
        // caller.
        params.put("length", mRefreshLayout.getPageNum());
        // Reads the Integer tag set in addTab. A tab without a tag would make this unboxing throw.
        params.put("formId", ((Integer) tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getTag()).intValue());
        OkGo.<ListResponseBean<List<DataMap<String, Object>>>>post("https://app.example/v1/app/model/doSearchByForm")
                .params(params)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(this, true) {
            @Override
            public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String msg) {
                // The page result is handed to PageLoader together with the refresh layout, the
                // status layout and the live shared list.
                new PageLoader<List<DataMap<String, Object>>>().handlePageResult(CaptainListActivity.this, response, mRefreshLayout, statusLayout, getDataList(CaptainListActivity.this));

            }

            @Override
            public void onError(String errorMsg) {
                // Both failure paths stop the refresh and load indicators and switch the status
                // layout to its error view.
                mRefreshLayout.finishRefreshAndLoad();
                statusLayout.showError();
            }

            @Override
            public void onFail(int code, String errorMsg) {
                mRefreshLayout.finishRefreshAndLoad();
                statusLayout.showError();
            }
        });

    }

    public void addTab(String title, int formId) {
        TabLayout.Tab tab = tabLayout.newTab();
        // Inflated without a parent. It holds tv_title_tab and iv_background_line, which the tab
        // listeners restyle.
        View view = getLayoutInflater().inflate(R.layout.tabitem_latout, null);
        ((TextView) view.findViewById(R.id.tv_title_tab)).setText(title);
        // This tag is the formId that loadData later reads back.
        tab.setTag(formId);
        tab.setCustomView(view);
        tabLayout.addTab(tab);
    }


    /**
     * Each date is widened to a whole day, for example a start day gets " 00:00:00" and an end day
     * gets " 23:59:59", so both days are included. The body is posted as raw JSON, not as form
     * params.
     */
    public void sendMail(Dialog dialog, String startTime, String endTime, String mailUrl) {
        JsonObject object = new JsonObject();
        object.addProperty("startTime", startTime + " 00:00:00");
        object.addProperty("endTime", endTime + " 23:59:59");
        object.addProperty("mailUrl", mailUrl);

        OkGo.<ApiResponse<Object>>post("https://app.example/v1/app/gyt/bill/sendMailToReceiver")
                .upRequestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString()))
                .execute(new JsonCallback<ApiResponse<Object>>(this, true) {
            @Override
            public void onSuccess(Response<ApiResponse<Object>> response, String msg) {
                showToastMessage(msg);
                // Closing only on success leaves the dialog open so the user can retry after an
                // error.
                dialog.dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
            }

            @Override
            public void onFail(int code, String errorMsg) {
                super.onFail(code, errorMsg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, including the QR scan started with request code 2223, to the
        // shared helper.
        ActivityResultHelper.handleActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * These static wrappers let the anonymous listeners reach instance members. getDataList
     * returns the live list itself, not a copy.
     */
    public static void startScanFrom(CaptainListActivity activity, int requestCode) {
        activity.startScan(requestCode);
    }

    public static void loadDataFrom(CaptainListActivity activity, int start) {
        activity.loadData(start);
    }

    public static List getDataList(CaptainListActivity activity) {
        return activity.dataList;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void startScan(int requestCode) {
        // Runtime permission checks apply from API 23. Below that, the else branch scans at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            permissionList.add(PermissionsUtils.READ_EXTERNAL_STORAGE);
            permissionList.add(PermissionsUtils.WRITE_EXTERNAL_STORAGE);
            permissionList.add(PermissionsUtils.CAMERA);
            permissionList.add(PermissionsUtils.ACCESS_FINE_LOCATION);
            // Asks for storage, camera and fine location together. The scan starts only if
            // requestPermission reports them granted, otherwise a toast asks the user to grant
            // them in settings.
            if (PermissionsUtils.requestPermission(this, permissionList)) {
                // The scan is limited to QR codes.
                ScanUtil.startScan(this, requestCode, new HmsScanAnalyzerOptions.Creator()
                        .setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE)
                        .create());
            } else {
                showToastMessage("请到设置，权限管理，进行相机，定位的授权");
            }
        } else {
            ScanUtil.startScan(this, requestCode, new HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE)
                    .create());
        }
    }


}
