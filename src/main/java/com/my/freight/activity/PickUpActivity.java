/*
 * initViews parses the order JSON, takes its Waybill part and sets the labels from type; in edit
 * mode it prefills the quantity and the pound URL. Tapping the image picks a photo, and
 * onActivityResult uploads it and keeps the returned URL in poundUrl. submit validates the input,
 * then fetches the full bean by the order's license. save writes the fields into that bean's
 * waybill, upserts it, posts doneEvent and finishes. Subclasses change the form, goods name, edit
 * rule and next status through the overridable methods.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.ImageGlideUtil;
import com.my.freight.common.util.PickImage;
import com.my.freight.common.util.TimeUtil;
import com.my.freight.common.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.util.FileUtil;

/**
 * Loads (type 1), unloads (2) or edits the load (3) of a normal waybill row (form 1021111): the
 * quantity and a pound-slip photo (uploaded through /v1/file/upload), saved on the waybill bean of
 * form 1020143 (doSearchDetails, then doUpsert) with the next status: loading 10 → 20 (posts 605),
 * unloading 20 → 30 (posts 606); an edit keeps the status (posts 607). Then it finishes.
 */
public class PickUpActivity extends BaseActivity {

    public static void launch(Activity activity, String orderJson, int type) {
        activity.startActivity(new Intent(activity, PickUpActivity.class)
                .putExtra("orderJson", orderJson).putExtra("type", type));
    }

    public DataMap<String, Object> order;
    public DataMap<String, Object> waybill;
    /**
     * Read from the intent, defaulting to 1 (loading); isUnload, isEdit, nextStatus and doneEvent
     * all depend on it.
     */
    public int type;
    /** The pound slip's URL(s), comma-separated as the detail screens read them; "" when none. */
    public String poundUrl = "";
    public FileUtil fileUtil;
    public TextView tvBill, tvInfo, tvNumsTitle, tvPhotoTitle, tvSubmit;
    public EditText etNums;
    public ImageView ivPound;

