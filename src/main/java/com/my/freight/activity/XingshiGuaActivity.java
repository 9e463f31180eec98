/*
 * Runs the trailer registration-certificate step: it shows a photo slot for each side of the
 * certificate and a plate field, uploads each photo for OCR, and saves the trailer record. If the
 * launcher passed a vehicle as JSON (carMap), the screen edits that vehicle's "trailer" map.
 * Otherwise loadForm fetches a blank entity into formData. Either way the nested map ends up in
 * trailerInfo, which searchTrailer, fillForm and submitForm read and replace. Each photo view
 * reports its id into clickedViewId before a picker result arrives, and onActivityResult routes
 * the picked file to the upload for that side. submitForm needs both images, a plate and a loaded
 * trailerInfo.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.PickImage;
import com.my.freight.common.util.ViewUtil;
import com.my.freight.common.view.platekeyview.PlateEditText;
import com.my.freight.view.PhotoAuthView;

import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.widget.dialog.ConfirmDialog;
import shared.freight.core.base.util.FileUtil;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import win.smartown.android.library.certificateCamera.CameraActivity;

/**
 * 行驶证
 */
public class XingshiGuaActivity extends BaseActivity {


    //挂车行驶证正面
    @BindView(R.id.pv_vehicle_front)
    public PhotoAuthView imgPvVehicleFront;
    //挂车行驶证反面
    @BindView(R.id.pv_vehicle_back)
    public PhotoAuthView imgPvVehicleBack;
    //挂车车牌号码
    @BindView(R.id.et_car_cood)
    public PlateEditText etCarCood;



    /**
     * Blank entity returned by loadForm, used only when no carMap was passed; in that mode its
     * "trailer" entry supplies trailerInfo and the whole map is what submitForm sends.
     */
    public DataMap<String, Object> formData;

    /**
     * Vehicle parsed from the "carmap" extra; being non-null selects edit mode in initData,
     * searchTrailer, submitForm and the success message.
     */
    public DataMap<String, Object> carMap;

    /**
     * Trailer map being edited. A successful plate search replaces it, and submitForm stamps
     * fields into it and puts it back under "trailer" in the parent map before sending.
     */
    public DataMap<String, Object> trailerInfo;

    /**
     * Null until a front image is known; set from the OCR upload response or from fillForm, and
     * its "url" entry becomes trailerFace on submit.
     */
    public DataMap<String, Object> frontImage;

    /**
     * Back-side counterpart of frontImage; its "url" entry becomes trailerSide on submit, and
     * submitForm refuses to send while it is null.
     */
    public DataMap<String, Object> backImage;

    /**
     * Built once in initViews and reused; only its content text changes per submit.
     */
    public ConfirmDialog confirmDialog;

