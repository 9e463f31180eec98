/*
 * Lets the user add a new vehicle cost record or change an existing one, then sends it to the
 * server's upsert endpoint. startCreate and startEdit open the screen with an isedit flag and a
 * JSON extra, and initViews reads that flag to choose its path. In create mode it loads a blank
 * form entity; in edit mode it loads the record's details, and fillCostForm then fills the fields.
 * Both paths fill the car list through loadTruckList and the cost-type tree through
 * loadCostTypeList. Parts and labour inputs feed partsCost and manHourFee, whose sum is shown as
 * the total, and a picked invoice image is uploaded so its URL lands in invoiceImageUrl.
 * submitCost checks the pickers and amounts, then writes every field into the truckCost map of
 * entity or editBean and posts that whole object, so one of them must have arrived from the server
 * first.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.my.freight.R;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.ImageGlideUtil;
import com.my.freight.common.util.PickImage;
import com.my.freight.common.util.TextUtil;
import com.my.freight.common.util.ToastUtils;
import com.my.freight.common.util.ViewUtil;
import com.my.freight.common.view.BoldTextView;
import com.my.freight.common.view.tableview.SelectionView;
import com.my.freight.common.view.tableview.TitleRowEditView;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.net.response.ListResponseBean;
import shared.freight.core.base.widget.choice.ChoiceItem;
import shared.freight.core.base.util.FileUtil;
import utils.SelectionDataUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CreatCarCostActivity extends BaseActivity {

    @BindView(R.id.ll_top_layout)
    public LinearLayout llTopLayout;
    @BindView(R.id.tcv_charge_type)
    public SelectionView tcvChargeType;
    @BindView(R.id.tcv_cost_type)
    public SelectionView tcvCostType;
    @BindView(R.id.tcv_select_car)
    public SelectionView tcvSelectCar;
    @BindView(R.id.rv_part_cost_number)
    public TitleRowEditView rvPartCostNumber;
    @BindView(R.id.rv_manhour_fee_number)
    public TitleRowEditView rvManhourFeeNumber;
    @BindView(R.id.tv_all_price)
    public TextView tvAllPrice;
    @BindView(R.id.rv_invoice_number)
    public TitleRowEditView rvInvoiceNumber;
    @BindView(R.id.rv_desc_number)
    public TitleRowEditView rvDescNumber;
    @BindView(R.id.rv_service_station)
    public TitleRowEditView rvServiceStation;
    @BindView(R.id.rv_specific_item)
    public TitleRowEditView rvSpecificItem;
    @BindView(R.id.tv_sure)
    public TextView tvSure;
    @BindView(R.id.tv_contract_hint)
    public BoldTextView tvContractHint;
    @BindView(R.id.iv_image_invoice)
    public ImageView ivImageInvoice;
    @BindView(R.id.rl_file_layout)
    public RelativeLayout rlFileLayout;
    public List<ChoiceItem> chargeTypes = new ArrayList<>();//计费公司选项
    public List<ChoiceItem> carList = new ArrayList<>();//车辆列表
    public List<ChoiceItem> costTypeList = new ArrayList<>();
    /**
     * Raw cost-type tree from loadCostTypeList, stays null until that request succeeds;
     * showCostTypePicker reads it and adds a one-entry subCostTypeList to any type that has none.
     */
    public List<DataMap<String, Object>> costTypes;
    /**
     * Last parsed parts and labour amounts; empty or unparsable text counts as 0.
     */
    public double partsCost;
    public double manHourFee;
    /**
     * Record loaded by loadDetails in edit mode and null in create mode; submitCost uses this null
     * check to pick both the payload and the form id (1020321 to create, 1020353 to edit).
     */
    public DataMap<String, Object> editBean;
    /**
     * Sent as costInvoiceImage; it stays empty unless an upload succeeds or fillCostForm loads a
     * stored image.
     */
    public String invoiceImageUrl = "";
    public FileUtil imagePicker;
    /**
     * Cost record passed by startEdit; only its license, logisticsId and logisticsName are read
     * here.
     */
    public DataMap<String, Object> costMap;
    /**
     * Blank entity for form 1020321 from loadFormEntity, used as the create payload.
     */
    public DataMap<String, Object> entity;
    /**
     * Account passed by startCreate; its Logistics name and DriverAccount logisticsId become the
     * second charge-type option.
     */
    public DataMap<String, Object> accountMap;
    public DataMap<String, Object> editData;

    /**
     * Opens the screen in create mode; the account JSON supplies the logistics charge-type option.
     */
    public static void startCreate(Activity context, String accountJson) {
        Intent intent = new Intent(context, CreatCarCostActivity.class);
        intent.putExtra("isedit", false);
        intent.putExtra("accountHashMap", accountJson);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in edit mode; the cost JSON must carry license, logisticsId and
     * logisticsName.
     */
    public static void startEdit(Activity context, String costJson) {
        Intent intent = new Intent(context, CreatCarCostActivity.class);
        intent.putExtra("isedit", true);
        intent.putExtra("costMap", costJson);
        context.startActivity(intent);
    }


    @Override
    public boolean useButterKnife() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_creat_cost;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        super.initViews();
        initTitleBar(titleBar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        imagePicker = new FileUtil(this);
        Type type = new com.google.gson.reflect.TypeToken<DataMap<String, Object>>() {
        }.getType();
        // Each start method sets only one of the two extras: costMap is read only in edit mode and
        // accountMap only in create mode.
        costMap = JsonUtil.fromJson(getIntent().getStringExtra("costMap"), type);
        //保存账号信息
        accountMap = JsonUtil.fromJson(getIntent().getStringExtra("accountHashMap"), type);
        if (getIntent().getBooleanExtra("isedit", false)) {
            setTitleText("修改车辆费用");
            // The details callback fills the form and then reloads the pickers, so the fields
            // start empty until it returns.
            loadDetails(1020353, costMap.getAllString("license"));
            tvSure.setText("确认修改");
            // Charge type cannot be changed when editing, so the tag set below is the value
            // submitCost sends as logisticsId.
            tcvChargeType.setIsSelect(false);
            if (costMap.getInteger("logisticsId") == 0) {
                tcvChargeType.getTitlevalueView().setText("示例货运平台");
                tcvChargeType.getTitlevalueView().setTag(0);
            } else {
                tcvChargeType.getTitlevalueView().setText(costMap.getAllString("logisticsName"));
                tcvChargeType.getTitlevalueView().setTag(costMap.getInteger("logisticsId"));
            }
        } else {
            setTitleText("添加车辆费用");
            // Three independent requests: the create payload, the cost-type selection options and
            // the cost-type tree for the picker.
            loadFormEntity();
            loadFormSelect();
            loadCostTypeList();
            // Value 0 is the personal-accounting option and is always offered, even when no
            // account was passed.
            chargeTypes.add(new ChoiceItem("个人记账", 0));

            if (accountMap != null) {
                DataMap<String, Object> driverAccount = accountMap.getMap("DriverAccount");
                DataMap<String, Object> logistics = accountMap.getMap("Logistics");
                // The true flag is the same one loadTruckList uses to mark the preselected car, so
                // the logistics account is offered as the default choice.
                chargeTypes.add(new ChoiceItem(logistics.getAllString("logisticsName"), true, driverAccount.getInteger("logisticsId")));

            }
            tcvChargeType.setListBottomData(chargeTypes);
        }

        //车辆费用类型选择
        tcvCostType.getTitlevalueView().setOnClickListener(this::onCostTypeClick);
        // Runs in both modes; in edit mode fillCostForm runs it again once the car's ahead key is
        // known, so the stored car can be preselected.
        loadTruckList();

    }


    @Override
    public boolean isTitleVisible() {

        return true;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        //配件费用
        rvPartCostNumber.setTextChangedListener(new TitleRowEditView.OnTextChangedListener() {
            @Override
            public void onTextChanged(View v, Editable s, boolean isSetText, boolean isSelectHtml) {
                // Updates flagged isSelectHtml leave partsCost and the total unchanged.
                if (isSelectHtml) {
                    return;
                } else {
                    try {
                        // Any parse failure, including empty text, gives 0, so the total still
                        // updates; for example "12a" counts as 0.
                        partsCost = Double.valueOf(s.toString());
                    } catch (Exception e) {
                        partsCost = 0;
                    }
                    updateTotalPrice();

                }


            }

        });
        //人工费用
        rvManhourFeeNumber.setTextChangedListener(new TitleRowEditView.OnTextChangedListener() {
            @Override
            public void onTextChanged(View v, Editable s, boolean isSetText, boolean isSelectHtml) {
                if (isSelectHtml) {
                    return;
                } else {
                    try {
                        // Same parsing rule as parts cost: bad or empty text counts as 0 before
                        // the total is redrawn.
                        manHourFee = Double.valueOf(s.toString());
                    } catch (Exception e) {
                        manHourFee = 0;
                    }
                    updateTotalPrice();

                }


            }

        });


    }


    @Override
    public boolean isEventBusEnabled() {
        return false;
    }

    @OnClick({R.id.tv_sure, R.id.iv_image_invoice})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure://确认修改和确认添加
                submitCost();
                break;
            case R.id.iv_image_invoice://上传发票图片
                // The current URL is passed in; the picked file comes back through
                // onActivityResult.
                imagePicker.choosePhoto(invoiceImageUrl);
                break;

        }
    }


    /**
     * Shows the sum of the last parsed amounts; parts 120.5 and labour 80 display
     * TextUtil.getDouble(200.5). submitCost later sends this displayed text as costAmount.
     */
    public final void updateTotalPrice() {
        tvAllPrice.setText(TextUtil.getDouble(partsCost + manHourFee));
    }


    /**
     * 车辆费用添加编辑
     */
    public final void submitCost() {
        // Checks run in this order and the first one that fails shows its toast and stops the
        // submit.
        if (tcvChargeType.getTitlevalueView().getTag() == null) {
            showToastMessage("请选择记账方式");
            return;
        }

        if (tcvCostType.getTitlevalueView().getTag() == null) {
            showToastMessage("请选择费用类型");
            return;
        }
        if (tcvSelectCar.getTitlevalueView().getTag() == null) {
            showToastMessage("请选择车辆");
            return;
        }


        // The amounts are only checked for being empty; their numeric value is not validated here.
        if (ViewUtil.isNull(rvPartCostNumber)) {
            showToastMessage("请输入配件费用");
            return;
        }

        if (ViewUtil.isNull(rvManhourFeeNumber)) {
            showToastMessage("请输入工时费用");
            return;
        }

        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        DataMap<String, Object> costTypesData = (DataMap<String, Object>) tcvCostType.getTitlevalueView().getTag();
        DataMap<String, Object> selTruck = (DataMap<String, Object>) tcvSelectCar.getTitlevalueView().getTag();
        HashMap<String, Object> map;
        // Create mode writes into the entity from loadFormEntity and edit mode into the bean from
        // loadDetails, so the matching request must have succeeded before submitting.
        if (editBean == null) {
            map = entity.getMap("truckCost");
            params.put("formId", 1020321);
        } else {
            map = editBean.getMap("truckCost");
            params.put("formId", 1020353);
        }
        // map is the truckCost map inside entity or editBean, so these writes change the object
        // serialized below.
        map.put("userId", Constant.mPreManager.getUserId());
        map.put("truckId", selTruck.getInteger("value"));
        //费用类型
        map.put("typeId", costTypesData.getInteger("value"));
        map.put("typeName", costTypesData.getAllString("name"));

        // Amounts are sent as the text the user typed, not as the parsed doubles.
        map.put("partsCost", ViewUtil.getViewString(rvPartCostNumber));
        map.put("manHourFee", ViewUtil.getViewString(rvManhourFeeNumber));
        map.put("costAmount", ViewUtil.getViewString(tvAllPrice));
        map.put("costInvoiceNum", ViewUtil.getViewString(rvInvoiceNumber));
        map.put("costDesc", ViewUtil.getViewString(rvDescNumber));
        map.put("serviceStation", ViewUtil.getViewString(rvServiceStation));
        map.put("specificItem", ViewUtil.getViewString(rvSpecificItem));
        map.put("costInvoiceImage", invoiceImageUrl);
        // The tag is always an Integer here: 0 for personal accounting, or a logisticsId set in
        // initViews or by the list choice.
        map.put("logisticsId", (Integer) tcvChargeType.getTitlevalueView().getTag());

        if (editBean == null) {
            // The whole entity is serialized, not just its truckCost map.
            params.put("json", JsonUtil.toJson(entity));
        } else {
            params.put("json", JsonUtil.toJson(editBean));
        }

        com.lzy.okgo.OkGo.<ApiResponse<Object>>post("https://app.freight.example/v1/app/model/doUpsert").params(params).execute(new JsonCallback<ApiResponse<Object>>(CreatCarCostActivity.this, true) {

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onFail(int failCode, String errorMsg) {
                super.onFail(failCode, errorMsg);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<ApiResponse<Object>> response, String msg) {
                // Notifies EventBus subscribers with event code 630, then shows the server message
                // and closes the screen.
                EventBus.getDefault().post(new MessageEvent(630));
                CreatCarCostActivity.this.showToastMessage(msg);
                finish();

            }
        });
    }


    /**
     * 表单实体
     */
    public void loadFormEntity() {
        // Loads the blank create-form entity into entity when the request succeeds.
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        params.put("formId", 1020321);
        com.lzy.okgo.OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/v1/app/model/loadEntity").params(params).execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, true) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                entity = response.body().getData();
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onFail(int failCode, String errorMsg) {
                super.onFail(failCode, errorMsg);

            }
        });
    }

    /**
     * 表单选择字段数据
     */
    public final void loadFormSelect() {

        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        params.put("formId", 1020321);
        com.lzy.okgo.OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/v1/app/model/initFormSelect").params(params).execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, false) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                DataMap<String, Object> data = response.body().getData();
                // Only the typeId options are used; SelectionDataUtils fills tcvCostType and
                // costTypeList from them.
                List<Map<String, Object>> userIds = data.getList("userId");
                List<Map<String, Object>> typeIds = data.getList("typeId");
                List<Map<String, Object>> truckIds = data.getList("truckId");

                //设置车辆费用类型
                SelectionDataUtils.fillSelectionView(typeIds, tcvCostType, costTypeList);
            }

            // These overrides do not call super, so the base callback's error handling does not
            // run for this request.
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onFail(int failCode, String errorMsg) {

            }
        });

    }

    /**
     * 表单详情
     */
    public void loadDetails(int formid, String dataLicense) {
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        params.put("formId", formid);
        params.put("dataLicense", dataLicense);
        params.put("isLcf", 1);
        com.lzy.okgo.OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/v1/app/model/doSearchDetails").params(params).execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, true) {

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                DataMap<String, Object> data = response.body().getData();
                // bean becomes the edit payload that submitCost fills, and data holds the flat
                // field values shown in the form.
                editBean = data.getMap("bean");
                editData = data.getMap("data");
                fillCostForm(editData);

            }


            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onFail(int failCode, String errorMsg) {
                super.onFail(failCode, errorMsg);
            }
        });
    }


    /**
     * 表单数据填充
     */
    public final void fillCostForm(DataMap<String, Object> data) {
        // With no data the form stays empty and the pickers are not reloaded.
        if (data == null) {
            return;
        }
        // Ahead keys are set before the reloads at the end, so loadTruckList can match the stored
        // truckId and mark that car.
        tcvCostType.setAheadKey(data.getAllString("typeId"));
        tcvSelectCar.setAheadKey(data.getAllString("truckId"));
        rvPartCostNumber.setValue(data.getAllString("partsCost"));
        rvManhourFeeNumber.setValue(data.getAllString("manHourFee"));
        // The total comes straight from the stored costAmount, set after the two amount fields.
        tvAllPrice.setText(data.getAllString("costAmount"));
        rvInvoiceNumber.setValue(data.getAllString("costInvoiceNum"));
        rvDescNumber.setValue(data.getAllString("costDesc"));
        rvServiceStation.setValue(data.getAllString("serviceStation"));
        rvSpecificItem.setValue(data.getAllString("specificItem"));
        invoiceImageUrl = data.getAllString("costInvoiceImage");
        // Shows the stored invoice image; a later upload replaces both the URL and the image.
        ImageGlideUtil.instance(this).loadCamera(invoiceImageUrl, ivImageInvoice);
        // Reloaded after the ahead keys are set so the lists can reflect the stored choices.
        loadTruckList();
        loadFormSelect();
        loadCostTypeList();

    }

    /**
     * 汽车费用类型列表
     */
    public final void loadCostTypeList() {
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        params.put("start", -1);
        params.put("length", -1);
        com.lzy.okgo.OkGo.<ListResponseBean<List<DataMap<String, Object>>>>post("https://app.freight.example/v1/app/truck/cost/selectCostTypeList").params(params).execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(this, false) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<ListResponseBean<List<DataMap<String, Object>>>> response, String msg) {

                // Only stored here; the picker reads it when the user taps the cost type.
                costTypes = response.body().getData();
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onFail(int failCode, String errorMsg) {
                super.onFail(failCode, errorMsg);
            }
        });
    }

    /**
     * 弹出费用类型选择器
     */
    public final void showCostTypePicker() {


        // Tapping does nothing until loadCostTypeList has returned data.
        if (costTypes != null) {
            List<String> typeNames = new ArrayList<>();

            List<List<String>> subTypeNameLists = new ArrayList<>();

            for (int i = 0; i < costTypes.size(); i++) {
                typeNames.add(costTypes.get(i).getAllString("typeName"));
                // A type with no subtypes gets one subtype copying its own name and id, so the
                // second picker column is never empty and options2 always points to an entry. This
                // changes costTypes, so later opens reuse the added entry.
                if (costTypes.get(i).getList("subCostTypeList") == null || costTypes.get(i).getList("subCostTypeList").isEmpty()) {
                    List<DataMap<String, Object>> list = new ArrayList<>();
                    DataMap<String, Object> map = new DataMap<>();
                    map.put("typeName", costTypes.get(i).getAllString("typeName"));
                    map.put("typeId", costTypes.get(i).getAllString("typeId"));
                    list.add(map);
                    costTypes.get(i).put("subCostTypeList", list);
                }
                List<String> typeNameLists = new ArrayList<>();
                // For types A with subtypes A1 and A2 and B with none, typeNames is [A, B] and
                // subTypeNameLists is [[A1, A2], [B]].
                for (int j = 0; j < costTypes.get(i).getList("subCostTypeList").size(); j++) {
                    typeNameLists.add(((DataMap<String, Object>) costTypes.get(i).getList("subCostTypeList").get(j)).getAllString("typeName"));

                }

                subTypeNameLists.add(typeNameLists);

            }


            com.bigkoo.pickerview.view.OptionsPickerView picker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // This local costMap hides the field of the same name, so the edit extra is
                    // left unchanged.
                    DataMap<String, Object> costTypesMap = costTypes.get(options1);
                    DataMap<String, Object> costTypeSons = (DataMap<String, Object>) costTypesMap.getList("subCostTypeList").get(options2);
                    // Builds the same name/value shape that submitCost reads from the cost-type
                    // tag.
                    DataMap<String, Object> costMap = new DataMap<>();
                    costMap.put("name", costTypeSons.getAllString("typeName"));
                    costMap.put("value", costTypeSons.getAllString("typeId"));

                    tcvCostType.getTitlevalueView().setText(subTypeNameLists.get(options1).get(options2));
                    tcvCostType.getTitlevalueView().setTag(costMap);

                }
            }).setSubmitText("确定").setCancelText("取消").setTitleText("选择费用类型").setSubCalSize(18).setTitleSize(20).setContentTextSize(18).isCenterLabel(false).setCyclic(false, false, false).setOutSideCancelable(false).isDialog(false).build();
            picker.setPicker(typeNames, subTypeNameLists);
            picker.show();

        }


    }

    /**
     * 车辆列表
     */
    public final void loadTruckList() {
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        // Asks for the first 100 records of form 1012241; trucks beyond those are not listed.
        params.put("start", 0);
        params.put("length", 100);
        params.put("formId", 1012241);
        com.lzy.okgo.OkGo.<ListResponseBean<List<DataMap<String, Object>>>>post("https://app.freight.example/v1/app/model/doSearchByForm").params(params).execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(this, true) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<ListResponseBean<List<DataMap<String, Object>>>> response, String msg) {
                List<DataMap<String, Object>> orders = response.body().getData();
                // An empty or missing result keeps the previous car list.
                if (orders != null && orders.size() > 0) {
                    carList.clear();
                    for (DataMap<String, Object> item : orders) {
                        DataMap<String, Object> data = new DataMap<>();
                        DataMap<String, Object> carrierInfo = item.getMap("CarrierInfo");
                        DataMap<String, Object> truck = item.getMap("Truck");
                        String truckPlateNumber = truck.getAllString("truckPlateNum");
                        data.put("name", truckPlateNumber);
                        // The list label is the plate number and the value is the CarrierInfo
                        // truckId; this map is the ChoiceItem data, read by submitCost for
                        // "value".
                        data.put("value", carrierInfo.getInteger("truckId"));

                        // Compares as strings against the ahead key set by fillCostForm; in create
                        // mode the key is empty and no car is preselected.
                        if (!tcvSelectCar.getAheadKey().isEmpty() && data.getAllString("value").equals(tcvSelectCar.getAheadKey())) {
                            carList.add(new ChoiceItem(data.getAllString("name"), true, data));
                        } else {
                            carList.add(new ChoiceItem(data.getAllString("name"), data));

                        }
                    }
                    //设置车辆数据
                    tcvSelectCar.setListBottomData(carList);
                }
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onFail(int failCode, String errorMsg) {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored. Code 100 resolves the returned Uri to a file
        // path; 1000 reads the path FileUtil stored in tempImagePath.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FileUtil.REQUEST_ALBUM:
                    // An album pick returns a content Uri, which FileUtil resolves to a file path
                    // before uploading.
                    uploadInvoiceImage(FileUtil.getPathFromUri(this, data.getData()));
                    break;
                case FileUtil.REQUEST_CAMERA:
                    // A camera shot has no Uri in data, so the path FileUtil saved in
                    // tempImagePath is used.
                    Uri uri = Uri.fromFile(new File(FileUtil.tempImagePath));
                    uploadInvoiceImage(uri.getPath());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传发票图片
     *
     * @param fileUrl 文件路径
     */
    public void uploadInvoiceImage(String fileUrl) {
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        // The file is first passed through PickImage.compressImage with 200 as its second
        // argument.
        params.put("file", PickImage.compressImage(fileUrl, 200));
        params.put("type", 100);
        com.lzy.okgo.OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/v1/file/upload").params(params).execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(currentActivityContext(), true) {
            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onFail(int failCode, String errorMsg) {
                super.onFail(failCode, errorMsg);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                DataMap<String, Object> data = response.body().getData();
                // Success needs both data and response code 1; otherwise a toast asks the user to
                // retry and the previous URL is kept.
                if (data != null && response.body().getCode() == 1) {
                    invoiceImageUrl = data.getAllString("url");
                    ImageGlideUtil.instance(CreatCarCostActivity.this).loadCamera(invoiceImageUrl, ivImageInvoice);
                } else {
                    ToastUtils.showToast(CreatCarCostActivity.this.currentActivityContext(), "图片上传失败，请重试");
                }
            }
        });
    }


    /**
     * 费用类型选择点击
     */
    private void onCostTypeClick(View v) {
        // Kept as a separate method so it can be used as a method reference for the click
        // listener.
        showCostTypePicker();
    }
}
