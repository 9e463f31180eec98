/*
 * Runs a fuel-purchase screen for one station, found by a scanned code or by a plain shop id.
 * initData starts loadShopInfo, whose reply fills the shop, trucks and order template.
 * fillShopInfo then shows the station and its distance, preselects the first truck and product,
 * and caps amount input using the account balance. Typing an amount recomputes the quantity from
 * the selected unit price. Confirming checks distance and payment-password state, then asks for
 * the password. submitOrder validates the form, writes it into the template maps and posts
 * beanData as JSON. onResume rechecks the password state and the shown user name on each return to
 * the screen.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.my.freight.R;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.ImageGlideUtil;
import com.my.freight.common.util.TextUtil;
import com.my.freight.common.util.ViewUtil;
import com.my.freight.common.util.inputFilter.NumberInputFilter;
import com.my.freight.common.view.BoldTextView;
import com.my.freight.common.view.MarqueeText;
import com.my.freight.common.view.originView.MyEditText;
import com.my.freight.common.view.platekeyview.PlateEditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.PayPwdInfo;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.widget.choice.ChoiceItem;
import shared.freight.core.base.widget.choice.SingleChoiceDialog;
import shared.freight.core.base.widget.dialog.ConfirmDialog2;
import shared.freight.core.base.widget.dialog.PayPwdDialog;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p> 扫描加油 </p>
 */
public class ScanToAddOilActivity2 extends BaseActivity {
    @BindView(R.id.tv_navigation)
    public TextView mTvNavigation;
    @BindView(R.id.tv_call_phone)
    public TextView mTvCallPhone;
    @BindView(R.id.iv_banner_oil)
    public ImageView mIvBannerOil;
    @BindView(R.id.tv_shop_name)
    public BoldTextView mTvShopName;
    @BindView(R.id.tv_shop_address)
    public TextView mTvShopAddress;
    @BindView(R.id.tv_dingweidian)
    public TextView mDingweidian;
    @BindView(R.id.tv_distance)
    public TextView mTvDistance;
    @BindView(R.id.tv_login)
    public TextView mTvLogin;
    @BindView(R.id.tv_name_person)
    public BoldTextView mTvNamePerson;
    @BindView(R.id.tv_telephone_person)
    public MarqueeText mTvTelephonePerson;
    //接口返回的车辆和站点数据
    public List<DataMap<String, Object>> truckList;
    /**
     * Station record from loadShopInfo. It stays null until that reply arrives, so onClick and
     * submitOrder check it before use.
     */
    public DataMap<String, Object> shopInfo;
    /**
     * Order template from the reply's "bean" map. submitOrder adds the chosen goods to it and
     * sends it, serialized, as the "json" parameter; consumeParams, payParams and carrierAccount
     * are read out of it.
     */
    public DataMap<String, Object> beanData;
    public DataMap<String, Object> consumeParams;
    public DataMap<String, Object> payParams;
    public DataMap<String, Object> carrierAccount;

    @BindView(R.id.et_car_cood)
    public PlateEditText mEtCarCood;

    /**
     * Built on first use and then reused; its items are set again on each open.
     */
    public SingleChoiceDialog gunDialog;
    //抢号类型
    @BindView(R.id.tv_select_qiang)
    public TextView mTvSelectQiang;

    /**
     * Built on the first product tap and reused. Its listener copies the picked product's unit,
     * price and map into the fields and views below.
     */
    public SingleChoiceDialog goodsDialog;
    //车辆和商品选项
    public List<ChoiceItem> truckItems = new ArrayList<>();
    /**
     * Product choices, rebuilt on each fillShopInfo. Each item carries the full goods map as its
     * info, which the goods dialog listener reads back.
     */
    public List<ChoiceItem> goodsItems = new ArrayList<>();

