/*
 * Runs one step of a truck registration form built around the two sides of a vehicle document.
 * Each side's photo is uploaded to an OCR endpoint, and the recognised fields are filled into the
 * form. Option lists for colour, vehicle type, energy and discharge type come from two further
 * requests. The record to edit arrives through onDataLoaded or the truckData field, and the fields
 * are written back into that same map on submit. It is then passed to nextStepListener as step 2.
 * Picked images return through onActivityResult and are routed by photoViewId, which the photo
 * views set before the image is chosen.
 */
package com.my.freight.fragment.car;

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
import com.my.freight.common.util.StringUtil;
import com.my.freight.common.util.TimeUtil;
import com.my.freight.common.util.ViewUtil;
import com.my.freight.common.view.AlignedTextView;
import com.my.freight.common.view.platekeyview.PlateEditText;
import com.my.freight.common.view.tableview.SelectionView;
import com.my.freight.common.view.tableview.TitleRowEditText;
import com.my.freight.view.PhotoAuthView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import shared.freight.core.base.util.FileUtil;
import shared.freight.core.base.listener.CarCodeListener;
import shared.freight.core.base.listener.DataCallback;
import shared.freight.core.base.listener.NextStepListener;
import shared.freight.core.base.listener.OnScrollFragmentListener;
import shared.freight.core.base.fragment.BaseFragment;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.widget.choice.ChoiceItem;
import shared.freight.core.base.widget.dialog.ConfirmDialog;
import utils.SelectionDataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import win.smartown.android.library.certificateCamera.CameraActivity;

/**
 * Receives the truck record as a DataCallback and keeps it in truckData. submitTruckInfo reads and
 * writes that map without a null check, so a record must be set before the confirm button is used.
 */
public class XingshiAuthFragment extends BaseFragment implements DataCallback {

    @BindView(R.id.pv_vehicle_front)
    public PhotoAuthView imgPvVehicleFront;

    @BindView(R.id.pv_vehicle_back)
    public PhotoAuthView imgPvVehicleBack;

    @BindView(R.id.et_car_cood)
    public PlateEditText etCarCood;

    @BindView(R.id.tv_car_owner)
    public TitleRowEditText tvCarOwner;

    @BindView(R.id.tv_car_nature)
    public TitleRowEditText tvCarNature;

    @BindView(R.id.tv_car_vin)
    public TitleRowEditText tvCarVin;

    @BindView(R.id.tv_car_office)
    public TitleRowEditText tvCarOffice;

    @BindView(R.id.tv_register_time)
    public TextView tvRegisterTime;

    @BindView(R.id.tv_sent_certificate_time)
    public TextView tvSentCertificateTime;

    @BindView(R.id.tv_car_sure_weight)
    public TitleRowEditText tvCarSureWeight;

    @BindView(R.id.tv_car_weight)
    public TitleRowEditText tvCarWeight;

    @BindView(R.id.tcv_car_color_from)
    public SelectionView tcvCarColorFrom;

    @BindView(R.id.tcv_car_type_from)
    public SelectionView tcvCarTypeFrom;

    @BindView(R.id.tcv_energy_from)
    public SelectionView tcvEnergyFrom;

    @BindView(R.id.tcv_discharge_from)
    public SelectionView tcvDischargeFrom;

    @BindView(R.id.tv_car_size)
    public TitleRowEditText tvCarSize;

    @BindView(R.id.tv_truck_file_no)
    public TitleRowEditText tvTruckFileNo;

    @BindView(R.id.tv_sure)
    public TextView tvSure;

    @BindView(R.id.tv_check_status)
    public TextView tvCheckStatus;

    @BindView(R.id.tv_check_desc)
    public TextView tvCheckDesc;

    @BindView(R.id.tv_name_driver)
    public AlignedTextView tvNameDriver;