    @Override
    public int getLayoutId() {
        return R.layout.orders_activity_pick_up;
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public void initViews() {
        super.initViews();
        tvBill = findViewById(R.id.orders_tv_bill);
        tvInfo = findViewById(R.id.orders_tv_info);
        tvNumsTitle = findViewById(R.id.orders_tv_nums_title);
        tvPhotoTitle = findViewById(R.id.orders_tv_photo_title);
        tvSubmit = findViewById(R.id.orders_tv_submit);
        etNums = findViewById(R.id.orders_et_nums);
        ivPound = findViewById(R.id.orders_iv_pound);
        fileUtil = new FileUtil(this);
        // type and waybill must be set before isUnload, isEdit and goodsName are called below,
        // because subclass overrides read both.
        type = getIntent().getIntExtra("type", 1);
        order = JsonUtil.fromJson(getIntent().getStringExtra("orderJson"), new TypeToken<DataMap<String, Object>>() {
        }.getType());
        // This is the list row's copy, used for labels and prefill; the copy that gets saved is
        // fetched fresh from the server in submit.
        waybill = order.getMap("Waybill");

        // With type 2 this gives 卸货 and the title 卸货; with type 3 it gives 装货 and the title
        // 修改装货信息, because type 3 is not an unload.
        String work = isUnload() ? "卸货" : "装货";
        setTitleText(isEdit() ? "修改" + work + "信息" : work);
        tvBill.setText("运单编号：" + waybill.getAllString("billCode"));
        tvInfo.setText(goodsName() + " | " + waybill.getAllString("truckCode"));
        tvNumsTitle.setText(work + "数量");
        etNums.setHint("请输入" + work + "数量");
        tvPhotoTitle.setText(work + "磅单");
        if (isEdit()) {
            // Field names are built from this prefix: load gives loadNums and loadPoundImg, unload
            // gives unloadNums and unloadPoundImg; save writes the same names.
            String field = isUnload() ? "unload" : "load";
            etNums.setText(waybill.getAllString(field + "Nums"));
            poundUrl = waybill.getAllString(field + "PoundImg");
        }
        // Runs after the prefill, so an edit shows the stored slip.
        showPound();
    }

    @Override
    public void initListeners() {
        // The current URL goes to choosePhoto; the picked image comes back through
        // onActivityResult.
        ivPound.setOnClickListener(v -> fileUtil.choosePhoto(poundUrl));
        tvSubmit.setOnClickListener(v -> submit());
    }

    public String goodsName() {
        return waybill.getAllString("goodName");
    }

    public boolean isUnload() {
        return type == 2;
    }

    public boolean isEdit() {
        return type == 3;
    }

    public int formId() {
        return 1020143;
    }

    /** The status saved with the form; an edit keeps the present one. */
    public int nextStatus() {
        // Type 1 gives 20 and type 2 gives 30; any other type, such as 3, returns the row's
        // present billStatus.
        return type == 1 ? 20 : type == 2 ? 30 : waybill.getInteger("billStatus");
    }

    /** The waybill tab's event: 605 opens 待卸货, 606 待支付, 607 only reloads. */
    public int doneEvent() {
        // isEdit is checked first, so a subclass that treats a type-1 load as an edit still
        // reports 607.
        return isEdit() ? 607 : isUnload() ? 606 : 605;
    }

    public void showPound() {
        // split always returns at least one element, so [0] exists even for an empty URL or one
        // with no comma.
        ImageGlideUtil.instance(this).loadPhotoAdd(poundUrl.split(",")[0], ivPound);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Album results need a data URI; camera results are read from the file at
        // FileUtil.tempImagePath instead of from the intent.
        if (requestCode == FileUtil.REQUEST_ALBUM && data != null && data.getData() != null) {
            uploadPound(FileUtil.getPathFromUri(this, data.getData()));
        } else if (requestCode == FileUtil.REQUEST_CAMERA) {
            uploadPound(Uri.fromFile(new File(FileUtil.tempImagePath)).getPath());
        }
    }

    public void uploadPound(String path) {
        // A path that could not be resolved is dropped without a message.
        if (path == null) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("file", PickImage.compressImage(path, 200));
        params.put("type", 100);
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/file/upload")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        DataMap<String, Object> data = response.body().getData();
                        // poundUrl changes only when the server returns a non-empty url, so a
                        // failed upload keeps the previous slip.
                        if (data != null && !data.getAllString("url").isEmpty()) {
                            poundUrl = data.getAllString("url");
                            showPound();
                        } else {
                            showToastMessage("图片上传失败，请重试");
                        }
                    }
                });
    }

    /** Refuses a missing quantity or photo, else loads the waybill bean and saves it. */
    public void submit() {
        // The hint doubles as the error text, for example 请输入卸货数量 for an unload.
        if (ViewUtil.getViewDouble(etNums) <= 0) {
            showToastMessage(etNums.getHint().toString());
            return;
        }
        if (poundUrl.isEmpty()) {
            showToastMessage("请上传" + tvPhotoTitle.getText());
            return;
        }
        HttpParams params = new HttpParams();
        params.put("formId", formId());
        // The row's license is sent as dataLicense to select the bean loaded for formId.
        params.put("dataLicense", order.getAllString("license"));
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/app/model/doSearchDetails")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        // Saving the freshly fetched bean, rather than the row, keeps the bean's
                        // other parts as the server holds them.
                        save(response.body().getData().getMap("bean"));
                    }
                });
    }

    /** Writes the quantity, photo, time and next status into the bean's waybill and upserts it. */
    public void save(DataMap<String, Object> bean) {
        DataMap<String, Object> bill = bean.getMap("waybill");
        String field = isUnload() ? "unload" : "load";
        String now = TimeUtil.getNowStr();
        bill.put(field + "Nums", ViewUtil.getViewDouble(etNums));
        bill.put(field + "PoundImg", poundUrl);
        // An edit keeps the original load or unload time; only updateTime moves to now.
        if (!isEdit()) {
            bill.put(field + "Time", now);
        }
        // Computed from type and the row's billStatus, not from the fetched bean.
        bill.put("billStatus", nextStatus());
        bill.put("updateId", Constant.mPreManager.getUserId());
        bill.put("updateName", Constant.mPreManager.getUserName());
        bill.put("updateTime", now);
        HttpParams params = new HttpParams();
        params.put("formId", formId());
        params.put("json", JsonUtil.toJson(bean));
        OkGo.<ApiResponse<Object>>post("https://api.freight.example/v1/app/model/doUpsert")
                .params(params)
                .execute(new JsonCallback<ApiResponse<Object>>(this, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> response, String msg) {
                        showToastMessage(msg);
                        // doneEvent is posted before finish, so the waybill list can switch tab or
                        // reload as this screen closes.
                        EventBus.getDefault().post(new MessageEvent(doneEvent()));
                        finish();
                    }
                });
    }
}
