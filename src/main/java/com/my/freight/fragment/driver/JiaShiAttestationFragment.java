/*
 * Drives a driver's-licence verification form: three certificate photos, text fields and a
 * validity date range, submitted as one record. loadData fetches a form template into formData,
 * while onDataLoaded hands over any stored driver record, kept in existingDriver and rendered by
 * fillDriverInfo. A picked photo is routed by clickedViewId to uploadOcrImage, whose response
 * either stores the image map and fills fields or clears it. The front side also triggers
 * searchDriverByNum, which can replace existingDriver and re-render the form. submitForm validates
 * everything, merges the inputs into formData's driver map and upserts it, with every request
 * answered through asynchronous OkGo callbacks that write these shared fields.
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

import org.greenrobot.eventbus.EventBus;

import win.smartown.android.library.certificateCamera.CameraActivity;

public class JiaShiAttestationFragment extends BaseFragment implements DataCallback {
    @BindView(R.id.pv_driver_front)
    public PhotoAuthView pvDriverFront;
    @BindView(R.id.pv_driver_back)
    public PhotoAuthView pvDriverBack;
    @BindView(R.id.pv_cer_front)
    public PhotoAuthView pvCerFront;
    @BindView(R.id.tv_car_name)
    public TitleRowEditText tvCarName;
    @BindView(R.id.tv_car_model)
    public TitleRowEditText tvCarModel;
    @BindView(R.id.tv_office)
    public TitleRowEditText tvOffice;
    @BindView(R.id.tv_driverLicence_no)
    public TitleRowEditText tvDriverLicenceNo;
    @BindView(R.id.tv_certificate_no)
    public TitleRowEditText tvCertificateNo;
    @BindView(R.id.mlltimeLayout)
    public MyRelativeLayout mLlTimeLayout;
    @BindView(R.id.tv_indate_start)
    public TextView timeFrom;
    @BindView(R.id.tv_indate_end)
    public TextView timeTo;
    @BindView(R.id.tv_sure)
    public TextView sure;
    @BindView(R.id.tv_check_status)
    public TextView tvCheckStatus;
    @BindView(R.id.tv_check_desc)
    public TextView tvCheckDesc;

    /**
     * Single picker shared by both date fields; the view passed to show decides which TextView
     * receives the selected date.
     */
    public TimePickerView timePicker;

    /**
     * Id of the last tapped view, set by the PhotoAuthView callbacks and by onViewClicked, and
     * read by onPhotoPicked to pick the OCR type; a date or submit tap after a photo tap makes
     * onPhotoPicked drop the next photo result.
     */
    public int clickedViewId;
    /**
     * Response maps for the three photos; null means not yet uploaded or the last upload failed,
     * which submitForm rejects, and their "url" entry is what gets submitted.
     */
    public DataMap<String, Object> driverFrontImage;
    public DataMap<String, Object> driverBackImage;
    public DataMap<String, Object> certFrontImage;
    public ConfirmDialog resultDialog;
    public OnScrollFragmentListener scrollFragmentListener;
    /**
     * True when the stored end date is within 30 days of now or already past; computed in
     * fillDriverInfo and forces signStatus -1 on submit.
     */
    public boolean expiringSoon;
    /**
     * Template from loadFormTemplate; stays null until that request succeeds, and submitForm
     * refuses to send without it.
     */
    public DataMap<String, Object> formData;
    /**
     * Stored driver record, from onDataLoaded or replaced by a successful searchDriverByNum; a
     * non-zero driverId makes the submit an update.
     */
    public DataMap<String, Object> existingDriver;
    /**
     * Set only by a successful driver lookup; decides whether the submit button stays visible once
     * fillDriverInfo locks an approved record.
     */
    public boolean sureVisible = false;
    /**
     * Becomes 1 after a front-side OCR result and stays 1, so later fillDriverInfo calls keep that
     * uploaded front image instead of the stored one.
     */
    public int ocrDone = 0;


    @Override
    public boolean isLazyLoad() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_jiashi_driver;
    }


    /**
     * 根据身份证号查询司机信息
     */
    public void searchDriverByNum(String driverNum) {
        // Needs the record delivered by onDataLoaded. The query is built on top of it, with only
        // driverNum named as the input field.
        if (existingDriver == null) {
            showToastMessage("数据加载错误，请返回重试！");
            return;
        }
        DataMap<String, Object> queryEntity = new DataMap<>();
        queryEntity.putAll(existingDriver);//在已有数据的基础上查询
        queryEntity.put("driverNum", driverNum);

        HttpParams params = new HttpParams();
        params.put("json", JsonUtil.toJson(queryEntity));
        params.put("inputNames", "driverNum");

        // onError and onFail only defer to JsonCallback's own handling, so a failed lookup leaves
        // the form as it is.
        com.lzy.okgo.OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/app/model/doSearchByEntity")
                .params(params).execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getActivity(), true) {
            @Override
            public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String message) {
                final DataMap<String, Object> driver = response.body().getData();
                // driverId 0 means no match; only a match makes the submit button eligible to
                // show, replaces existingDriver and re-renders the form from it, which can
                // overwrite OCR-filled fields.
                if (driver.getInteger("driverId") != 0) {//查询到司机信息
                    sureVisible = true;
                    existingDriver = driver;
                    fillDriverInfo(driver, true);

                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);

            }

            @Override
            public void onFail(int result, String message) {
                super.onFail(result, message);

            }
        });
    }


    /**
     * 提交表单
     */
    public final void submitForm() {

        // Checks run in order and stop at the first failure: the three photos, the licence number
        // against the stored ID number, the required text and date fields, then the template.
        if (driverFrontImage == null) {
            showToastMessage("请认证驾驶证正面");
            return;
        }
        if (driverBackImage == null) {
            showToastMessage("请认证驾驶证背面");
            return;
        }
        if (certFrontImage == null) {
            showToastMessage("请认证从业资格证");
            return;
        }
        if (!ViewUtil.getViewString(tvDriverLicenceNo.getValueView()).replace("\u2169", "X").equals(Constant.mPreManager.getIdNumber().replace("\u2169", "X"))) {
            showToastMessage("驾驶证与身份证不一致");
            return;
        }
        // These emptiness checks return without a message of their own in this method.
        if (ViewUtil.isNull(tvCarName.getValueView())) {
            return;
        }
        if (ViewUtil.isNull(tvCarModel.getValueView())) {
            return;
        }
        if (ViewUtil.isNull(tvOffice.getValueView())) {
            return;
        }
        if (ViewUtil.isNull(tvDriverLicenceNo.getValueView())) {
            return;
        }

        if (ViewUtil.isNull(tvCertificateNo.getValueView())) {
            return;
        }
        if (ViewUtil.isNull(timeFrom)) {
            return;
        }
        if (ViewUtil.isNull(timeTo)) {
            return;
        }


        // Checked after the field checks, so a missing template is reported only once the form is
        // otherwise complete.
        if (formData == null) {
            showToastMessage("数据加载错误，请返回重试！");
            return;
        }
        HttpParams params = new HttpParams();

        // For a known driver the stored record is put in place of the template's driver map, so
        // the edits below start from the stored values.
        if (existingDriver != null && existingDriver.getInteger("driverId")!= 0) {
            formData.put("driver", existingDriver);
        }

        DataMap<String, Object> driver = formData.getMap("driver");
        driver.put("driverFace", driverFrontImage.getAllString("url"));
        driver.put("driverSide", driverBackImage.getAllString("url"));
        driver.put("driverLicenseImage", certFrontImage.getAllString("url"));

        driver.put("driverNum", ViewUtil.getViewString(tvDriverLicenceNo.getValueView()));
        driver.put("driverName", ViewUtil.getViewString(tvCarName.getValueView()));
        driver.put("driverVehicleType", ViewUtil.getViewString(tvCarModel.getValueView()));
        driver.put("driverStartDate", ViewUtil.getViewString(timeFrom));
        driver.put("driverEndDate", ViewUtil.getViewString(timeTo));
        // A rejected record (-2) or one expiring within 30 days is resubmitted with signStatus -1;
        // otherwise the existing value is sent unchanged.
        if (driver.getInteger("signStatus") == -2) {
            driver.put("signStatus", -1);
        }
        if (expiringSoon) {
            driver.put("signStatus", -1);
        }

        driver.put("driverIssueOrganization", ViewUtil.getViewString(tvOffice.getValueView()));
        driver.put("driverLicenseCode", ViewUtil.getViewString(tvCertificateNo.getValueView()));

        // Update metadata and the driverId are added only for an existing driver.
        if (existingDriver != null && existingDriver.getInteger("driverId")!= 0) {
            driver.put("driverId", existingDriver.getInteger("driverId"));
            driver.put("updateUserId", Constant.mPreManager.getUserId());
            driver.put("updateUserName", Constant.mPreManager.getUserName());
            driver.put("updateTime", TimeUtil.getNowStr());
        }
        formData.put("driver", driver);
        params.put("formId", 1010132);
        params.put("json", JsonUtil.toJson(formData));

        com.lzy.okgo.OkGo.<ApiResponse<Object>>post("https://api.freight.example/v1/app/model/doUpsert")
                .params(params).execute(new JsonCallback<ApiResponse<Object>>(getActivity(), true) {
            @Override
            public void onSuccess(Response<ApiResponse<Object>> response, String message) {
                // On success the local flag records a verified licence and two events go out on
                // the default EventBus before the dialog, whose text depends on whether this was
                // an update.
                Constant.mPreManager.setIsHaveDriving(true);//已经认证了驾驶证
                EventBus.getDefault().post(new MessageEvent(202));
                EventBus.getDefault().post(new MessageEvent(2008));
                if (existingDriver != null && existingDriver.getInteger("driverId")!= 0) {
                    resultDialog.setContentText("驾驶证修改成功");
                } else {
                    resultDialog.setContentText("驾驶证认证成功");
                }
                resultDialog.show();
            }

            @Override
            public void onError(String message) {
                super.onError(message);

            }

            @Override
            public void onFail(int result, String message) {
                super.onFail(result, message);

            }
        });
    }

    /**
     * 加载表单数据模板
     */
    public void loadFormTemplate() {
        // Requests the template for the same formId that submitForm sends; the result is only
        // stored, nothing is rendered from it.
        HttpParams params = new HttpParams();
        params.put("formId", 1010132);
        com.lzy.okgo.OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/app/model/loadEntity")
                .params(params).execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getActivity(), true) {
            @Override
            public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String message) {
                formData = response.body().getData();

            }

            @Override
            public void onError(String message) {
                super.onError(message);

            }

            @Override
            public void onFail(int result, String message) {
                super.onFail(result, message);

            }
        });
    }

    /**
     * 上传证件照片进行识别
     *
     * @param imagePath 照片路径
     * @param type      识别类型：3驾驶证正面15驾驶证背面16从业资格证
     */
    public void uploadOcrImage(String imagePath, final int type) {
        HttpParams params = new HttpParams();
        params.put("type", type);
        // The image is compressed by PickImage before upload rather than sent at its original
        // size.
        params.put("file", PickImage.compressImage(imagePath, 500));
        com.lzy.okgo.OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/file/uploadOCR")
                .params(params).execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getActivity(), true) {
            @Override
            public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String message) {
                // The server message is shown, then setPhotoByType stores the response map; for
                // type 3 this chains into a driver lookup.
                showToastMessage(message);
                DataMap<String, Object> fileData = response.body().getData();
                setPhotoByType(type, fileData);
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // A failed upload nulls the matching image field, so submitForm blocks until that
                // photo is uploaded again.
                showToastMessage(message);
                clearPhotoByType(type);
            }

            @Override
            public void onFail(int result, String message) {
                super.onFail(result, message);
                showToastMessage(message);
                clearPhotoByType(type);
            }
        });
    }

    /**
     * 显示表单数据
     */
    public final void fillDriverInfo(DataMap<String, Object> driver, boolean isNew) {
        if (driver == null) {
            return;
        }
        // 30 * 24 * 3600 is 2,592,000 in int range and the 1000L makes the product a long of
        // 2,592,000,000 ms, 30 days; an end date 10 days ahead is below now plus that, so
        // expiringSoon is true.
        expiringSoon = System.currentTimeMillis() + 30 * 24 * 3600 * 1000L > TimeUtil.getLongByString(driver.getAllString("driverEndDate"));
        // The front image comes from the record only before any front OCR; the back and
        // certificate images are always reset from the record, even after a fresh upload.
        if (ocrDone==0){
            driverFrontImage = new DataMap<>();
            driverFrontImage.put("url", driver.getAllString("driverFace"));
            pvDriverFront.setLocalPath(driverFrontImage.getAllString("url"));
        }
        driverBackImage = new DataMap<>();
        certFrontImage = new DataMap<>();
        driverBackImage.put("url", driver.getAllString("driverSide"));
        certFrontImage.put("url", driver.getAllString("driverLicenseImage"));
        pvDriverBack.setLocalPath(driverBackImage.getAllString("url"));
        pvCerFront.setLocalPath(certFrontImage.getAllString("url"));
        tvCarName.setValue(driver.getAllString("driverName"));
        tvCarModel.setValue(driver.getAllString("driverVehicleType"));
        tvOffice.setValue(driver.getAllString("driverIssueOrganization"));
        tvDriverLicenceNo.setValue(driver.getAllString("driverNum"));
        tvCertificateNo.setValue(driver.getAllString("driverLicenseCode"));
        timeFrom.setText(driver.getAllString("driverStartDate"));
        timeTo.setText(driver.getAllString("driverEndDate"));

        // Only one branch applies; status 0 shows a label only for a non-zero driverId, and other
        // values leave the status views as they were.
        if (driver.getInteger("signStatus") == -2) {//驳回：-2；待复审：-1；待审核：0
            tvCheckStatus.setVisibility(View.VISIBLE);
            tvCheckDesc.setVisibility(View.VISIBLE);
            tvCheckStatus.setText("状态：驳回");
            tvCheckDesc.setText("描述："+ driver.getAllString("signDesc"));

        } else if (driver.getInteger("signStatus") == -1) {

            tvCheckStatus.setVisibility(View.VISIBLE);
            tvCheckStatus.setText("状态：待复审");

        }else if (driver.getInteger("signStatus") == 0 && driver.getInteger("driverId")!= 0) {
            tvCheckStatus.setVisibility(View.VISIBLE);
            tvCheckStatus.setText("状态：待审核");

        } else if (driver.getInteger("signStatus") == 1) {
            // An approved, unexpired record is locked: text fields, photos and the date layout
            // become read-only, and submit shows only after a driver lookup found this record.
            if (!expiringSoon) {
                tvCarName.setIsInput(false);
                tvCarModel.setIsInput(false);
                tvOffice.setIsInput(false);
                tvDriverLicenceNo.setIsInput(false);
                tvCertificateNo.setIsInput(false);

                if (sureVisible) {
                    sure.setVisibility(View.VISIBLE);
                } else {
                    sure.setVisibility(View.GONE);
                }
                pvDriverFront.setViewMode(true);
                pvDriverBack.setViewMode(true);
                pvCerFront.setViewMode(true);
                mLlTimeLayout.setPower(false);
                mLlTimeLayout.setBackgroundResource(R.drawable.no_input_bg);
            } else {
                // An approved record near or past its end date stays editable and is labelled
                // expired once now passes the end date, otherwise expiring soon; the 10-days-ahead
                // example reads expiring soon.
                tvCheckStatus.setVisibility(View.VISIBLE);
                if (System.currentTimeMillis() > TimeUtil.getLongByString(driver.getAllString("driverEndDate"))) {
                    tvCheckStatus.setText("状态：过期");
                } else {

                    tvCheckStatus.setText("状态：即将过期");
                }

            }
        }
    }

    /**
     * 清除照片缓存
     */
    public final void clearPhotoByType(int type) {

        // Unknown types are ignored, and only the stored map is dropped; the photo view keeps what
        // it showed.
        switch (type) {
            case 3://驾驶证正面
                driverFrontImage = null;
                break;
            case 15://驾驶证背面
                driverBackImage = null;
                break;
            case 16://从业资格证
                certFrontImage = null;
                break;
        }
    }

    /**
     * 根据类型填充证件照片
     */
    public final void setPhotoByType(int type, DataMap<String, Object> fileData) {
        switch (type) {
            case 3://驾驶证正面
                // Marked before anything else so that the fillDriverInfo a successful lookup may
                // trigger keeps this front image.
                ocrDone = 1;
                driverFrontImage = fileData;
                pvDriverFront.setLocalPath(fileData.getAllString("url"));


                // OCR fills name, vehicle type, licence number, issuer and dates; the certificate
                // number is not filled from OCR.
                tvCarName.setValue(driverFrontImage.getAllString("driverName"), true);
                tvCarModel.setValue(driverFrontImage.getAllString("driverModel"), true);
                tvDriverLicenceNo.setValue(driverFrontImage.getAllString("driverLicence"), true);
                tvOffice.setValue(driverFrontImage.getAllString("driverIssuedBy"), true);
                timeFrom.setText(driverFrontImage.getAllString("driverStartDate"));
                timeTo.setText(driverFrontImage.getAllString("driverEndDate"));

                // The lookup uses the just-filled licence number, so its success can overwrite
                // these values from the stored record.
                searchDriverByNum(ViewUtil.getViewString(tvDriverLicenceNo.getValueView()));//查询司机信息

                break;
            case 15://驾驶证背面
                driverBackImage = fileData;
                pvDriverBack.setLocalPath(fileData.getAllString("url"));
                break;
            case 16://从业资格证
                certFrontImage = fileData;
                pvCerFront.setLocalPath(fileData.getAllString("url"));
                break;
        }
    }

    /**
     * 处理拍照结果
     *
     * @param imagePath 照片路径
     */
    public final void onPhotoPicked(String imagePath) {
        // Maps the view that started the pick to OCR type 3, 15 or 16; any other clickedViewId,
        // such as a date field tapped afterwards, drops the photo.
        switch (clickedViewId) {
            case R.id.pv_driver_front:
                uploadOcrImage(imagePath, 3);
                break;
            case R.id.pv_driver_back:
                uploadOcrImage(imagePath, 15);
                break;
            case R.id.pv_cer_front:
                uploadOcrImage(imagePath, 16);
                break;
        }
    }


    // ---------------------------------------业务逻辑----------------------------------------

    @Override
    public void onDataLoaded(DataMap<String, Object> data, boolean isNew, boolean hasData) {
        // isNew and hasData do not change the flow here; a missing "driver" map makes
        // fillDriverInfo return without touching the views.
        existingDriver = data.getMap("driver");
        fillDriverInfo(existingDriver, isNew);
    }

    @Override
    public void loadData() {

        // Only the template is fetched here; the driver record arrives separately through
        // onDataLoaded.
        loadFormTemplate();
    }

    @Override
    public void initViews() {

        //日期选择
        com.bigkoo.pickerview.configure.PickerOptions timePickerBuilder = new com.bigkoo.pickerview.configure.PickerOptions(2);
        timePickerBuilder.context = getActivity();
        timePickerBuilder.textContentCancel = "取消";
        // Writes the formatted date into whichever view was passed to show, as both text and tag;
        // non-TextView targets are ignored.
        timePickerBuilder.timeSelectListener = new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = TimeUtil.getTime(date);
                if (v instanceof TextView) {
                    ((TextView) v).setText(time);
                    v.setTag(time);
                }
            }
        };
        timePicker = new TimePickerView(timePickerBuilder);
        timePicker.setTitleText("请选择时间");

        // Created once here and reused by submitForm's success path, so initViews must have run
        // before a submit completes.
        resultDialog = new ConfirmDialog(getActivity())
                .setCancelText("取消")
                .setConfirmText("确定")
                .setTitleText("驾驶证认证")
                .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(Dialog dialog, boolean confirm) {
                        // Only a confirm with a listener set through setOnScrollFragmentListener
                        // moves the host to page index 2.
                        if (confirm && scrollFragmentListener != null) {
                            scrollFragmentListener.setCurrentPage(2);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results count only with RESULT_OK while isReady() is true; each request code resolves a
        // file path its own way, then onPhotoPicked picks the OCR type.
        if (resultCode == Activity.RESULT_OK && isReady()) {
            Uri uri;

            switch (requestCode) {

                case 1000:
                    // Code 1000 reads the shared temp image path instead of the returned intent.
                    uri = Uri.fromFile(new File(FileUtil.tempImagePath));
                    onPhotoPicked(uri.getPath());
                    break;
                case 100:
                    // Code 100 needs a non-null intent carrying a Uri, turned into a file path by
                    // FileUtil.
                    uri = data.getData();
                    onPhotoPicked(FileUtil.getPathFromUri(getActivity(), uri));
                    break;
                case 19://证件相机拍照
                    onPhotoPicked(CameraActivity.getResult(data));
                    break;
            }
        }
    }

    @OnClick({
            R.id.tv_indate_start, R.id.tv_indate_end, R.id.tv_sure})
    public void onViewClicked(View view) {
        // Recorded for every click, including dates and submit, which changes where a later photo
        // result goes.
        clickedViewId = view.getId();
        switch (view.getId()) {
            case R.id.tv_indate_start:
                timePicker.show(timeFrom);
                break;
            case R.id.tv_indate_end:
                timePicker.show(timeTo);
                break;
            case R.id.tv_sure:
                submitForm();
                break;
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Each PhotoAuthView reports an id through this callback, stored so onPhotoPicked can
        // route the next photo result.
        pvDriverFront.setOnCallBackListener(new PhotoAuthView.PhotoAuthCallback() {
            @Override
            public void onCallback(int viewId) {
                clickedViewId = viewId;
            }
        });
        pvDriverBack.setOnCallBackListener(new PhotoAuthView.PhotoAuthCallback() {
            @Override
            public void onCallback(int viewId) {
                clickedViewId = viewId;
            }
        });
        pvCerFront.setOnCallBackListener(new PhotoAuthView.PhotoAuthCallback() {
            @Override
            public void onCallback(int viewId) {
                clickedViewId = viewId;
            }
        });
        tvDriverLicenceNo.getValueView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Leaving the licence number field with text in it triggers the same lookup as a
                // front-side OCR result.
                if (!hasFocus) {//查询司机
                    if (!ViewUtil.getViewString(tvDriverLicenceNo.getValueView()).isEmpty()) {
                        searchDriverByNum(ViewUtil.getViewString(tvDriverLicenceNo.getValueView()));
                    }
                }
            }
        });
    }

    /**
     * Needed for the result dialog's confirm to switch pages; without it confirm does nothing
     * here.
     */
    public void setOnScrollFragmentListener(OnScrollFragmentListener scrollFragmentListener) {
        this.scrollFragmentListener = scrollFragmentListener;
    }
}