    /**
     * Id of the view the user last acted on; handlePickedImage uses it to decide which side a
     * picked image belongs to.
     */
    private int clickedViewId;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, XingshiGuaActivity.class));
    }

    /**
     * map is the vehicle as JSON text, parsed back in initViews.
     */
    public static void launchWithCarMap(Activity activity, String map) {
        Intent intent = new Intent(activity, XingshiGuaActivity.class);
        intent.putExtra("carmap", map);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_auth_car_gua;
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText("挂车认证");
        // When the screen is started through launch() there is no "carmap" extra, and initData
        // treats a null carMap as the new-trailer case.
        carMap = JsonUtil.fromJson(getIntent().getStringExtra("carmap"), new TypeToken<DataMap<String, Object>>() {
        }.getType());
        confirmDialog = new ConfirmDialog(this)
                .setCancelText("取消")
                .setConfirmText("确定")
                .setTitleText("行驶证认证")
                .setOnConfirmListener((dialog, isConfirm) -> {
                    // Only the confirm button posts MessageEvent(400) and closes the screen;
                    // cancelling leaves the user here.
                    if (isConfirm) {
                        EventBus.getDefault().post(new MessageEvent(400));
                        finish();
                    }
                });
    }

    @Override
    public void initData() {
        // Edit mode fills the form straight from the passed vehicle; new mode must first fetch the
        // entity template from the server.
        if (carMap != null) {
            trailerInfo = carMap.getMap("trailer");
            fillForm(trailerInfo, true);
        } else {
            loadForm();
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public boolean useButterKnife() {
        return true;
    }

    @Override
    public void initListeners() {
        super.initListeners();

        imgPvVehicleFront.setOnCallBackListener(new PhotoAuthView.PhotoAuthCallback() {
            @Override
            public void onCallback(int viewId) {
                clickedViewId = viewId;
            }
        });
        imgPvVehicleBack.setOnCallBackListener(new PhotoAuthView.PhotoAuthCallback() {
            @Override
            public void onCallback(int viewId) {
                clickedViewId = viewId;
            }
        });
        etCarCood.setOnSonFocusChange(new PlateEditText.OnSonFocusChangeListener() {
            @Override
            public void onSonFocusChange(View view, boolean hasFocus, boolean isSon) {
                // Records whether focus sits in the plate keyboard's sub-field; fillForm reads
                // focusState to decide whether to refill the front image.
                if (isSon) {
                    focusState = 1;
                } else {
                    focusState = 0;
                }
                // A search fires only when the plate field loses focus holding at least 7
                // characters: a 7-character entry triggers it, a 6-character one does not.
                if (!hasFocus && !ViewUtil.getViewString(etCarCood).isEmpty()) {
                    if (ViewUtil.getViewString(etCarCood).length()>=7) {
                        searchTrailer(ViewUtil.getViewString(etCarCood));
                    }
                }
            }
        });
    }

    public int focusState = 0;


    public void searchTrailer(String trailerCode) {
        if (trailerCode == null || trailerCode.isEmpty()) return;
        // The search body is built on top of an existing trailer map, so one of the two sources
        // must have loaded.
        if (carMap == null && formData == null) {
            showToastMessage("数据加载异常，请返回重试");
            return;
        }
        // Starts from a copy of the current trailer fields, then overwrites trailerCode and
        // carrierId; inputNames names exactly those two fields.
        HashMap<String, Object> param = new DataMap<>();
        if (carMap == null) {
            param.putAll(formData.getMap("trailer"));
        } else {
            param.putAll(carMap.getMap("trailer"));
        }
        param.put("trailerCode", trailerCode);
        param.put("carrierId", Constant.mPreManager.getUserId());
        HttpParams params = new HttpParams();
        params.put("json", JsonUtil.toJson(param));
        params.put("inputNames", "trailerCode,carrierId");
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/v1/app/model/doSearchByEntity").params(params).execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, true) {
            @Override
            public void onError(String message) {
                super.onError(message);
            }

            @Override
            public void onFail(int statusCode, String msg) {
                super.onFail(statusCode, msg);
            }

            @Override
            public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String message) {
                // Only a nonzero trailerId replaces trailerInfo and refills the form; a zero
                // result leaves what the user entered in place.
                if (response.body().getData().getInteger("trailerId") != 0) {
                    trailerInfo = response.body().getData();
                    fillForm(trailerInfo, true);
                }
            }
        });
    }

    /**
     * New-trailer mode only: sets formData and, when data came back, trailerInfo. Until this
     * succeeds, submitForm stops at its trailerInfo check.
     */
    public void loadForm() {
        HttpParams params = new HttpParams();
        params.put("formId", 6140131);
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/v1/app/model/loadEntity").params(params).execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, true) {
            @Override
            public void onError(String message) {
                super.onError(message);
            }

            @Override
            public void onFail(int statusCode, String msg) {
                super.onFail(statusCode, msg);
            }

            @Override
            public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String message) {
                formData = response.body().getData();
                if (formData != null) {
                    trailerInfo = formData.getMap("trailer");
                }
            }
        });
    }

    /**
     * Checks run in order (front image, back image, plate, loaded data), and the first failure
     * stops the submit.
     */
    private void submitForm() {
        if (frontImage == null) {
            showToastMessage("请上传行驶证正面");
            return;
        }
        if (backImage == null) {
            showToastMessage("请上传行驶证反面");
            return;
        }

        if (ViewUtil.isNull(etCarCood)) return;
        if (trailerInfo == null) {
            showToastMessage("数据加载异常，请返回重试");
            return;
        }

        // A trailerId of 0 marks a trailer not yet on record, so it is stamped with the current
        // user's id and phone; an existing trailer keeps its stored owner.
        if (trailerInfo.getInteger("trailerId").intValue() == 0) {
            trailerInfo.put("carrierId", Constant.mPreManager.getUserId());
            trailerInfo.put("carrierMobile", Constant.mPreManager.getUserTel());
        }
        trailerInfo.put("trailerCode", ViewUtil.getViewString(etCarCood));

        if (frontImage != null) trailerInfo.put("trailerFace", frontImage.getAllString("url"));
        if (backImage != null) trailerInfo.put("trailerSide", backImage.getAllString("url"));

        HttpParams params = new HttpParams();
        // The whole parent map is sent, not just the trailer: carMap in edit mode, formData
        // otherwise, with the same formId in both cases.
        if (carMap == null) {
            formData.put("trailer", trailerInfo);
            params.put("json", JsonUtil.toJson(formData));
            params.put("formId", 6140131);
        } else {
            carMap.put("trailer", trailerInfo);
            params.put("json", JsonUtil.toJson(carMap));
            params.put("formId", 6140131);
        }

        OkGo.<ApiResponse<Object>>post("https://app.freight.example/v1/app/model/doUpsert").params(params).execute(new JsonCallback<ApiResponse<Object>>(this, true) {
            @Override
            public void onError(String message) {
                super.onError(message);
            }

            @Override
            public void onFail(int statusCode, String msg) {
                super.onFail(statusCode, msg);
            }

            @Override
            public void onSuccess(Response<ApiResponse<Object>> response, String message) {
                // The mode decides the wording: a new certification or a change to an existing
                // vehicle.
                if (carMap == null) {
                    confirmDialog.setContentText("车辆认证成功！");
                } else {
                    confirmDialog.setContentText("车辆修改成功！");
                }
                confirmDialog.show();
            }
        });
    }

    /**
     * type is 4 for the front and 20 for the back. On success applyImage stores the OCR result. On
     * error or failure the message is shown and that side is cleared, so submitForm asks for it
     * again.
     */
    public void uploadPhoto(String path, int type) {
        HttpParams params = new HttpParams();
        params.put("type", type);
        params.put("file", PickImage.compressImage(path, 500));
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/v1/file/uploadOCR").params(params).execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, true) {
            @Override
            public void onError(String message) {
                super.onError(message);
                showToastMessage(message);
                clearImage(type);
            }

            @Override
            public void onFail(int statusCode, String msg) {
                super.onFail(statusCode, msg);
                showToastMessage(msg);
                clearImage(type);
            }

            @Override
            public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String message) {
                DataMap<String, Object> responseMap = response.body().getData();
                applyImage(type, responseMap);
            }
        });
    }

    /**
     * Does nothing when noClear is false or map is null. Otherwise both image slots are rebuilt
     * from the map's trailerFace and trailerSide urls and the plate from trailerCode.
     */
    public void fillForm(DataMap<String, Object> map, boolean noClear) {
        if (!noClear) return;
        if (map != null) {
            // the front image is only refilled while the plate keyboard is not in use
            if (focusState == 0) {
                frontImage = new DataMap<>();
                frontImage.put("url", map.getAllString("trailerFace"));
                imgPvVehicleFront.setLocalPath(frontImage.getAllString("url"));
            }
            backImage = new DataMap<>();
            backImage.put("url", map.getAllString("trailerSide"));
            imgPvVehicleBack.setLocalPath(backImage.getAllString("url"));
            etCarCood.setValueNotCount(map.getAllString("trailerCode"));
        }
    }

    /**
     * Unknown types are ignored; only the matching side is reset.
     */
    private void clearImage(int type) {
        switch (type) {
            case 4://行驶证正面
                frontImage = null;
                break;

            case 20://行驶证反面
                backImage = null;
                break;
            default:
                break;
        }
    }

    /**
     * The whole OCR response is kept as the image map. The front response also supplies carCode,
     * which overwrites the plate field; the back response only sets its image.
     */
    private void applyImage(int type, DataMap<String, Object> responseMap) {
        switch (type) {
            case 4://行驶证正面
                frontImage = responseMap;
                imgPvVehicleFront.setLocalPath(responseMap.getAllString("url"));
                etCarCood.setValueNotCount(responseMap.getAllString("carCode"));
                break;

            case 20://行驶证反面
                backImage = responseMap;
                imgPvVehicleBack.setLocalPath(responseMap.getAllString("url"));
                break;
            default:
                break;

        }

    }


    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled: 100 is a gallery pick, 1000 a photo saved at
        // FileUtil.tempImagePath, and 19 the certificate camera.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FileUtil.REQUEST_ALBUM://相册返回
                    handlePickedImage(FileUtil.getPathFromUri(this, data.getData()));
                    break;

                case FileUtil.REQUEST_CAMERA://拍照返回
                    handlePickedImage(Uri.fromFile(new File(FileUtil.tempImagePath)).getPath());
                    break;

                case 19://证件相机拍照
                    handlePickedImage(CameraActivity.getResult(data));
                    break;
                default:

                    break;
            }
        }
    }

    @OnClick(R.id.tv_sure)
    public void onViewClicked(View view) {
        // Pressing submit also overwrites clickedViewId with the button's id, so a picker result
        // arriving afterwards matches neither photo view and is dropped by handlePickedImage.
        clickedViewId = view.getId();
        switch (view.getId()) {
            case R.id.tv_sure:
                submitForm();
            default:
                break;
        }
    }

    /**
     * Maps the remembered photo view to its upload type (front 4, back 20); any other id discards
     * the path.
     */
    private void handlePickedImage(String path) {
        switch (clickedViewId) {

            case R.id.pv_vehicle_front:
                uploadPhoto(path, 4);
                break;

            case R.id.pv_vehicle_back:
                uploadPhoto(path, 20);
                break;

            default:

                break;

        }
    }
}
