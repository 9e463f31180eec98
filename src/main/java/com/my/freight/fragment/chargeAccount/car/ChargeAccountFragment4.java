/*
 * Shows and edits the truck cost entries of one waybill's bookkeeping form, then sends the whole
 * form back to the server. The waybill arrives as JSON in the hosting activity's intent, and
 * loadDetailsByLicense uses its license to fetch the form. A successful fetch keeps the form's
 * bean in formBean and passes it to refillBill, which fills the header views and then fills
 * costItems either from a second request or with one blank row. The adapter edits costItems in
 * place, and invoice images are uploaded with their URL written into the row at clickedPosition.
 * submit validates the rows and posts formBean, and confirming the success dialog posts an event
 * and closes the activity.
 */
package com.my.freight.fragment.chargeAccount.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.my.freight.R;
import com.my.freight.adapter.Account4Adapter;
import com.my.freight.common.util.PickImage;
import com.my.freight.common.util.TextUtil;
import com.my.freight.common.util.ToastUtils;
import com.my.freight.view.ExpenseAccountView;
import com.my.freight.view.MyRelativeLayout;

import com.lzy.okgo.model.Response;
import shared.freight.core.base.fragment.BaseFragment;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.widget.dialog.ConfirmDialog;
import shared.freight.core.base.listener.OnScrollFragmentListener;
import shared.freight.core.base.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Taps on tv_sure and ll_add reach onClick through the generated
 * ChargeAccountFragment4_ViewBinding.
 */
public class ChargeAccountFragment4 extends BaseFragment implements View.OnClickListener, ExpenseAccountView.OnPositionSelectedListener, ExpenseAccountView.OnAmountChangeListener {

