/*
 * Drives the driver identity-card verification screen, from loading the form template to
 * submitting the upsert. loadData fetches the form template into formData, and onDataLoaded
 * receives the stored record into identityData and fills the fields. A card photo is captured or
 * picked, returns through onActivityResult, and is routed by clickedViewId to uploadOcr. The
 * recognised result goes through applyImage, and a front-side result also triggers queryIdentity,
 * which may replace identityData with a matching record. submit copies the form fields into the
 * identity and carrier maps of formData and posts them. ocrMode, nearExpiry and showSure carry
 * state between these steps and change how fillIdentity redraws the page.
 */
package com.my.freight.fragment.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.my.freight.R;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.PickImage;
import com.my.freight.common.util.TimeUtil;
import com.my.freight.common.util.ViewUtil;
import com.my.freight.common.view.tableview.TitleRowEditText;
import com.my.freight.view.MyRelativeLayout;
import com.my.freight.view.PhotoAuthView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import shared.freight.core.base.listener.DataCallback;
import shared.freight.core.base.listener.OnScrollFragmentListener;
import shared.freight.core.base.fragment.BaseFragment;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.widget.dialog.ConfirmDialog;
import shared.freight.core.base.util.FileUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import win.smartown.android.library.certificateCamera.CameraActivity;

/**
 * Driver identity-card verification page. It holds the front and back card images, the form
 * template and any stored identity record, and submits them together through the upsert endpoint.
 * It implements DataCallback so that onDataLoaded can hand in a stored record.
 */
public class ShenFenAttestationFragment extends BaseFragment implements DataCallback {

    @BindView(R.id.iv_identity_verso)
    public PhotoAuthView ivIdentityVerso;
    @BindView(R.id.iv_identity_verso2)
    public PhotoAuthView ivIdentityVerso2;
    @BindView(R.id.tv_name_attestation)
    public TitleRowEditText tvName;
    @BindView(R.id.tv_idnumber_attestation)
    public TitleRowEditText tvIdnumber;
    @BindView(R.id.tv_address_attestation)
    public TitleRowEditText tvAddress;
    @BindView(R.id.mlltimeLayout)
    public MyRelativeLayout mLlTimeLayout;
    @BindView(R.id.tv_indate_start)
    public TextView timeFrom;
    @BindView(R.id.tv_indate_end)
    public TextView timeTo;
    @BindView(R.id.tv_check_status)
    public TextView tvCheckStatus;
    @BindView(R.id.tv_check_desc)
    public TextView tvCheckDesc;
    @BindView(R.id.tv_sure)
    public TextView tvSure;
    /**
     * Each image map holds at least a "url" entry; null means that side is not yet provided and
     * blocks submit. It is set from a stored record or an OCR result and reset to null when OCR
     * upload fails.
     */
    public DataMap<String, Object> frontImage;
    public DataMap<String, Object> backImage;
    /**
     * Set to true only after queryIdentity finds a matching record; fillIdentity reads it to
     * decide whether the confirm button stays visible on an approved, locked record.
     */
    public boolean showSure = false;
    public ConfirmDialog confirmDialog;
    public TimePickerView timePicker;
    /**
     * Form template from loadForm; submit refuses to run while it is null and expects it to
     * contain "identity" and "carrier" maps.
     */
    public DataMap<String, Object> formData;
    /**
     * Stored identity record, from onDataLoaded or a successful query; a non-zero "id" makes
     * submit send an update instead of a new record.
     */
    public DataMap<String, Object> identityData;
    /**
     * Computed by fillIdentity; when true, submit forces signStatus to -1 so the record goes back
     * for review.
     */
    public boolean nearExpiry;
    /**
     * Id of the last tapped view, written by the photo callbacks and onViewClicked; uploadPicked
     * uses it to tell front from back.
     */
    public int clickedViewId;
    public OnScrollFragmentListener scrollListener;

    /**
     * 模式为 1 为ocr识别后带入，0 为正常模式
     */
    public int ocrMode = 0;