    /**
     * Set by the photo view callbacks and also by every click in onViewClicked. handlePickedImage
     * uploads only when it equals one of the two photo view ids, so a picked image is ignored once
     * a date or confirm tap has overwritten it.
     */
    public int photoViewId;
    /**
     * One picker serves both date fields. The view passed to show() is the one that onTimeSelect
     * writes into.
     */
    public TimePickerView timePicker;
    public NextStepListener nextStepListener;
    public OnScrollFragmentListener scrollListener;
    /**
     * truckData is both the loaded record and the map that is submitted. frontPhotoData and
     * sidePhotoData hold the upload result for each side, and null means that side has no usable
     * photo, which blocks submit.
     */
    public DataMap<String, Object> truckData, frontPhotoData, sidePhotoData;
    public ConfirmDialog resultDialog;
    public CarCodeListener carCodeListener;
    /**
     * Filled by the option requests. typeOptions is searched by name for the OCR vehicle type, and
     * energyOptions is matched against the OCR energy key.
     */
    public List<ChoiceItem> colorOptions = new ArrayList<>();
    public List<ChoiceItem> typeOptions = new ArrayList<>();
    public List<ChoiceItem> energyOptions = new ArrayList<>();
    public List<ChoiceItem> dischargeOptions = new ArrayList<>();
    /**
     * 1 while a sub-field of the plate editor has focus, otherwise 0. fillTruckInfo replaces the
     * front photo only when this is 0.
     */
    public int plateFocusState = 0;

    public final void getData() {
        HttpParams params = new HttpParams();
        // Requests the option lists for this form. The response carries the colour, vehicle type
        // and energy lists but not the discharge types, which loadDischargeOptions fetches
        // separately.
        params.put("formId", 1010133);
        com.lzy.okgo.OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/app/model/initFormSelect")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String message) {
                        DataMap<String, Object> data = response.body().getData();
                        List<DataMap<String, Object>> energyTypeList = data.getList("motCarEnergyType");
                        List<DataMap<String, Object>> typeList = data.getList("truckVehicleType");
                        List<DataMap<String, Object>> colorList = data.getList("truckColor");
                        // Each call fills a selection view together with its backing list. Until
                        // this response arrives, the lists stay empty and OCR type matching finds
                        // nothing.
                        SelectionDataUtils.fillSelectionView(colorList, tcvCarColorFrom, colorOptions);
                        SelectionDataUtils.fillSelectionView(typeList, tcvCarTypeFrom, typeOptions);
                        SelectionDataUtils.fillSelectionView(energyTypeList, tcvEnergyFrom, energyOptions);
                    }

                    @Override
                    public void onError(String message) {
                    }

                    @Override
                    public void onFail(int code, String message) {
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_auth_car;
    }

    @Override
    public boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void initData() {
        // When a record was supplied before the views were ready, it is shown with isFill true.
        // fillTruckInfo then requests both option sets itself, so in that case the two calls below
        // send the same requests a second time.
        if (truckData != null) {
            fillTruckInfo(truckData, true);
        }
        getData();
        loadDischargeOptions();
    }

