/*
 * Collects a vehicle's transport permit as one step of a multi-step form: a permit photo and two
 * code fields. The record reaches the fragment through `onDataLoaded`, which can arrive before or
 * after `loadData`, so both paths call `fillForm`. For a photo, the `PhotoAuthView` callback
 * records which view was tapped, `onActivityResult` turns a gallery or camera result into a path,
 * and `uploadOcr` sends it as type 19. The response then becomes `transportImage`, or on failure
 * the image is cleared. `submitForm` checks the image and both fields, writes them into the shared
 * record and hands it to the next-step listener as step 3.
 */
package com.my.freight.fragment.car;

import android.app.Activity;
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
import com.my.freight.view.PhotoAuthView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import shared.freight.core.base.listener.DataCallback;
import shared.freight.core.base.listener.NextStepListener;
import shared.freight.core.base.fragment.BaseFragment;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.util.FileUtil;

import java.io.File;

public class DaoluAuthFragment extends BaseFragment implements View.OnClickListener, DataCallback {
    @BindView(R.id.pv_transport_front)
    public PhotoAuthView pvTransportFront;
    @BindView(R.id.tv_car_transport_no)
    public TitleRowEditText tvCarTransportNo;
    @BindView(R.id.tv_car_transport_run)
    public TitleRowEditText tvCarTransportRun;
    @BindView(R.id.tv_sure)
    public TextView tvSure;

    /**
     * The id of the photo view last tapped, set by the `PhotoAuthView` callback and used by
     * `onPhotoPicked` to route the chosen picture.
     */
    public int photoFieldId;