    /**
     * 查询
     *
     * @param code 身份证号
     */
    public void queryIdentity(String code) {
        // identityData serves as the search entity, so a query cannot be built before a record has
        // been loaded.
        if (identityData == null) {
            showToastMessage("数据加载错误，请返回重试！");
            return;
        }
        if (code == null || code.isEmpty()) {
            return;
        }
        // Copies the loaded record and overrides only "code", so the search sends the typed or
        // recognised number together with the record's other fields; "inputNames" names code as
        // the searched field.
        DataMap map = new DataMap();
        map.putAll(identityData);
        map.put("code", code);
        HttpParams bodyParams = new HttpParams();
        bodyParams.put("json", JsonUtil.toJson(map));
        bodyParams.put("inputNames", "code");
        com.lzy.okgo.OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.backend.example/v1/app/model/doSearchByEntity")
                .params(bodyParams)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getActivity(), true) {
                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> httpResponse, String msg) {
                        DataMap<String, Object> data = httpResponse.body().getData();
                        // An id of 0 means no matching record; on a match the result becomes
                        // identityData, showSure is raised before fillIdentity runs, and all
                        // fields are overwritten.
                        if ((data.getInteger("id")) != 0) {
                            showSure = true;
                            identityData = data;
                            fillIdentity(data, true);
                        }
                    }
                });
    }

    /**
     * Checks run in order and stop at the first failure: form loaded, the three text fields, both
     * dates, then front and back images; the ViewUtil.isNull checks return without a toast of
     * their own.
     */
    public final void submit() {
        if (formData == null) {
            showToastMessage("数据加载异常，请返回重试");
            return;
        }
        if (ViewUtil.isNull(tvName.getValueView()))
            return;
        if (ViewUtil.isNull(tvIdnumber.getValueView()))
            return;
        if (ViewUtil.isNull(tvAddress.getValueView()))
            return;
        if (ViewUtil.isNull(timeFrom))
            return;
        if (ViewUtil.isNull(timeTo))
            return;
        if (frontImage == null) {
            showToastMessage("请认证身份证正面");
            return;
        }
        if (backImage == null) {
            showToastMessage("请认证身份证背面");
            return;
        }

        // With an existing record, the stored record replaces the template's identity map, so its
        // id and any other stored fields are sent along with the edited values.
        if (identityData != null && identityData.getInteger("id") != 0)
            formData.put("identity", identityData);

        // Both maps are read after that replacement, so the edits below go into the stored record
        // when one exists.
        DataMap<String, Object> identity = formData.getMap("identity");
        HashMap<String, Object> carrier = formData.getMap("carrier");
        carrier.put("userName", ViewUtil.getViewString(tvName.getValueView()));
        identity.put("front", frontImage.getAllString("url"));
        identity.put("reverse", backImage.getAllString("url"));
        identity.put("realname", ViewUtil.getViewString(tvName.getValueView()));
        identity.put("createUserName", ViewUtil.getViewString(tvName.getValueView()));
        identity.put("code", ViewUtil.getViewString(tvIdnumber.getValueView()));
        identity.put("address", ViewUtil.getViewString(tvAddress.getValueView()));
        identity.put("startDate", ViewUtil.getViewString(timeFrom));
        identity.put("endDate", ViewUtil.getViewString(timeTo));

        // Both a rejected record (-2) and one near expiry are resubmitted as -1. For example, an
        // approved record (1) whose endDate is 20 days away has nearExpiry true and is sent as -1.
        if (identity.getInteger("signStatus") == -2)
            identity.put("signStatus", -1);

        if (nearExpiry)
            identity.put("signStatus", -1);
        //  已有身份证记录时按更新提交
        if (identityData != null && identityData.getInteger("id") != 0) {
            // The same id goes on the identity as its key and on the carrier as identityId,
            // linking the two.
            identity.put("id", identityData.getInteger("id"));
            carrier.put("identityId", identityData.getInteger("id"));
            identity.put("updateUserId", Constant.mPreManager.getUserId());
            identity.put("updateUserName", Constant.mPreManager.getUserName());
            identity.put("updateTime", TimeUtil.getNowStr());
        }
        formData.put("carrier", carrier);
        formData.put("identity", identity);

        HttpParams httpParams = new HttpParams();
        // Same form id as loadForm, so the template and the upsert refer to one form.
        httpParams.put("formId", 1080131);
        httpParams.put("json", JsonUtil.toJson(formData));

        com.lzy.okgo.OkGo.<ApiResponse<Object>>post("https://app.backend.example/v1/app/model/doUpsert")
                .params(httpParams)
                .execute(new JsonCallback<ApiResponse<Object>>(getActivity(), true) {
                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> httpResponse, String msg) {
                        // On success the verified flag and id number are stored in preferences and
                        // two events are posted; the dialog text then depends on whether an
                        // existing record was updated.
                        Constant.mPreManager.setIsVerifyIdentity(true);
                        Constant.mPreManager.setIdNumber(ViewUtil.getViewString(tvIdnumber.getValueView()));
                        EventBus.getDefault().post(new MessageEvent(2008));
                        EventBus.getDefault().post(new MessageEvent(201));
                        if (identityData != null && (identityData.getInteger("id") != 0))
                            confirmDialog.setContentText("身份证修改成功！");
                        else
                            confirmDialog.setContentText("身份证认证成功！");
                        confirmDialog.show();
                    }
                });
    }

    @Override
    public void onDataLoaded(DataMap<String, Object> data, boolean isRegister, boolean isExpire) {
        // The record is saved to preferences as JSON before any check. A code that is empty or 10
        // characters or fewer (for example "1234567890") is treated as no usable record: fields
        // stay empty and the name and number preferences are not updated.
        DataMap<String, Object> identity = data.getMap("identity");
        identityData = identity;
        Constant.mPreManager.setIdEntity(JsonUtil.toJson(identityData));
        if (identityData.getAllString("code").isEmpty() || identityData.getAllString("code").length() <= 10)
            return;
        fillIdentity(identityData, true);
        Constant.mPreManager.setIdNumber(identityData.getAllString("code"));
        Constant.mPreManager.setIdName(identityData.getAllString("realname"));
        Constant.mPreManager.setUserName(identityData.getAllString("realname"));
    }

    /**
     * 获取formData
     */
    public void loadForm() {
        // Fetches the empty form template; submit cannot proceed until this response has set
        // formData.
        HttpParams httpParams = new HttpParams();
        httpParams.put("formId", 1080131);
        com.lzy.okgo.OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.backend.example/v1/app/model/loadEntity")
                .params(httpParams)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getActivity(), true) {
                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> httpResponse, String msg) {
                        //  获取formData
                        formData = httpResponse.body().getData();

                    }
                });
    }

    /**
     * type 1 is the front side and 14 the back, matching uploadPicked. The image is compressed
     * with PickImage.compressImage(path, 500) before upload, and any error or failure clears that
     * side's image so submit is blocked again.
     */
    public void uploadOcr(String path, final int type) {

        HttpParams httpParams = new HttpParams();
        httpParams.put("type", type);
        httpParams.put("file", PickImage.compressImage(path, 500));
        com.lzy.okgo.OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.backend.example/v1/file/uploadOCR")
                .params(httpParams)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getActivity(), true) {
                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        showToastMessage(msg);
                        clearImage(type);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        showToastMessage(msg);
                        clearImage(type);
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> httpResponse, String msg) {
                        //  识别成功后将后台返回的数据写入页面
                        showToastMessage(msg);
                        // The recognised data map also becomes the stored image map, so its "url"
                        // entry is what submit sends.
                        final DataMap<String, Object> data = httpResponse.body().getData();
                        applyImage(type, data);
                    }
                });
    }

    public final void fillIdentity(DataMap<String, Object> identity, boolean isFull) {
        //  数据对象为空则返回
        if (identity == null)
            return;
        //  用于判断是否过期 当有效期与当前时间相差一个月的时候为即将过期
        nearExpiry = (System.currentTimeMillis() + 2592000000L) > TimeUtil.getLongByString(identity.getAllString("endDate"));
        //  ocr 识别图 正面识别的结果 此处不对赋值 主要识别结果为准
        if (ocrMode == 0) {
            //  只针对正面识别生效
            frontImage = new DataMap<>();
            // Skipped after a front OCR (ocrMode 1), so a record found by the follow-up query does
            // not replace the freshly recognised front image.
            frontImage.put("url", identity.getAllString("front"));
            ivIdentityVerso.setLocalPath(frontImage.getAllString("url"));
        }
        backImage = new DataMap<>();
        backImage.put("url", identity.getAllString("reverse"));
        ivIdentityVerso2.setLocalPath(backImage.getAllString("url"));
        tvName.setValue(identity.getAllString("realname"));
        tvIdnumber.setValue(identity.getAllString("code"));
        tvAddress.setValue(identity.getAllString("address"));
        //  start date
        timeFrom.setText(identity.getAllString("startDate"));
        //  end date
        timeTo.setText(identity.getAllString("endDate"));

        //  审核不通过的时候
        if (identity.getInteger("signStatus") == -2) {
            // A rejected record shows both the status and the reviewer description from signDesc.
            tvCheckStatus.setVisibility(View.VISIBLE);
            tvCheckDesc.setVisibility(View.VISIBLE);
            tvCheckStatus.setText("状态：驳回");
            tvCheckDesc.setText("描述：" + identity.getAllString("signDesc"));
        } else if (identity.getInteger("signStatus") == -1) {
            //  复审
            tvCheckStatus.setVisibility(View.VISIBLE);
            tvCheckStatus.setText("状态：待复审");
        } else if (identity.getInteger("signStatus") == 0 && identity.getInteger("id") != 0) {
            //  初审
            tvCheckStatus.setVisibility(View.VISIBLE);
            tvCheckStatus.setText("状态：待审核");
        } else if (identity.getInteger("signStatus") == 1) {
            if (nearExpiry) {
                //  即将过期
                tvCheckStatus.setVisibility(View.VISIBLE);
                // Within the 30-day window, an endDate already in the past reads as expired;
                // otherwise it reads as about to expire.
                if (System.currentTimeMillis() > TimeUtil.getLongByString(identity.getAllString("endDate"))) {
                    tvCheckStatus.setText("状态：过期");
                } else {
                    tvCheckStatus.setText("状态：即将过期");
                }
            } else {
                //  锁死不可点击的状态
                tvName.setIsInput(false);
                tvIdnumber.setIsInput(false);
                tvAddress.setIsInput(false);
                // The confirm button stays visible on a locked record only if the record came from
                // a number query.
                if (showSure) {
                    tvSure.setVisibility(View.VISIBLE);
                } else {
                    tvSure.setVisibility(View.GONE);
                }
                ivIdentityVerso.setViewMode(true);
                ivIdentityVerso2.setViewMode(true);
                mLlTimeLayout.setPower(false);
                mLlTimeLayout.setBackgroundResource(R.drawable.no_input_bg);
            }

        }
    }


    /**
     * Only the image map is cleared; the preview view and the text fields keep what they show.
     */
    public final void clearImage(int type) {
        switch (type) {
            case 1:
                frontImage = null;
                break;
            case 14:
                backImage = null;
                break;
        }
    }

    /**
     * Front results (1) set ocrMode to 1 and fill the name, number and address, then query by the
     * recognised number. Back results (14) fill the validity dates, and a long-term expiry (text
     * containing 长期) becomes 2099-12-31, so the date parses and the record does not count as near
     * expiry.
     */
    public final void applyImage(int type, DataMap<String, Object> data) {
        switch (type) {
            case 1:
                ocrMode = 1;
                frontImage = data;
                ivIdentityVerso.setLocalPath(data.getAllString("url"));
                tvName.setValue(data.getAllString("idcardRealname"), true);
                tvIdnumber.setValue(data.getAllString("idcardCode"), true);
                tvAddress.setValue(data.getAllString("idcardAddress"), true);
                //  触发一次查询
                queryIdentity(ViewUtil.getViewString(tvIdnumber.getValueView()));
                break;
            case 14:
                backImage = data;
                ivIdentityVerso2.setLocalPath(data.getAllString("url"));
                timeFrom.setText(backImage.getAllString("issueDate"));
                //  长期的
                timeTo.setText(backImage.getAllString("expiryDate").contains("长期") ? "2099-12-31" : backImage.getAllString("expiryDate"));
                break;
        }
    }

    /**
     * Ids other than the two photo views are ignored, so a pick result with no photo view tapped
     * is dropped.
     */
    public final void uploadPicked(String path) {
        switch (clickedViewId) {
            case R.id.iv_identity_verso:
                uploadOcr(path, 1);
                break;
            case R.id.iv_identity_verso2:
                uploadOcr(path, 14);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_identity_driver;
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    @Override
    public void loadData() {
        // Only the form template is loaded here; the stored record arrives separately through
        // onDataLoaded.
        loadForm();
    }

    @Override
    public void initViews() {

        com.bigkoo.pickerview.configure.PickerOptions pickerOptions = new com.bigkoo.pickerview.configure.PickerOptions(2);
        pickerOptions.context = getActivity();
        pickerOptions.textContentCancel = "取消";
        pickerOptions.timeSelectListener = new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                // The selected date is written as both text and tag onto the TextView passed to
                // timePicker.show, so one picker serves both date fields.
                String time = TimeUtil.getTime(date);
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    tv.setText(time);
                    view.setTag(time);
                }
            }
        };
        timePicker = new TimePickerView(pickerOptions);
        timePicker.setTitleText("请选择时间");
        confirmDialog = new ConfirmDialog(getActivity())
                .setCancelText("取消")
                .setConfirmText("确定")
                .setTitleText("身份认证")
                .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(Dialog dialog, boolean confirm) {
                        // Only the confirm button scrolls, and only when a listener has been set.
                        if (confirm && scrollListener != null) {
                            // The confirm button moves the host pager to page 1 after a successful
                            // submit.
                            scrollListener.setCurrentPage(1);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        // Request code 19 returns a path in the camera result, 1000 uses the shared temporary
        // image file, and 100 resolves a content Uri to a file path.
        if (resultCode == Activity.RESULT_OK && isReady()) {
            switch (requestCode) {
                //  证件相机返回
                case 19:
                    uploadPicked(CameraActivity.getResult(intent));
                    break;
                //  临时图片文件
                case 1000:
                    String path = Uri.fromFile(new File(FileUtil.tempImagePath)).getPath();
                    uploadPicked(path);
                    break;
                //  返回的图片 Uri
                case 100:
                    Uri uri = intent.getData();
                    uploadPicked(FileUtil.getPathFromUri(getActivity(), uri));
                    break;
            }
        }

    }

    @OnClick({R.id.tv_indate_start, R.id.tv_indate_end, R.id.tv_sure})
    public void onViewClicked(View view) {
        // The id is recorded before the switch; photo taps reach clickedViewId through the
        // PhotoAuthView callbacks instead.
        clickedViewId = view.getId();
        switch (view.getId()) {
            case R.id.tv_indate_start:
                timePicker.show(timeFrom);
                break;
            case R.id.tv_indate_end:
                timePicker.show(timeTo);
                break;
            case R.id.tv_sure:
                submit();
                break;
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The photo views report their own id before capture, so the later activity result can be
        // routed to the right side.
        ivIdentityVerso.setOnCallBackListener(new PhotoAuthView.PhotoAuthCallback() {
            @Override
            public void onCallback(int resId) {
                clickedViewId = resId;
            }
        });
        ivIdentityVerso2.setOnCallBackListener(new PhotoAuthView.PhotoAuthCallback() {
            @Override
            public void onCallback(int resId) {
                clickedViewId = resId;
            }
        });
        //  身份证号输入框失去焦点时按号码查询
        tvIdnumber.getValueView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !ViewUtil.getViewString(tvIdnumber.getValueView()).isEmpty()) {
                    // Resetting ocrMode lets a record found by a typed number replace the front
                    // image as well.
                    ocrMode = 0;
                    queryIdentity(ViewUtil.getViewString(tvIdnumber.getValueView()));
                }
            }
        });

    }

    /**
     * Without a listener, confirming the success dialog does nothing beyond closing it.
     */
    public void setOnScrollFragmentListener(OnScrollFragmentListener scrollFragmentListener) {
        this.scrollListener = scrollFragmentListener;
    }

}