    @Override
    public void initViews() {
        // The cancel text and the title are set in Chinese to match the rest of the UI.
        com.bigkoo.pickerview.configure.PickerOptions pickerOptions = new com.bigkoo.pickerview.configure.PickerOptions(2);
        pickerOptions.context = getActivity();
        pickerOptions.textContentCancel = "取消";
        pickerOptions.timeSelectListener = new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The formatted time is stored both as text and as the view's tag, so either one
                // can be read later.
                String time = TimeUtil.getTime(date);
                if (v instanceof TextView) {
                    ((TextView) v).setText(time);
                    v.setTag(time);
                }
            }
        };
        timePicker = new TimePickerView(pickerOptions);
        timePicker.setTitleText("请选择时间");
        resultDialog = new ConfirmDialog(getActivity()).setCancelText("取消").setConfirmText("确定").setTitleText("行驶证认证").setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(Dialog dialog, boolean isConfirm) {
                // Only a confirm posts MessageEvent(400) and closes the host activity; cancel just
                // dismisses the dialog.
                if (isConfirm) {
                    EventBus.getDefault().post(new MessageEvent(400));
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Each photo view reports its own id before an image is picked, which tells
        // onActivityResult which side the returned image belongs to.
        imgPvVehicleFront.setOnCallBackListener(new PhotoAuthView.PhotoAuthCallback() {
            @Override
            public void onCallback(int photoViewId) {
                XingshiAuthFragment.this.photoViewId = photoViewId;
            }
        });
        imgPvVehicleBack.setOnCallBackListener(new PhotoAuthView.PhotoAuthCallback() {
            @Override
            public void onCallback(int photoViewId) {
                XingshiAuthFragment.this.photoViewId = photoViewId;
            }
        });
        etCarCood.setOnSonFocusChange(new PlateEditText.OnSonFocusChangeListener() {
            @Override
            public void onSonFocusChange(View v, boolean hasFocus, boolean sonHasFocus) {
                // The flag tracks only the sub-field focus; the overall hasFocus value below
                // decides whether the plate is reported.
                if (sonHasFocus) {
                    plateFocusState = 1;
                } else {
                    plateFocusState = 0;
                }
                // a complete plate number is at least 7 characters long
                if (!hasFocus && !ViewUtil.getViewString(etCarCood).isEmpty()) {
                    if (ViewUtil.getViewString(etCarCood).length() >= 7) {
                        if (carCodeListener != null) {
                            // For example, a 6-character plate makes no call when focus leaves,
                            // while a 7-character plate is passed to carCodeListener.
                            carCodeListener.onCarCodeInput(ViewUtil.getViewString(etCarCood));
                        }
                    }
                }
            }
        });
    }

    @OnClick({R.id.tv_sent_certificate_time, R.id.tv_register_time, R.id.tv_sure})
    public void onViewClicked(View view) {
        // Overwrites the id the photo views stored, so a later image result is not routed to a
        // photo after a date or confirm tap.
        photoViewId = view.getId();
        switch (view.getId()) {
            case R.id.tv_sent_certificate_time:
                timePicker.show(tvSentCertificateTime);
                break;
            case R.id.tv_register_time:
                timePicker.show(tvRegisterTime);
                break;
            case R.id.tv_sure:
                submitTruckInfo();
                break;
        }
    }

    public final void submitTruckInfo() {
        // The photo checks come first and show a message. Each field check after them returns
        // silently when ViewUtil.isNull reports the field as empty.
        if (frontPhotoData == null) {
            showToastMessage("请上传行驶证正面");
            return;
        }
        if (sidePhotoData == null) {
            showToastMessage("请上传行驶证反面");
            return;
        }
        if(ViewUtil.isNull(etCarCood)){
            return;
        }
        if(ViewUtil.isNull(tvCarOwner)){
            return;
        }
        if(ViewUtil.isNull(tvCarNature)){
            return;
        }
        if(ViewUtil.isNull(tvCarVin)){
            return;
        }
        if(ViewUtil.isNull(tvCarOffice)){
            return;
        }
        if(ViewUtil.isNull(tvRegisterTime)){
            return;
        }
        if(ViewUtil.isNull(tvSentCertificateTime)){
            return;
        }
        if(ViewUtil.isNull(tvCarSureWeight)){
            return;
        }
        if(ViewUtil.isNull(tvCarWeight)){
            return;
        }
        // A selection view's value view carries the chosen option's data as its tag. A null tag
        // means nothing has been picked for colour, type or energy.
        if(tcvCarColorFrom.getTitlevalueView().getTag()==null){
            showToastMessage("请选择车辆颜色");
            return;
        }
        if(tcvCarTypeFrom.getTitlevalueView().getTag()==null){
            showToastMessage("请选择车辆类型");
            return;
        }
        if(tcvEnergyFrom.getTitlevalueView().getTag()==null){
            showToastMessage("请选择能源类型");
            return;
        }
        DataMap<String, Object> color = (DataMap<String, Object>) tcvCarColorFrom.getTitlevalueView().getTag();
        DataMap<String, Object> type = (DataMap<String, Object>) tcvCarTypeFrom.getTitlevalueView().getTag();
        DataMap<String, Object> energy = (DataMap<String, Object>) tcvEnergyFrom.getTitlevalueView().getTag();
        // The discharge type is optional and may be null here; it is written only when chosen.
        DataMap<String, Object> discharge = (DataMap<String, Object>) tcvDischargeFrom.getTitlevalueView().getTag();

        // A non-zero truckId marks an existing record and gets update audit fields. A zero truckId
        // gets creation fields with the key names exactly as spelled.
        if (truckData.getInteger("truckId") != 0) {
            truckData.put("updateUserId", Constant.mPreManager.getUserId());
            truckData.put("updateUserName", Constant.mPreManager.getUserName());
            truckData.put("updateTime", TimeUtil.getNowStr());
        } else {
            truckData.put("creaeteUserId", Constant.mPreManager.getUserId());
            truckData.put("creaeteUserName", Constant.mPreManager.getUserName());
            truckData.put("createTime", TimeUtil.getNowStr());
        }

        truckData.put("truckPlateNum", ViewUtil.getViewString(etCarCood));
        if (frontPhotoData != null) {
            // The stored photo URLs come from the OCR upload result or from the record's own URLs
            // that fillTruckInfo copied in.
            truckData.put("truckFace", frontPhotoData.getAllString("url"));
        }
        if (sidePhotoData != null) {
            truckData.put("truckSide", sidePhotoData.getAllString("url"));
        }
        truckData.put("truckOwner", ViewUtil.getViewString(tvCarOwner));
        truckData.put("truckUseCharacter", ViewUtil.getViewString(tvCarNature));
        truckData.put("truckVin", ViewUtil.getViewString(tvCarVin));
        truckData.put("truckDept", ViewUtil.getViewString(tvCarOffice));
        truckData.put("truckRegisterDate", ViewUtil.getViewString(tvRegisterTime));
        truckData.put("truckIssueDate", ViewUtil.getViewString(tvSentCertificateTime));
        if (!ViewUtil.getViewString(tvCarSureWeight).isEmpty()) {
            // An empty load is stored as the number 0 rather than an empty string.
            truckData.put("truckLoad", ViewUtil.getViewString(tvCarSureWeight));
        } else {
            truckData.put("truckLoad", 0);
        }
        truckData.put("truckGrossMass", ViewUtil.getViewString(tvCarWeight));
        // Code and display name are taken from the selected option's map under value and name.
        truckData.put("truckColorCode", color.getAllString("value"));
        truckData.put("truckColor", color.getAllString("name"));
        truckData.put("truckVehicleTypeCode", type.getAllString("value"));
        truckData.put("truckVehicleType", type.getAllString("name"));
        truckData.put("motCarEnergyTypeCode", energy.getAllString("value"));
        truckData.put("motCarEnergyType", energy.getAllString("name"));
        if (discharge != null) {
            truckData.put("truckUnloadTypeId", discharge.getInteger("truck_unload_type_id"));
        }
        truckData.put("truckFileNo", ViewUtil.getViewString(tvTruckFileNo));
        truckData.put("truckOverallDimension", ViewUtil.getViewString(tvCarSize));
        // signStatus -2 becomes -1, and 1 is kept. Any other value becomes 0, so for example -1 is
        // submitted as 0.
        if (truckData.getInteger("signStatus") == -2) {
            truckData.put("signStatus", -1);
        } else if (truckData.getInteger("signStatus") != 1) {
            truckData.put("signStatus", 0);
        }
        if (nextStepListener != null) {
            // The completed map is handed on with step index 2, and the host is told to scroll to
            // page 2.
            nextStepListener.onNextStep(truckData, 2);
        }
        if (scrollListener != null) {
            scrollListener.setCurrentPage(2);
        }
    }

    /**
     * 上传照片
     */
    public void uploadVehicleImage(String filePath, int type) {
        // The type value tells the server which side is sent: 4 for the front and 20 for the back,
        // as used throughout this class. The image is compressed with limit 500 before upload.
        HttpParams params = new HttpParams();
        params.put("type", type);
        params.put("file", PickImage.compressImage(filePath, 500));
        com.lzy.okgo.OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/file/uploadOCR")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getActivity(), true) {
                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        showToastMessage(message);
                        // Clearing the photo data for that side makes submitTruckInfo refuse to go
                        // on until the photo is uploaded again.
                        clearVehiclePhoto(type);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        showToastMessage(message);
                        clearVehiclePhoto(type);
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String message) {
                        DataMap<String, Object> data = response.body().getData();
                        // The OCR result map is applied to the form for the side given by type.
                        fillOcrResult(type, data);
                    }
                });
    }

    public final void clearVehiclePhoto(int type) {
        switch (type) {
            case 4:
                // Only types 4 and 20 are handled; any other value leaves both photos unchanged.
                frontPhotoData = null;
                break;
            case 20:
                sidePhotoData = null;
                break;
        }
    }

    public final void fillOcrResult(int type, DataMap<String, Object> data) {
        switch (type) {
            case 4:
                // The OCR map becomes the front photo data, and its url is what submit later
                // stores as the face image.
                frontPhotoData = data;
                if(carCodeListener!=null){
                    // The plate from OCR is reported to carCodeListener right away, without the
                    // 7-character check used for typed input.
                    carCodeListener.onCarCodeInput(data.getAllString("carCode"));
                }
                imgPvVehicleFront.setLocalPath(frontPhotoData.getAllString("url"));
                etCarCood.setValueNotCount(data.getAllString("carCode"));
                tvCarOwner.setValue(data.getAllString("carOwner"), true);
                // An empty OCR use-character keeps whatever the field already held.
                if (!data.getAllString("carProperty").isEmpty()) {
                    tvCarNature.setValue(data.getAllString("carProperty"));
                }
                tvCarVin.setValue(data.getAllString("carVin"), true);
                tvCarOffice.setValue(data.getAllString("carDrivingSsuedBy"), true);
                tvRegisterTime.setText(data.getAllString("carDrivingRegistDate"));
                tvSentCertificateTime.setText(data.getAllString("carDrivingIssueDate"));
                if (typeOptions != null && typeOptions.size() > 0) {
                    // Selects the option whose name equals the OCR vehicle type, and stores its
                    // tag as submit expects. If several names match, the last one wins; if none
                    // match, the previous selection stays.
                    for (ChoiceItem choiceItem : typeOptions) {
                        if (data.getAllString("carType").equals(choiceItem.getName())) {
                            tcvCarTypeFrom.getTitlevalueView().setTag(choiceItem.getTag());
                            tcvCarTypeFrom.getTitlevalueView().setText(choiceItem.getName());
                        }
                    }
                }
                break;
            case 20:
                sidePhotoData = data;
                imgPvVehicleBack.setLocalPath(sidePhotoData.getAllString("url"));

                // Empty OCR values fall back to fixed default texts for the size, load and gross
                // mass fields.
                if(sidePhotoData.getAllString("overallDimension").isEmpty()){
                    tvCarSize.setValue("12000*2500*4000");
                }else{
                    tvCarSize.setValue(sidePhotoData.getAllString("overallDimension"));
                }
                if(sidePhotoData.getAllString("approvedLoad").isEmpty()){
                    tvCarSureWeight.setValue("40.00");
                }else{
                    // OCR mass values are divided by 1000 before formatting, for example 31000
                    // gives 31.0 and 18000 gives 18.0.
                    tvCarSureWeight.setValue(StringUtil.doubleToString(sidePhotoData.getDouble("approvedLoad") / 1000));
                }
                if(sidePhotoData.getAllString("grossMass").isEmpty()){
                    tvCarWeight.setValue("49.00");
                }else{
                    tvCarWeight.setValue(StringUtil.doubleToString(sidePhotoData.getDouble("grossMass") / 1000));
                }

                tvTruckFileNo.setValue(sidePhotoData.getAllString("fileNo"));
                // The OCR energy key is set as the ahead key, then matching entries in
                // energyOptions are marked as checked.
                tcvEnergyFrom.setAheadKey(sidePhotoData.getAllString("carEnergyType"));
                SelectionDataUtils.markAheadChecked(tcvEnergyFrom, energyOptions);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Works only for a successful result while isReady() holds. Every request code below
        // produces a file path for handlePickedImage.
        if (resultCode == Activity.RESULT_OK && isReady()) {
            String path;
            switch (requestCode) {
                // Code 19 returns a path from the document camera screen.
                case 19:
                    path = CameraActivity.getResult(intent);
                    handlePickedImage(path);
                    break;
                // Code 100 returns a content Uri, which FileUtil turns into a file path.
                case 100:
                    Uri uri = intent.getData();
                    path = FileUtil.getPathFromUri(getActivity(), uri);
                    handlePickedImage(path);
                    break;
                // Code 1000 reads the image from the fixed temporary path in FileUtil, not from
                // the intent.
                case 1000:
                    Uri tempUri = Uri.fromFile(new File(FileUtil.tempImagePath));
                    path = tempUri.getPath();
                    handlePickedImage(path);
                    break;
            }
        }
    }

    public final void handlePickedImage(String path) {
        // Maps the photo view id to the upload type: front to 4 and back to 20. Any other id
        // leaves the image unused.
        switch (photoViewId) {
            case R.id.pv_vehicle_front:
                uploadVehicleImage(path, 4);
                break;
            case R.id.pv_vehicle_back:
                uploadVehicleImage(path, 20);
                break;
        }
    }

    @Override
    public void onDataLoaded(DataMap<String, Object> data, boolean isFill, boolean isModify) {
        // The record is always kept for a later submit, even when isModify is false and the form
        // is not refilled.
        this.truckData = data;
        if (isModify) {
            fillTruckInfo(data, isFill);
        }
    }

    public void fillTruckInfo(DataMap<String, Object> data, boolean isFill) {
        // With isFill false the method returns before the option lists are requested again.
        if (!isFill) {
            return;
        }
        if (data != null) {
            // The plate editor is made unfocusable whenever a record is shown.
            etCarCood.setFocusable(false);
            // While the plate sub-field has focus, the current front photo is left as it is.
            if (plateFocusState == 0) {
                // The photo maps hold only a url, which is enough to pass submit's null checks and
                // to resend the same image addresses.
                frontPhotoData = new DataMap<>();
                frontPhotoData.put("url", data.getAllString("truckFace"));
                imgPvVehicleFront.setLocalPath(frontPhotoData.getAllString("url"));
            }
            sidePhotoData = new DataMap<>();
            sidePhotoData.put("url", data.getAllString("truckSide"));
            imgPvVehicleBack.setLocalPath(sidePhotoData.getAllString("url"));
            etCarCood.setText(data.getAllString("truckPlateNum"));
            tvCarOwner.setValue(data.getAllString("truckOwner"));
            tvCarNature.setValue(data.getAllString("truckUseCharacter"));
            tvCarVin.setValue(data.getAllString("truckVin"));
            tvCarOffice.setValue(data.getAllString("truckDept"));
            tvCarSureWeight.setValue(data.getAllString("truckLoad"));
            tvCarWeight.setValue(data.getAllString("truckGrossMass"));
            // Ahead keys record the saved option codes, so the option loaders can preselect them.
            tcvCarColorFrom.setAheadKey(data.getAllString("truckColorCode"));
            tcvCarTypeFrom.setAheadKey(data.getAllString("truckVehicleTypeCode"));
            tcvEnergyFrom.setAheadKey(data.getAllString("motCarEnergyTypeCode"));
            tcvDischargeFrom.setAheadKey(data.getAllString("truckUnloadTypeId"));
            tvCarSize.setValue(data.getAllString("truckOverallDimension"));
            tvTruckFileNo.setValue(data.getAllString("truckFileNo"));
            tvSentCertificateTime.setText(data.getAllString("truckIssueDate"));
            tvRegisterTime.setText(data.getAllString("truckRegisterDate"));
            // -2 shows the rejection status with its description. -1 and 0 with a non-zero truckId
            // show a status line only. For 0 on a new record nothing is shown.
            if (data.getInteger("signStatus") == -2) {
                tvCheckStatus.setVisibility(View.VISIBLE);
                tvCheckDesc.setVisibility(View.VISIBLE);
                tvCheckStatus.setText("状态：驳回");
                tvCheckDesc.setText("描述：" + data.getAllString("signDesc"));
            } else if (data.getInteger("signStatus") == -1) {
                tvCheckStatus.setVisibility(View.VISIBLE);
                tvCheckStatus.setText("状态：待复审");
            } else if (data.getInteger("signStatus") == 0 && data.getInteger("truckId") != 0) {
                tvCheckStatus.setVisibility(View.VISIBLE);
                tvCheckStatus.setText("状态：待审核");
            } else if (data.getInteger("signStatus") == 1) {
                tvCarOwner.setIsInput(false);
                tvCarNature.setIsInput(false);
                tvCarVin.setIsInput(false);
                tvCarOffice.setIsInput(false);
                tvCarSureWeight.setIsInput(false);
                tvCarWeight.setIsInput(false);
                tcvCarColorFrom.setIsSelect(false);
                tcvCarTypeFrom.setIsSelect(false);
                tcvEnergyFrom.setIsSelect(false);
                tcvDischargeFrom.setIsSelect(false);
                tvCarSize.setIsInput(false);
                tvTruckFileNo.setIsInput(false);
                imgPvVehicleFront.setViewMode(true);
                imgPvVehicleBack.setViewMode(true);
                tvSentCertificateTime.setOnClickListener(null);
                tvRegisterTime.setOnClickListener(null);
            }
        }
        // Option lists, the discharge options among them, are requested again after the ahead
        // keys above are set, so the saved choices can be matched.
        getData();
        loadDischargeOptions();
    }

    public final void loadDischargeOptions() {
        HttpParams params = new HttpParams();

        com.lzy.okgo.OkGo.<ApiResponse<List<DataMap<String, Object>>>>get("https://api.freight.example/v1/app/truck/getTruckTypeList")
                .params(params)
                .execute(new JsonCallback<ApiResponse<List<DataMap<String, Object>>>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<List<DataMap<String, Object>>>> response, String message) {
                        List<DataMap<String, Object>> result = response.body().getData();
                        if (result != null) {
                            // The list is cleared before it is rebuilt, so repeated loads do not
                            // duplicate entries. A null result keeps the previous list.
                            dischargeOptions.clear();
                            for (DataMap<String, Object> data : result) {
                                // An entry is preselected only when the ahead key is non-empty and
                                // equals its id as a string, for example key 3 matches an id of 3.
                                // An empty key preselects nothing.
                                if (!tcvDischargeFrom.getAheadKey().isEmpty() && data.getAllString("truck_unload_type_id").equals(tcvDischargeFrom.getAheadKey())) {
                                    dischargeOptions.add(new ChoiceItem(data.getAllString("truck_unload_type_name"), true, data));
                                } else {
                                    dischargeOptions.add(new ChoiceItem(data.getAllString("truck_unload_type_name"), data));
                                }
                            }
                            // The list is handed to the selection view after all entries are
                            // built. Each entry carries its raw map, which submit reads for the
                            // id.
                            tcvDischargeFrom.setListBottomData(dischargeOptions);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                    }

                    @Override
                    public void onFail(int code, String message) {
                    }
                });
    }

    /**
     * The listener set here receives truckData and step 2 when submitTruckInfo completes.
     */
    public void setOnButNextListener(NextStepListener nextStepListener) {
        this.nextStepListener = nextStepListener;
    }

    /**
     * The listener set here receives the plate from OCR and from typed plates of 7 or more
     * characters.
     */
    public void setOnCarCodeListener(CarCodeListener carCodeListener) {
        this.carCodeListener = carCodeListener;
    }

    public void setOnScrollFragmentListener(OnScrollFragmentListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