    /**
     * `data` is the record shared between steps, and `submitForm` writes into it. `transportImage`
     * holds the current permit image map with its "url"; while it is null, submit is refused.
     */
    public DataMap<String, Object> data, transportImage;
    /** The mode onDataLoaded was given, for loadData to fill the form in. */
    public boolean isEdit;
    /**
     * May be null; `submitForm` then still writes the fields into `data` but passes it nowhere.
     */
    public NextStepListener nextListener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_auth_daolu;
    }


    @Override
    public boolean isEventBusEnabled() {
        return false;
    }


    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
        super.initListeners();

        pvTransportFront.setOnCallBackListener(new PhotoAuthView.PhotoAuthCallback() {
            @Override
            public void onCallback(int itemId) {
                photoFieldId = itemId;
            }
        });
    }

    @Override
    public void loadData() {
        // Fills the form only if onDataLoaded already ran, in its mode. Otherwise that callback
        // fills it later.
        if (data != null) {
            fillForm(data, isEdit);
        }
    }

    @Override
    public void onDataLoaded(DataMap<String, Object> data, boolean isEdit, boolean isSuccess) {
        this.data = data;
        this.isEdit = isEdit;
        if (isSuccess) {
            fillForm(data, isEdit);
        }
    }

    public void setOnButNextListener(NextStepListener nextListener) {
        this.nextListener = nextListener;
    }

    public void fillForm(DataMap<String, Object> data, boolean isEdit) {
        // Outside edit mode the form stays blank, even when a record is present.
        if (!isEdit) {
            return;
        }
        if (data != null) {

            // Building `transportImage` from the stored URL makes it non-null, so an edited record
            // passes the image check in `submitForm` without a new upload.
            transportImage = new DataMap<String, Object>();
            transportImage.put("url", data.getAllString("transportLicenseImage"));

            pvTransportFront.setLocalPath(transportImage.getAllString("url"));

            tvCarTransportNo.setValue(data.getAllString("transportCode"));
            tvCarTransportRun.setValue(data.getAllString("transportLicenseCode"));
            // A `signStatus` of 1 locks both text fields and puts the photo into view mode, so
            // none of the three can be changed.
            if (data.getInteger("signStatus") == 1) {
                tvCarTransportNo.setIsInput(false);
                tvCarTransportRun.setIsInput(false);

                pvTransportFront.setViewMode(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 (gallery) takes its path from the returned Uri. Code 1000 (camera)
        // reads the fixed temp image path, because no Uri comes back with it. Other codes and
        // cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK && isReady()) {
            switch (requestCode) {
                // 从相册选择
                case 100:
                    Uri uri = data.getData();
                    onPhotoPicked(FileUtil.getPathFromUri(getActivity(), uri));
                    break;
                // 拍照
                case 1000:
                    String path = Uri.fromFile(new File(FileUtil.tempImagePath)).getPath();
                    onPhotoPicked(path);
                    break;
            }
        }
    }

    @OnClick(R.id.tv_sure)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                submitForm();
                break;

        }
    }

    /**
     * `data` must already have been set through `onDataLoaded`, since every path past the field
     * checks reads and writes it.
     */
    public final void submitForm() {
        if (transportImage == null) {
            showToastMessage("请认证运输许可证");
            return;
        }


        // An empty field ends the submit without writing anything into `data`.
        if (ViewUtil.isNull(tvCarTransportNo.getValueView())) {
            return;
        }
        if (ViewUtil.isNull(tvCarTransportRun.getValueView())) {
            return;
        }

        // Only when `truckId` is non-zero are the update user and time stamped into the record.
        if (data.getInteger("truckId") != 0) {
            data.put("updateUserId", Constant.mPreManager.getUserId());
            data.put("updateUserName", Constant.mPreManager.getUserName());
            data.put("updateTime", TimeUtil.getNowStr());
        }


        data.put("transportCode", ViewUtil.getViewString(tvCarTransportNo.getValueView()));
        data.put("transportLicenseCode", ViewUtil.getViewString(tvCarTransportRun.getValueView()));
        if (transportImage != null) {
            data.put("transportLicenseImage", transportImage.getAllString("url"));
        }

        if (nextListener != null) {
            // Step number 3 tells the listener which step produced this data.
            nextListener.onNextStep(data, 3);
        }


    }

    /**
     * Only the permit photo view is routed, to OCR type 19; a pick for any other field id is
     * dropped.
     */
    public final void onPhotoPicked(String path) {
        switch (photoFieldId) {
            case R.id.pv_transport_front:
                uploadOcr(path, 19);
                break;
        }
    }

    /**
     * Type 19 keeps the server's response map as the permit image and shows its "url"; any other
     * type is ignored.
     */
    public final void showImage(int type, DataMap<String, Object> image) {


        switch (type) {
            case 19:
                transportImage = image;
                pvTransportFront.setLocalPath(transportImage.getAllString("url"));
                break;
        }


    }

    public final void clearImage(int type) {
        switch (type) {
            case 19:
                transportImage = null;
                break;
        }
    }

    /**
     * Sends the compressed file with its type. On success the response map becomes the image. On
     * error or failure the message is shown and the image of that type is cleared, so submit is
     * blocked until a new upload succeeds.
     */
    public void uploadOcr(String path, int type) {
        HttpParams params = new HttpParams();
        params.put("type", type);
        params.put("file", PickImage.compressImage(path, 500));
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/file/uploadOCR").params(params).execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getActivity(), true) {
            @Override
            public void onError(String msg) {
                super.onError(msg);
                showToastMessage(msg);
                clearImage(type);
            }

            @Override
            public void onFail(int status, String msg) {
                super.onFail(status, msg);
                showToastMessage(msg);
                clearImage(type);
            }

            @Override
            public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                DataMap<String, Object> map = response.body().getData();
                showImage(type, map);

            }
        });
    }

    /**
     * Static forwarders to the private-state setters; `setPhotoFieldId` returns the value it just
     * stored.
     */
    public static int setPhotoFieldId(DaoluAuthFragment fragment, int field) {
        fragment.photoFieldId = field;
        return fragment.photoFieldId;
    }

    public static void clearImageAt(DaoluAuthFragment fragment, int type) {
        fragment.clearImage(type);
    }

    public static void setImageAt(DaoluAuthFragment fragment, int type, DataMap image) {
        fragment.showImage(type, image);
    }
}