    @BindView(R.id.tv_order_num)
    public TextView tvOrderNum;
    @BindView(R.id.tv_first_car_code)
    public TextView tvFirstCarCode;
    @BindView(R.id.tv_car_code)
    public TextView tvCarCode;
    @BindView(R.id.tv_driver_name)
    public TextView tvDriverName;
    @BindView(R.id.tv_sure)
    public TextView tvSure;
    @BindView(R.id.rv_shipper)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_all_price)
    public TextView mTvAllPrice;
    @BindView(R.id.ll_add)
    public RelativeLayout llAdd;

    /**
     * Created in initViews over costItems, and initListeners registers its callback, so initViews
     * must run before initListeners.
     */
    public Account4Adapter adapter;
    /**
     * This same list instance is handed to Account4Adapter in initViews, so it is only cleared and
     * filled in place; reassigning it would detach the adapter from the data.
     */
    public List<DataMap<String, Object>> costItems = new ArrayList<>();
    public ConfirmDialog dialog;
    public int selectedPosition;
    public OnScrollFragmentListener scrollListener;
    @BindView(R.id.rl_salesman_layout)
    public MyRelativeLayout rlSaleLayout;
    public int clickedPosition; // 当前编辑的是哪条记录上的发票
    /**
     * Read from the intent with a default of 0; only the value 1 changes what submit sends.
     */
    public int switchType = 0;
    /**
     * The waybill parsed from the intent extra "orderListBean". Its license selects the form that
     * loadDetails fetches, and for switchType 1 its "Waybill" map supplies the loading address and
     * goods name on submit.
     */
    public DataMap<String, Object> orderBean;
    /**
     * Null until a details request succeeds, and submit refuses to send while it is null, so
     * entries cannot be saved before the form has loaded.
     */
    public DataMap<String, Object> formBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_charge_account4;
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean isTitleVisible() {
        return false;
    }

    @Override
    public void onSelectPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public void initViews() {
        super.initViews();
        orderBean = JsonUtil.fromJson(getActivity().getIntent().getStringExtra("orderListBean"), new com.google.gson.reflect.TypeToken<DataMap<String, Object>>() {
        }.getType());
        switchType = getActivity().getIntent().getIntExtra("switchType", 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new Account4Adapter(getContext(), costItems);
        mRecyclerView.setAdapter(adapter);

        // The dialog is built once and reused; submit only replaces its text before showing it, so
        // each successful submit ends in this confirm handler, which posts the event and finishes
        // the activity.
        dialog = new ConfirmDialog(getActivity()).setTitleText("记账").setContentText("此次流水已记录！").setConfirmText("确定").setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(Dialog dialog, boolean confirm) {
                EventBus.getDefault().post(new MessageEvent(630));
                ChargeAccountFragment4.this.getActivity().finish();
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        adapter.setOnCarClickListener(new Account4Adapter.OnCarClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // The index reported here is the row that uploadInvoice later writes its image URL
                // into.
                clickedPosition = position;
            }

            @Override
            public void onDataChanged() {
                // Sums itemAmount over the rows whose deleteFlag is not -1, so rows marked deleted
                // stay in the list but drop out of the total. For example, amounts 120 and 30.5,
                // with the second row flagged -1, show 120.
                double price = 0;
                for (DataMap<String, Object> costItem : costItems) {
                    if (costItem.getInteger("deleteFlag") != -1) {
                        price += costItem.getDouble("itemAmount");
                    }
                }
                mTvAllPrice.setText(TextUtil.getDouble(price));
            }
        });
    }

    @Override
    @OnClick({R.id.tv_sure, R.id.ll_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sure:
                submit();
                break;
            case R.id.ll_add:
                adapter.addItem();
                break;
        }
    }

    public final void submit() {
        // formBean is set only by a successful loadDetails response, so this blocks a submit made
        // before the load finishes or after it fails.
        if (formBean == null) {
            showToastMessage("数据加载有误，请返回重试");
            return;
        }
        // Validation stops at the first live row with an empty name or a zero amount and shows one
        // toast. Rows flagged -1 are skipped, so they may be left blank.
        for (DataMap<String, Object> costItem : costItems) {
            if (costItem.getInteger("deleteFlag") != -1) {
                if (costItem.getAllString("itemName").isEmpty()) {
                    showToastMessage("请输入开支名称");
                    return;
                }
                if (costItem.getDouble("itemAmount") == 0) {
                    showToastMessage("请输入金额");
                    return;
                }
            }
        }
        // The full list goes into the form, including the rows whose deleteFlag is -1.
        formBean.put("truckCostItemList", costItems);
        DataMap<String, Object> waybill = orderBean.getMap("Waybill"); // 记账过去的运单信息
        // Only for switchType 1, and only when the incoming waybill has a non-empty loading
        // address, that address and its goods name are copied into the form's own waybill map
        // under the keys loadAddress and goodName.
        if (waybill != null && !waybill.getAllString("loadingAddress").isEmpty() && switchType == 1) {
            HashMap billWaybill = formBean.getMap("waybill");
            billWaybill.put("loadAddress", waybill.getAllString("loadingAddress"));
            billWaybill.put("goodName", waybill.getAllString("goodsName"));
        }
        // switchType 1 also tags the bill with platformType 2; for any other type the bill is sent
        // as loaded.
        HashMap truckCostBill = formBean.getMap("truckCostBill");
        if (switchType == 1) {
            truckCostBill.put("platformType", 2); // 平台区别
        }
        com.lzy.okgo.model.HttpParams httpParams = new com.lzy.okgo.model.HttpParams();
        httpParams.put("formId", 1490531);
        // The whole form, including the edited items, is sent as a single JSON string together
        // with the same fixed form id that loadDetailsByLicense requests.
        httpParams.put("json", JsonUtil.toJson(formBean));
        com.lzy.okgo.OkGo.<ApiResponse<Object>>post("https://server.example/v1/app/model/doUpsert")
                .params(httpParams)
                .execute(new JsonCallback<ApiResponse<Object>>(getActivity(), true) {
                    @Override
                    public void onError(String error) {
                        super.onError(error);
                    }

                    @Override
                    public void onFail(int code, String failMeg) {
                        super.onFail(code, failMeg);
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> response, String message) {
                        // The server's message replaces the dialog's default text, so the text the
                        // user reads comes from the response.
                        ChargeAccountFragment4.this.dialog.setContentText(message);
                        ChargeAccountFragment4.this.dialog.show();
                    }
                });
    }

    /**
     * 设置监听
     *
     * @param listener 监听回调
     */
    public void setOnScrollFragmentListener(OnScrollFragmentListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onAmountChanged(View view, Editable s, Double value) {
    }

    /**
     * 根据运单的 license 请求表单详情
     */
    public void loadDetailsByLicense() {
        if (orderBean != null) {
            // Does nothing when no waybill was parsed.
            loadDetails(1490531, orderBean.getAllString("license"));
        }
    }

    /**
     * 请求表单详情
     *
     * @param formId      表单ID
     * @param dataLicense 数据标识
     */
    public void loadDetails(int formId, String dataLicense) {
        com.lzy.okgo.model.HttpParams httpParams = new com.lzy.okgo.model.HttpParams();
        httpParams.put("formId", formId);
        httpParams.put("dataLicense", dataLicense);
        httpParams.put("isLcf", 1);
        com.lzy.okgo.OkGo.<ApiResponse<DataMap<String, Object>>>post("https://server.example/v1/app/model/doSearchDetails")
                .params(httpParams)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getActivity(), true) {
                    @Override
                    public void onError(String error) {
                        super.onError(error);
                    }

                    @Override
                    public void onFail(int code, String failMeg) {
                        super.onFail(code, failMeg);
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String message) {
                        // Replaces formBean with the response's "bean" map, so any edits held only
                        // in the previous formBean are dropped before refillBill runs.
                        formBean = response.body().getData().getMap("bean");
                        refillBill(formBean);
                    }
                });
    }

    /**
     * 回显原来的记账单流水、表单信息等
     *
     * @param formBean 原来的信息表单
     */
    public final void refillBill(DataMap<String, Object> formBean) {
        // A null form leaves the screen unchanged.
        if (formBean == null) {
            return;
        }
        DataMap<String, Object> truckCostBill = formBean.getMap("truckCostBill");
        tvOrderNum.setText("运单编号：" + truckCostBill.getAllString("billCode"));
        String truckCode = truckCostBill.getAllString("truckCode");
        // Splits the truck code after its first character: "A12345" shows "A" and "12345", and a
        // one-character code leaves the second view empty. An empty code leaves both views as they
        // were.
        if (!truckCode.isEmpty()) {
            tvFirstCarCode.setText(truckCode.substring(0, 1));
            tvCarCode.setText(truckCode.substring(1, truckCode.length()));
        }
        tvDriverName.setText("驾驶员：" + truckCostBill.getAllString("driverName") + " " + truckCostBill.getAllString("driverTel"));
        // A signStatus of 1 hides the submit and add controls and turns the layout's power off. No
        // branch turns them back on, so a later refill with another status leaves them hidden.
        if (truckCostBill.getInteger("signStatus") == 1) {
            // 已经记账完毕，禁止编辑增加按钮
            tvSure.setVisibility(View.GONE);
            llAdd.setVisibility(View.GONE);
            rlSaleLayout.setPower(false);
        }
        List<DataMap<String, Object>> items = formBean.getList("truckCostItemList");
        // When the form carries any saved items, the first one becomes the adapter's template.
        if (items != null && items.size() > 0) {
            adapter.setTemplate(items.get(0));
        }
        // Empties the shared list and redraws before reloading, so rows from an earlier refill
        // never mix with the new ones.
        costItems.clear();
        adapter.notifyDataSetChanged();
        // A nonzero listId means saved entries exist and are fetched; a listId of zero starts with
        // one blank row from the adapter.
        if (truckCostBill.getInteger("listId") != 0) {
            loadCostItems(truckCostBill.getInteger("listId"));
        } else {
            adapter.addItem();
        }
    }

    /**
     * 加载记账流水的开支明细
     *
     * @param listId 流水列表ID
     */
    public void loadCostItems(int listId) {
        com.lzy.okgo.model.HttpParams httpParams = new com.lzy.okgo.model.HttpParams();
        httpParams.put("listId", listId);
        com.lzy.okgo.OkGo.<ApiResponse<List<DataMap<String, Object>>>>get("https://server.example/v1/app/cost/getCostItemList")
                .params(httpParams)
                .execute(new JsonCallback<ApiResponse<List<DataMap<String, Object>>>>(getActivity(), true) {
                    @Override
                    public void onError(String error) {
                        super.onError(error);
                    }

                    @Override
                    public void onFail(int code, String failMeg) {
                        super.onFail(code, failMeg);
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<List<DataMap<String, Object>>>> response, String message) {
                        List<DataMap<String, Object>> items = response.body().getData();
                        // A missing or empty result falls back to one blank row, so the user still
                        // has a row to fill in.
                        if (items != null && items.size() > 0) {
                            adapter.addItems(items);
                        } else {
                            adapter.addItem();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive while isReady is false are dropped, picked images included.
        if (!isReady()) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 相册
                case 100:
                    // The gallery result's URI is resolved to a local file path before the upload.
                    String path = FileUtil.getPathFromUri(getActivity(), data.getData());
                    uploadInvoice(path);
                    break;
                // 拍照
                case 1000:
                    File file = new File(FileUtil.tempImagePath);
                    Uri fileUri = Uri.fromFile(file);
                    // The camera writes to the shared FileUtil.tempImagePath, so the path is
                    // taken from there rather than from the result intent.
                    uploadInvoice(fileUri.getPath());
                    break;
                default:
            }
        }
    }

    /**
     * 上传发票图片到服务器
     *
     * @param path 图片本地路径
     */
    public void uploadInvoice(String path) {
        com.lzy.okgo.model.HttpParams httpParams = new com.lzy.okgo.model.HttpParams();
        // The image is compressed and watermarked first, and the returned file, not the original
        // path, is what gets uploaded.
        File file = PickImage.compressAndWatermark(getContext(), path, 200);
        httpParams.put("file", file);
        httpParams.put("type", 100);
        com.lzy.okgo.OkGo.<ApiResponse<DataMap<String, Object>>>post("https://server.example/v1/file/upload")
                .params(httpParams)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getContext(), true) {
                    @Override
                    public void onError(String error) {
                        super.onError(error);
                    }

                    @Override
                    public void onFail(int code, String failMeg) {
                        super.onFail(code, failMeg);
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String message) {
                        DataMap<String, Object> dataMap = response.body().getData();
                        if (dataMap != null) {
                            // The URL goes into the row at clickedPosition as it stands when the
                            // upload finishes, and only that row is redrawn.
                            costItems.get(clickedPosition).put("itemInvoice", dataMap.getAllString("url"));
                            adapter.notifyItemChanged(clickedPosition);
                        } else {
                            ToastUtils.showToast(ChargeAccountFragment4.this.getContext(), "图片上传失败，请重试");
                        }
                    }
                });
    }

}
