package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.common.util.Constant;
import com.my.freight.fragment.car.DaoluAuthFragment;
import com.my.freight.fragment.car.XingshiAuthFragment;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ApiResponse;

/**
 * Certifies a truck in two steps: the vehicle licence (XingshiAuthFragment), then the road
 * transport permit (DaoluAuthFragment). The truck bean of form 1012252 ({truck, carrierInfo}) is
 * the one passed to startEdit, or for a new truck the form's template; a plate typed or read in
 * step 1 that names one of the carrier's trucks loads that truck instead. The last step saves the
 * bean through doUpsert on 1012252; the licence step's result dialog then posts 400 and closes.
 */
public class CarAuthActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CarAuthActivity.class));
    }

    /** beanJson: the 1012252 detail bean of the truck. */
    public static void startEdit(Activity activity, String beanJson) {
        activity.startActivity(new Intent(activity, CarAuthActivity.class).putExtra("bean", beanJson));
    }

    public XingshiAuthFragment xingshiFragment;
    public DaoluAuthFragment daoluFragment;
    public DataMap<String, Object> bean;
    public boolean isEdit;

    @Override
    public int getLayoutId() {
        return R.layout.cars_activity_car_auth;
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
        setTitleText("车辆认证");
        xingshiFragment = new XingshiAuthFragment();
        daoluFragment = new DaoluAuthFragment();
        xingshiFragment.setOnButNextListener(this::onNextStep);
        xingshiFragment.setOnCarCodeListener(this::searchTruck);
        xingshiFragment.setOnScrollFragmentListener(this::setCurrentPage);
        daoluFragment.setOnButNextListener(this::onNextStep);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.cars_steps, xingshiFragment)
                .add(R.id.cars_steps, daoluFragment)
                .hide(daoluFragment)
                .commitNow();
    }

    @Override
    public void initData() {
        bean = JsonUtil.fromJson(getIntent().getStringExtra("bean"), new TypeToken<DataMap<String, Object>>() {
        }.getType());
        isEdit = bean != null;
        if (isEdit) {
            // The pages have no views yet: they keep the truck and fill their forms once they have.
            xingshiFragment.onDataLoaded(bean.getMap("truck"), true, false);
            daoluFragment.onDataLoaded(bean.getMap("truck"), true, false);
        } else {
            loadForm();
        }
    }

    /** The template of a new truck. */
    public void loadForm() {
        HttpParams params = new HttpParams();
        params.put("formId", 1012252);
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/app/model/loadEntity")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        bean = response.body().getData();
                        xingshiFragment.onDataLoaded(bean.getMap("truck"), false, false);
                    }
                });
    }

    /** Looks the plate up among the carrier's trucks; a truck found is loaded into both steps. */
    public void searchTruck(String plate) {
        if (plate.isEmpty() || bean == null) {
            return;
        }
        DataMap<String, Object> truck = new DataMap<>();
        truck.putAll(bean.getMap("truck"));
        truck.put("truckPlateNum", plate);
        truck.put("carrierId", Constant.mPreManager.getUserId());
        HttpParams params = new HttpParams();
        params.put("formId", 1012252);
        params.put("json", JsonUtil.toJson(truck));
        params.put("inputNames", "truckPlateNum,carrierId");
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/app/model/doSearchByEntity")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        DataMap<String, Object> found = response.body().getData();
                        if (found != null && found.getInteger("truckId") != 0) {
                            bean.put("truck", found);
                            xingshiFragment.onDataLoaded(found, true, true);
                            daoluFragment.onDataLoaded(found, true, true);
                        }
                    }
                });
    }

    /** Step 2: the licence is done, the permit step gets the truck. Step 3: the truck is saved. */
    public void onNextStep(DataMap<String, Object> truck, int step) {
        bean.put("truck", truck);
        if (step == 2) {
            daoluFragment.onDataLoaded(truck, false, true);
        } else if (step == 3) {
            save();
        }
    }

    /** Page 2 is the road permit step (back returns to the licence); any other the licence. */
    public void setCurrentPage(int page) {
        if (page == 2 && daoluFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(xingshiFragment).show(daoluFragment)
                    .addToBackStack(null).commit();
        } else if (page != 2 && xingshiFragment.isHidden()) {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void save() {
        HttpParams params = new HttpParams();
        params.put("formId", 1012252);
        params.put("json", JsonUtil.toJson(bean));
        OkGo.<ApiResponse<Object>>post("https://api.freight.example/v1/app/model/doUpsert")
                .params(params)
                .execute(new JsonCallback<ApiResponse<Object>>(this, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> response, String msg) {
                        xingshiFragment.resultDialog.setContentText(isEdit ? "车辆修改成功！" : "车辆认证成功！").show();
                    }
                });
    }

    /** Photos chosen for a step (album 100, camera 1000, certificate camera 19) go to that step. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        (daoluFragment.isHidden() ? xingshiFragment : daoluFragment).onActivityResult(requestCode, resultCode, data);
    }
}