    @BindView(R.id.tv_select_goods)
    public TextView mTvSelectGoods;
    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_to_add_oil2;
    }
    public List<ChoiceItem> gunItems = new ArrayList<>();

    //单价和单位
    @BindView(R.id.tv_price_unit)
    public TextView mTvPriceUnit;

    //付款金额和数量
    @BindView(R.id.et_pay_amount)
    public MyEditText mEtPayAmount;
    @BindView(R.id.tv_count_num)
    public TextView mTvCountNum;
    @BindView(R.id.ll_amount_layout)
    public LinearLayout mLlAmountLayout;
    @BindView(R.id.tv_desc_hint)
    public TextView mTvDescHint;
    @BindView(R.id.et_desc_order)
    public MyEditText mEtDescOrder;
    //账户余额
    @BindView(R.id.tv_balance_hint)
    public TextView mTvBalanceHint;
    @BindView(R.id.tv_balance_num)
    public BoldTextView mTvBalanceNum;

    //商品价格
    public double discountPrice;
    /**
     * Appended to the shown quantity and price. It stays empty, and discountPrice stays 0, until a
     * product is preselected or picked.
     */
    public String goodsUnit="";
    /**
     * A new dialog is built for every payment attempt, with the amount text as it is at that
     * moment.
     */
    public PayPwdDialog payPwdDialog;
    public ConfirmDialog2 distanceDialog;
    /**
     * False until checkPayPwd gets a true answer. A tap on confirm before that reply arrives is
     * treated as no password set.
     */
    public Boolean payPwdSet = false;

    @Override
    public boolean needLogin() {
        return false;
    }
    @Override
    public void initData() {
        // The isScan extra picks which request key carries the id, secretShopId or shopId. The
        // request is asynchronous, so the screen fills in later through fillShopInfo.
        loadShopInfo(getIntent().getStringExtra("shopId"),getIntent().getBooleanExtra("isScan",false));
        // Eight fixed gun choices. The first is shown at once, so the gun label is non-empty and
        // submitOrder normally sends gunNum.
        gunItems=new ArrayList<>();
        gunItems.add(new ChoiceItem("1#油枪"));
        gunItems.add(new ChoiceItem("2#油枪"));
        gunItems.add(new ChoiceItem("3#油枪"));
        gunItems.add(new ChoiceItem("4#油枪"));
        gunItems.add(new ChoiceItem("5#油枪"));
        gunItems.add(new ChoiceItem("6#油枪"));
        gunItems.add(new ChoiceItem("7#油枪"));
        gunItems.add(new ChoiceItem("8#油枪"));
        mTvSelectQiang.setText(gunItems.get(0).getName());

    }
    @Override
    public void initViews() {
        super.initViews();
        setTitleText("油气站");
        initTitleBar();
        // The "*" text is a placeholder; every caller replaces the content with setContentText before
        // show(). Confirm always finishes the activity, for both distance and location-failure
        // messages.
        distanceDialog = new ConfirmDialog2(this)
                .setConfirmText("返回")
                .setTitleText("提示")
                .setContentText("距离加油站*公里，请联系加油员进行付款！")
                .setOnConfirmListener(new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void onResult(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            finish();
                        }
                    }
                });

    }
    @Override
    public void initListeners() {
        super.initListeners();
        //付款金额监听
        mEtPayAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Quantity stays 0 when parsing fails, so an empty field shows 0 followed by the
                // unit.
                double quantity = 0;
                try {
                    // Quantity is amount divided by the selected unit price, e.g. 300 / 7.5 = 40.
                    // Empty or non-numeric text throws NumberFormatException, so quantity stays 0. A
                    // discountPrice of 0 throws nothing here; double division yields Infinity or
                    // NaN.
                    quantity = Double.valueOf(s.toString()) / discountPrice;
                } catch (Exception e) {

                }
                // The text is formatted by TextUtil.getDouble3. The tag keeps the raw double,
                // which submitOrder sends as goodsNum, and it stays null until the first edit.
                mTvCountNum.setText(TextUtil.getDouble3(quantity) + goodsUnit);
                mTvCountNum.setTag(quantity);
            }
        });

    }
    @OnClick({R.id.tv_navigation, R.id.tv_call_phone,
            R.id.tv_select_goods,R.id.tv_select_qiang,R.id.tv_sure})
    public void onClick(View v) {
        // Navigating, calling and paying need the shop that loadShopInfo fills.
        if (shopInfo == null && (v.getId() == R.id.tv_navigation || v.getId() == R.id.tv_call_phone || v.getId() == R.id.tv_sure)) {
            showToastMessage("请重新获取数据");
            return;
        }
        // Only the navigation, phone and confirm cases need shopInfo. The gun and product pickers
        // work before the shop loads.
        switch (v.getId()) {
            case R.id.tv_navigation:
                //导航
                showNavDialog(shopInfo);
                break;
            case R.id.tv_call_phone:
                //打电话
                if (!TextUtils.isEmpty(shopInfo.getAllString("shopConnectorTel"))) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is involved.
                    Intent intent=new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"+(shopInfo.getAllString("shopConnectorTel"))));
                    currentActivityContext().startActivity(intent);
                }else {
                    showToastMessage("站点未留电话");
                }
                break;
            case R.id.tv_select_qiang:
                //选择抢号
              if(gunDialog==null){
                  gunDialog=new SingleChoiceDialog(this)
                          .setTitleText("选择抢号")
                          .setOutsideCancelable(false)
                          .setListener(new SingleChoiceDialog.ChoiceListener() {
                              @Override
                              public void onSelected(String name, Object info) {
                                  mTvSelectQiang.setText(name);
                              }
                          });
              }
              gunDialog.setItems(gunItems);
              gunDialog.showDialog();
                break;

            case R.id.tv_select_goods:
                if(goodsDialog==null){
                    goodsDialog=new SingleChoiceDialog(this)
                            .setTitleText("选择商品")
                            .setOutsideCancelable(false)
                            .setListener(new SingleChoiceDialog.ChoiceListener() {
                                @Override
                                public void onSelected(String name, Object info) {
                                    // Info is the goods map attached at fillShopInfo. A null info
                                    // leaves the current selection unchanged.
                                    DataMap<String,Object> infoMap= (DataMap<String, Object>) info;
                                    if(infoMap!=null){
                                        goodsUnit=infoMap.getAllString("goodsUnit");
                                        discountPrice=infoMap.getDouble("goodsDiscountPrice");
                                        mTvSelectGoods.setText(infoMap.getAllString("goodsName"));
                                        mTvSelectGoods.setTag(infoMap);
                                        mTvPriceUnit.setText("¥ " +TextUtil.getDouble( discountPrice) + "/" + goodsUnit);
                                        // Set again so that the watcher recomputes the quantity at the new price.
                                        mEtPayAmount.setText(mEtPayAmount.getText());
                                    }
                                }
                            });
                }
                goodsDialog.setItems(goodsItems);
                goodsDialog.showDialog();
                break;

            case R.id.tv_sure:
                // A latitude or longitude of exactly 0 counts as no location fix, and payment is
                // blocked with the location-failure message.
                if(Constant.upLat!=0&&Constant.upLon!=0){
                    LatLng latLng1 = new LatLng( shopInfo.getDouble("shopLatitude"), shopInfo.getDouble("shopLongitude" ));
                    LatLng latLng2 = new LatLng(Constant.upLat, Constant.upLon);
                    // calculateLineDistance gives metres, so dividing by 1000 gives km. For
                    // example, 2500 m becomes 2.5, which is over 2 and shows the dialog; exactly
                    // 2.0 km goes on to payment.
                    float distance = AMapUtils.calculateLineDistance(latLng1, latLng2)/ 1000;
                    if(distance>2){
                        distanceDialog.setContentText("距离加油站" + TextUtil.getDouble(distance) + "公里，请联系加油员进行付款！").show();
                    }else {
                        // Without a known password, the user is sent to set one and nothing is
                        // paid. onResume rechecks the password on return, so the next tap can
                        // proceed.
                        if (!payPwdSet) {
                            new ConfirmDialog2(this)
                                    .setConfirmText("确定")
                                    .setTitleText("支付密码")
                                    .setContentText("您还未设置支付密码，请设置密码。")
                                    .setOnConfirmListener(new ConfirmDialog2.ConfirmDialogListener() {
                                        @Override
                                        public void onResult(Dialog dialog, boolean confirm) {
                                            if (confirm) {
                                                SettingPayPwdActivity.start(ScanToAddOilActivity2.this, 2);
                                            }
                                        }
                                    }).show();
                            return;
                        }

                        // The form is not validated here. The amount, truck and product checks
                        // happen in submitOrder, after the password has been entered.
                        payPwdDialog = new PayPwdDialog(this)
                                .setTitleText("请输入支付密码")
                                .setAmount(ViewUtil.getViewString(mEtPayAmount))
                                .setListener(new PayPwdDialog.PayPwdDialogListener() {
                                    @Override
                                    public void onForgetPassword(Dialog dialog) {
                                        SettingPayPwdActivity.start(ScanToAddOilActivity2.this, 2);
                                    }

                                    @Override
                                    public void onPasswordInput(Dialog dialog, String payPwd, PayPwdInfo info) {
                                        // submitOrder only starts an asynchronous request, so the
                                        // dialog closes before any reply. A failed validation
                                        // still closes it, after showing a toast.
                                        submitOrder(payPwd);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onCheckChanged(Dialog dialog, boolean cancel) {

                                    }
                                });
                        payPwdDialog.show();

                        }


                }else {
                    mTvDistance.setText("距您：**");
                    distanceDialog.setContentText("定位失败，请返回重试").show();
                }
                break;

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //检查支付密码
        checkPayPwd();
        // The display name prefers the nickname, then the ID name, then the driver name, and falls
        // back to the phone number. For example, an empty nickname and an ID name of "A" show "A".
        String nameTel=Constant.mPreManager.getUserTel();
        if(!Constant.mPreManager.getNickName().isEmpty()){
            nameTel=Constant.mPreManager.getNickName();
        }else if(!Constant.mPreManager.getIdName().isEmpty()){
            nameTel=Constant.mPreManager.getIdName();
        }else if(!Constant.mPreManager.getDriverName().isEmpty()){
            nameTel=Constant.mPreManager.getDriverName();
        }
        mTvNamePerson.setText(nameTel);
        mTvTelephonePerson.setText(Constant.mPreManager.getUserTel());
    }


    /**
     * Posts with no parameters. Failures only run the base callback handling, so payPwdSet keeps
     * its previous value.
     */
    public final void checkPayPwd() {
        HttpParams httpParams = new HttpParams();
        OkGo.<ApiResponse<Boolean>>post("https://freight-api.example/login/checkPayPwd").params(httpParams)
                .execute(new JsonCallback<ApiResponse<Boolean>>(this, true) {
            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
            }

            @Override
            public void onFail(int errCode, String errorMsg) {
                super.onFail(errCode, errorMsg);
            }

            @Override
            public void onSuccess(Response<ApiResponse<Boolean>> response, String msg) {
                // Overwrites the flag with the server's answer on each successful check; no
                // data counts as no pay password.
                payPwdSet=Boolean.TRUE.equals(response.body().getData());
            }
        });
    }


    /**
     * The checks run in a fixed order, and the first failure shows its toast and stops. Only a
     * fully valid form fills the template maps and posts the order.
     */
    public final void submitOrder(String payPwd) {
        if (TextUtils.isEmpty(payPwd)){
            showToastMessage("请输入支付密码");
            return;
        }

        if (beanData==null){
            showToastMessage("数据加载异常，请返回重试");
            return;
        }
        if (shopInfo==null){
            showToastMessage("请重新获取数据");
            return;
        }
        if (ViewUtil.isNull(mEtCarCood)) {
            showToastMessage("请选择车辆");
            return;
        }
        if (mTvSelectGoods.getTag() == null) {
            showToastMessage("请选择商品");
            return;
        }
        if ( TextUtils.isEmpty(mEtPayAmount.getText().toString())) {
            showToastMessage("请输入加油金额");
            return;
        }
        // This tag is set by the amount watcher, so it is null only if the amount field has never
        // changed since the screen opened.
        if (mTvCountNum.getTag() == null) {
            showToastMessage("请输入加注数量");
            return;
        }
        HttpParams httpParams = new HttpParams();
        // consumeParams and payParams were read from beanData in loadShopInfo. The values put into
        // them are expected to reach the server through the serialized beanData.
        payParams.put("payPwd",payPwd);
        consumeParams.put("truckNum", ViewUtil.getViewString(mEtCarCood));
        consumeParams.put("goodsName", ViewUtil.getViewString(mTvSelectGoods));
        // The tag is the goods map set by fillShopInfo or the goods dialog, so it carries the id,
        // price, unit and discount fields read below.
        DataMap<String,Object> goods= (DataMap<String, Object>) mTvSelectGoods.getTag();
        consumeParams.put("goodsId",goods.getAllString("goodsId"));
        // The goodsUnit key is filled from goodsPrice, and the goods unit itself goes under the
        // unit key.
        consumeParams.put("goodsUnit",goods.getAllString("goodsPrice"));
        consumeParams.put("unit",goods.getAllString("goodsUnit"));
        consumeParams.put("discountId",goods.getAllString("discountId"));
        consumeParams.put("discountName",goods.getAllString("discountName"));
        beanData.put("shopGoods",goods);
        consumeParams.put("carrierId", Constant.mPreManager.getUserId());
        // The raw quantity, the amount divided by discountPrice, taken from the count tag and not
        // from its formatted text.
        consumeParams.put("goodsNum", mTvCountNum.getTag());
        consumeParams.put("payAmount", ViewUtil.getViewString(mEtPayAmount));
        consumeParams.put("consumeDesc", ViewUtil.getViewString(mEtDescOrder));

        if (!TextUtils.isEmpty(ViewUtil.getViewString(mTvSelectQiang))) {
            consumeParams.put("gunNum", ViewUtil.getViewString(mTvSelectQiang));
        }
        consumeParams.put("payWay", 3);
        payParams.put("userTel", Constant.mPreManager.getUserTel());
        httpParams.put("formId", 2030121);
        // The whole template, including the nested shopGoods and the filled maps, is sent as one
        // JSON string next to the fixed formId.
        httpParams.put("json", JsonUtil.toJson(beanData));
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://freight-api.example/v1/app/model/doUpsert").params(httpParams)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, true) {

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);

            }

            @Override
            public void onFail(int errCode, String errorMsg) {
                super.onFail(errCode, errorMsg);
            }

            @Override
            public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                // The data is passed on as JSON to the record screen. A null value is serialized
                // as is.
                DataMap<String, Object> data = response.body().getData();
                showToastMessage(msg);
                // The message is shown in every case. Only a true status posts event 2008, opens
                // the account record details with the response data and closes this screen.
                if (response.body().isStatus()) {
                    EventBus.getDefault().post(new MessageEvent(2008));
                    AccountRecordDetailsActivity.start(ScanToAddOilActivity2.this, 1, JsonUtil.toJson(data));
                    ScanToAddOilActivity2.this.finish();
                }
            }
        });

    }

    /**
     * isCode chooses whether the id is sent as secretShopId, from a scanned code, or as shopId.
     * The carrier id always goes along.
     */
    public void loadShopInfo(String shopId, boolean isCode) {
        HttpParams httpParams = new HttpParams();
        if (isCode) {
            httpParams.put("secretShopId", shopId);
        } else {
            httpParams.put("shopId", shopId);
        }
        httpParams.put("carrierId", Constant.mPreManager.getUserId());
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://freight-api.example/v1/app/shop/consumeByQRCode").params(httpParams)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, true) {


            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
            }

            @Override
            public void onFail(int errCode, String errorMsg) {
                super.onFail(errCode, errorMsg);
            }

            @Override
            public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                DataMap<String, Object> data = response.body().getData();
                // A failed lookup, such as an invalid scanned code, may answer with no data.
                if (data == null) {
                    showToastMessage(msg);
                    return;
                }
                // The reply's "trunks" list holds the user's trucks, and its "bean" map is the
                // order template whose nested maps submitOrder fills.
                truckList = data.getList("trunks");
                shopInfo = data.getMap("shopInfo");
                beanData= data.getMap("bean");
                consumeParams= beanData.getMap("shopConsume");
                payParams=beanData.getMap("carrier");
                carrierAccount=beanData.getMap("carrierAccount");
                // Runs last, after carrierAccount is set, because fillShopInfo reads the trucks,
                // the goods and carrierAccount.
                fillShopInfo(shopInfo);
            }
        });
    }

    /**
     * The isCode flag travels as the "isScan" extra that initData reads.
     */
    public static void start(Activity activity, String shopId, boolean isCode) {
        Intent intent = new Intent(activity, ScanToAddOilActivity2.class);
        intent.putExtra("shopId", shopId);
        intent.putExtra("isScan", isCode);
        activity.startActivity(intent);
    }

    /**
     * 判断是否安装目标应用
     *
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public final boolean isAppInstalled(String packageName) {
        // Asks the package manager whether the package is installed.
        try {
            // Flag 0 asks for no extra package details. Only whether the lookup throws matters.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 调用高德地图客户地端app
    public final void navigateByAmap(double slat, double slon, double dlat, double dlon, String dname) {
        try {
            // 导航
            Intent intent = Intent.getIntent("androidamap://route?sourceApplication=softname&slat="
                    + slat + "&slon=" + slon + "&sname=当前位置&dlat=" + dlat + "&dlon=" + dlon
                    + "&dname=" + dname + "&dev=0&m=0&t=0");
            // With the AMap app installed, the route opens in it. Otherwise a web page opens in
            // the browser through ACTION_VIEW.
            if (isAppInstalled("com.autonavi.minimap")) {
                startActivity(intent); // 启动调用
                showToastMessage("高德地图正在启动");
            } else {
                showToastMessage("高德地图没有安装");
                Intent intent2 = new Intent();
                intent2.setData(Uri
                        .parse("http://daohang.amap.com/index.php?id=201&CustomID=YOUR_CUSTOM_ID"));
                intent2.setAction(android.content.Intent.ACTION_VIEW);
                startActivity(intent2); // 启动调用
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    // 调用百度地图客户地端app
    public final void navigateByBaidu(double slat, double slon, double dlat, double dlon, String dname) {
        try {
            // Both points are converted before the install check. Only the app URI uses the
            // converted values, while the web fallback gets the raw coordinates.
            double[] upLatLng = convertCoordinate(slat, slon);
            double[] destLatLng = convertCoordinate(dlat, dlon);
            // As in navigateByAmap, the app is used when installed and the web directions page
            // otherwise. Any exception is logged, and nothing opens.
            if (isAppInstalled("com.baidu.BaiduMap")) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("baidumap://map/direction?origin=name:当前位置|latlng:" + upLatLng[0] + "," + upLatLng[1]
                        + "&destination=name:" + dname + "|latlng:" + destLatLng[0] + "," + destLatLng[1] + "&mode=driving&sy=3&index=0&target=1"));
                startActivity(intent);
            } else {
                showToastMessage("百度地图没有安装");
                Intent intent = new Intent();
                intent.setData(Uri.parse("http://api.map.baidu.com/direction?origin=latlng:"
                        + slat + "," + slon + "|name:当前位置&destination=" + dlat + "," + dlon
                        + "&address=" + dname + "&mode=driving&output=html&src=webapp.baidu.openAPIdemo"));
                intent.setAction(android.content.Intent.ACTION_VIEW);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 坐标转换，52.35987755982988 即 PI * 3000 / 180
    public final double[] convertCoordinate(double lat, double lng) {
        // x holds the longitude and y the latitude, matching the formula's (lng, lat) order.
        double x = lng, y = lat;
        // Bends the point by a tiny angle- and radius-dependent amount, then adds fixed offsets.
        // Example: lat 0, lng 0 gives z 0 and theta 0.000003, so the result is {0.006, 0.0065}.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        double sLng = z * Math.cos(theta) + 0.0065;
        double sLat = z * Math.sin(theta) + 0.006;
        // Index 0 holds the latitude and index 1 the longitude, the argument order.
        return new double[]{sLat, sLng};
    }

    //填充站点资料
    public final void fillShopInfo(DataMap<String, Object> shopInfo) {
        // The image loads only when a URL is present, passing a local icon resource as well.
        // Otherwise the banner keeps whatever the layout shows.
        if (!TextUtils.isEmpty(shopInfo.getAllString("shopPicUrl"))) {
            ImageGlideUtil.instance(currentActivityContext()).loadUrlImage(shopInfo.getAllString("shopPicUrl"), mIvBannerOil, R.mipmap.home_shopping_icon);
        }
        mTvShopName.setText(shopInfo.getAllString("shopName"));
        mTvShopAddress.setText(shopInfo.getAllString("shopAddress"));
        // Same 2 km rule as the confirm button, but this message asks the user to check the
        // station. Confirming it still finishes the activity.
        if(Constant.upLat!=0&&Constant.upLon!=0){
            LatLng latLng1 = new LatLng( shopInfo.getDouble("shopLatitude"), shopInfo.getDouble("shopLongitude" ));
            LatLng latLng2 = new LatLng(Constant.upLat, Constant.upLon);
            float distance = AMapUtils.calculateLineDistance(latLng1, latLng2)/ 1000;
            mTvDistance.setText("距您：" + TextUtil.getDouble(distance) + "km");
            if(distance>2){
                distanceDialog.setContentText("距离加油站" + TextUtil.getDouble(distance) + "公里，请您再次核实加油站！").show();
            }
        }else {
            mTvDistance.setText("距您：**");
            distanceDialog.setContentText("定位失败，请返回重试").show();
        }

        // Builds the truck choices and fills the plate field with the first truck's plate, which
        // submitOrder sends as truckNum.
        if (truckList != null) {
            truckItems.clear();
            for (DataMap<String, Object> bean : truckList) {
                DataMap<String, Object> map = new DataMap<>();
                map.put("name", bean.getAllString("truckPlateNum"));
                map.put("value", bean.getAllString("truckPlateNum"));
                truckItems.add(new ChoiceItem(map.getAllString("name"), map));
            }
            if (truckList.size() >= 1) {
                mEtCarCood.setText(truckList.get(0).getAllString("truckPlateNum"));
            }
        }
        // The product choices are rebuilt from the shop's goodsInfo. The first product is
        // preselected with its unit, price and tag, so submitOrder finds a product even if the
        // picker is never opened.
        goodsItems.clear();
        //商品列表
        List<DataMap<String, Object>> goodsInfo= shopInfo.getList("goodsInfo");
        for (DataMap<String, Object> bean :  goodsInfo) {
            DataMap<String, Object> gs = new DataMap<>();
            gs.put("name", bean.getString("goodsName"));
            gs.put("value", bean);
            goodsItems.add(new ChoiceItem(bean.getString("goodsName"), bean));
        }

        // With an empty list, nothing is selected, and submitOrder later stops at the product
        // check.
        if (goodsInfo.size() >= 1) {
            goodsUnit=goodsInfo.get(0).getAllString("goodsUnit");
            discountPrice=goodsInfo.get(0).getDouble("goodsDiscountPrice");
            mTvSelectGoods.setText(goodsInfo.get(0).getAllString("goodsName"));
            mTvSelectGoods.setTag(goodsInfo.get(0));
            mTvPriceUnit.setText("¥ " +TextUtil.getDouble( discountPrice) + "/" + goodsUnit);
        }
        //设置加油金额
        mEtPayAmount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new NumberInputFilter(this, carrierAccount.getDouble("lngAmount"), false)});
        mTvBalanceNum.setText("¥ " + carrierAccount.getDouble("lngAmount"));
    }

    // 选择导航类型
    public SingleChoiceDialog navDialog;
    /**
     * The two navigation choices are rebuilt on each call. The dialog and its listener are built
     * once, so the listener keeps the shop passed in on the first call.
     */
    public final void showNavDialog(final DataMap<String, Object> shop) {
        List<ChoiceItem> itemList = new ArrayList<>();
        itemList.add(new ChoiceItem("高德地图"));
        itemList.add(new ChoiceItem("百度地图"));
        if (navDialog == null) {
            navDialog = new SingleChoiceDialog(this).setTitleText("选择导航应用")
                    .setOutsideCancelable(false).setListener(new SingleChoiceDialog.ChoiceListener() {
                        @Override
                        public void onSelected(String item, Object info) {
                            // The start point is the stored current position at the moment of the
                            // tap. The destination comes from the shop's coordinates and address.
                            if ("高德地图".equals(item)) {
                                navigateByAmap(
                                        Constant.upLat, Constant.upLon,
                                        shop.getDouble("shopLatitude"),
                                        shop.getDouble("shopLongitude"),
                                        shop.getAllString("shopAddress"));
                            } else if ("百度地图".equals(item)) {
                                navigateByBaidu(
                                        Constant.upLat,
                                        Constant.upLon,
                                        shop.getDouble("shopLatitude"),
                                        shop.getDouble("shopLongitude"),
                                        shop.getAllString("shopAddress"));
                            }

                        }
                    });
        }
        navDialog.setItems(itemList);
        navDialog.showDialog();
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }
}
