/*
 * Shows a fuel station, found by a scanned code or by id, and lets the driver pick a product, a
 * nozzle and an amount, then pay for fuel from the account balance after entering a pay password.
 * initData starts loadShopByCode, whose callback stores the shop, the truck list and the order
 * template in fields and passes the shop to fillShopInfo, which fills the views and the product
 * list. Typing an amount runs a watcher that divides it by the chosen product's price and keeps
 * the quantity in the count view's tag. Pressing confirm checks the distance to the station and
 * the pay-password flag that checkPayPwd sets on each resume, then opens a password dialog whose
 * input goes to submitOrder, which writes the form into the order template and posts it.
 * Navigation hands the station's position to an installed map app or to a web page.
 */
package com.my.freight.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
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
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.widget.choice.ChoiceItem;
import shared.freight.core.base.widget.choice.SingleChoiceDialog;
import shared.freight.core.base.widget.dialog.ConfirmDialog2;
import shared.freight.core.base.widget.dialog.PayPwdDialog;
import shared.freight.core.base.util.ColorUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 加油站加油业务界面类
 */
public class ScanToAddOilActivity extends BaseActivity {

    @BindView(R.id.appbar)
    public AppBarLayout appbar;
    @BindView(R.id.tv_call_phone)
    public TextView mTvCallPhone;
    @BindView(R.id.tv_distance)
    public TextView mTvDistance;
    @BindView(R.id.tv_navigation)
    public TextView mTvNavigation;
    @BindView(R.id.iv_banner_oil)
    public ImageView mIvBannerOil;
    @BindView(R.id.tv_shop_name)
    public BoldTextView mTvShopName;
    @BindView(R.id.tv_shop_address)
    public TextView mTvShopAddress;
    @BindView(R.id.tv_select_goods)
    public TextView mTvSelectGoods;
    @BindView(R.id.tv_price_unit)
    public TextView mTvPriceUnit;
    @BindView(R.id.tv_balance_hint)
    public TextView mTvBalanceHint;
    @BindView(R.id.tv_balance_num)
    public BoldTextView mTvBalanceNum;
    @BindView(R.id.et_pay_amount)
    public MyEditText mEtPayAmount;
    @BindView(R.id.tv_desc_hint)
    public TextView mTvDescHint;
    @BindView(R.id.et_desc_order)
    public MyEditText mEtDescOrder;
    @BindView(R.id.tv_name_person)
    public BoldTextView mTvNamePerson;
    @BindView(R.id.tv_telephone_person)
    public MarqueeText mTvTelephonePerson;
    @BindView(R.id.tv_login)
    public TextView mTvLogin;

    @BindView(R.id.tv_dingweidian)
    public TextView mDingweidian;
    @BindView(R.id.rg_check_box)
    public RadioGroup rGCheckBox;

    @BindView(R.id.et_car_cood)
    public PlateEditText mEtCarCood;
    @BindView(R.id.tv_select_qiang)
    public TextView mTvSelectQiang;
    @BindView(R.id.tv_count_num)
    public TextView mTvCountNum;
    @BindView(R.id.ll_amount_layout)
    public LinearLayout mLlAmountLayout;

    /**
     * Shared notice dialog whose confirm button closes the screen; its text is replaced before
     * each show, either for a failed location fix or for a station farther than 1 km away.
     */
    public ConfirmDialog2 alertDialog;
    /**
     * Each choice dialog is created on first use and then reused; its items are set again before
     * every show.
     */
    public SingleChoiceDialog navDialog, goodsDialog, gunDialog;
    public PayPwdDialog payDialog;
    /**
     * Order template taken from the bean of the load response; submitOrder fills it and sends it
     * as JSON. It is null until the load succeeds.
     */
    public DataMap<String,Object> orderBean;
    /**
     * Discounted price of the selected product, used as the divisor for the quantity; it stays 0
     * until a product is loaded or chosen.
     */
    public double goodsPrice;
    public List<ChoiceItem> carList = new ArrayList<>();
    public List<ChoiceItem> goodsList = new ArrayList<>();
    public List<ChoiceItem> gunList = new ArrayList<>();
    /**
     * Whether the account has a pay password, refreshed by checkPayPwd on each resume; it is false
     * until the first answer arrives.
     */
    public Boolean payPwdSet = false;
    public List<DataMap<String,Object>> trunkList;
    /**
     * Parts of the load response: shopConsume, carrierInfo and carrierAccount are read from inside
     * orderBean.
     */
    public DataMap<String,Object> shopInfo,shopConsume,carrierInfo,carrierAccount;
    /**
     * Unit label of the selected product, added after both the quantity and the price.
     */
    public String goodsUnit = "";
    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_to_add_oil;
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("油气站");
        initTitleBar();
        // Built here so that fillShopInfo and the confirm button can show it; its placeholder text
        // is replaced before each of those shows.
        alertDialog = new ConfirmDialog2(this).setConfirmText("返回").setTitleText("提示")
                .setContentText("距离加油站*公里，请联系加油员进行付款！").setOnConfirmListener(new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void onResult(Dialog dialog, boolean confirm) {
                        if(confirm)finish();
                    }
                });
    }

    @Override
    public void initData() {
        // The shop lookup is asynchronous, so the nozzle list below is filled before its callback
        // runs. isScan decides whether the extra is sent as a scanned code or as a plain shop id.
        loadShopByCode(getIntent().getStringExtra("shopId"),getIntent().getBooleanExtra("isScan",false));
        gunList = new ArrayList<>();
        // Fixed choice of eight nozzles; the first one is shown as the default.
        gunList.add(new ChoiceItem("1#油枪"));
        gunList.add(new ChoiceItem("2#油枪"));
        gunList.add(new ChoiceItem("3#油枪"));
        gunList.add(new ChoiceItem("4#油枪"));
        gunList.add(new ChoiceItem("5#油枪"));
        gunList.add(new ChoiceItem("6#油枪"));
        gunList.add(new ChoiceItem("7#油枪"));
        gunList.add(new ChoiceItem("8#油枪"));
        mTvSelectQiang.setText(gunList.get(0).getName());
    }



    @Override
    public void initListeners() {
        super.initListeners();
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fades in the tab bar's background as the app bar collapses: alpha is |offset|
                // over the scroll range, so an offset of -150 in a range of 300 gives 0.5, 0 when
                // expanded and 1 when fully collapsed.
                rGCheckBox.setBackgroundColor(ColorUtil.getAlphaColor(Color.parseColor("#465182"),
                        Math.abs(verticalOffset * 1f) / appBarLayout.getTotalScrollRange()));
            }
        });
        mEtPayAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-numeric text makes parsing throw, which leaves the quantity at 0.
                double quantity = 0;
                try {
                    // Quantity is the amount divided by the unit price, so 300 at 6.00 per unit
                    // gives 50.
                    quantity = Double.valueOf(s.toString())/goodsPrice;
                }catch (Exception ex) {}
                mTvCountNum.setText(TextUtil.getDouble3(quantity) + goodsUnit);
                // submitOrder sends this raw quantity, not the formatted text, as goodsNum. The
                // tag is set on every change, so it is null only if the amount was never edited.
                mTvCountNum.setTag(quantity);

            }
        });
    }




    @OnClick({R.id.tv_call_phone, R.id.tv_sure, R.id.tv_navigation, R.id.tv_select_goods,R.id.tv_select_qiang})
    public void onClick(View view) {
        // Calling, navigating and paying need the shop that loadShopByCode fills.
        if (shopInfo == null && (view.getId() == R.id.tv_call_phone || view.getId() == R.id.tv_navigation || view.getId() == R.id.tv_sure)) {
            showToastMessage("请重新获取数据");
            return;
        }
        switch (view.getId()) {
            case R.id.tv_call_phone:
                // With no phone number on file the dialer does not open, and a toast is shown
                // instead.
                if (!TextUtils.isEmpty(shopInfo.getAllString("shopConnectorTel")))
                {
                    Intent intentPhone = new Intent(Intent.ACTION_DIAL);
                    intentPhone.setData(Uri.parse("tel:" + shopInfo.getAllString("shopConnectorTel")));
                    currentActivityContext().startActivity(intentPhone);
                }
                else
                    showToastMessage("站点未留电话");
                break;
            case R.id.tv_navigation:
                showNavigationDialog(shopInfo);
                break;
            case R.id.tv_select_goods:
                if (goodsDialog == null) {
                    goodsDialog = new SingleChoiceDialog(ScanToAddOilActivity.this).setTitleText("选择商品")
                            .setOutsideCancelable(false).setListener(new SingleChoiceDialog.ChoiceListener() {
                        @Override
                        public void onSelected(String name, Object tag) {
                            // The tag is the goods map that fillShopInfo attached to each choice
                            // item.
                            DataMap<String, Object> map = (DataMap<String, Object>) tag;
                            if (map != null) {
                                goodsUnit = map.getAllString("goodsUnit");
                                goodsPrice = map.getDouble("goodsDiscountPrice");
                                mTvSelectGoods.setText(map.getAllString("goodsName"));
                                // The tag keeps the full goods map for submitOrder, which reads
                                // the ids and the discount from it.
                                mTvSelectGoods.setTag(map);
                                mTvPriceUnit.setText("¥ " + TextUtil.getDouble(goodsPrice) + "/" + goodsUnit);
                                // Set again so that the watcher recomputes the quantity at the new price.
                                mEtPayAmount.setText(mEtPayAmount.getText());
                            }
                        }
                    });
                }
                // goodsList stays empty until the shop has loaded, so before that the dialog shows
                // no choices.
                goodsDialog.setItems(goodsList);
                goodsDialog.showDialog();
                break;
            case R.id.tv_select_qiang:
                if (gunDialog == null) {
                    gunDialog = new SingleChoiceDialog(ScanToAddOilActivity.this).setTitleText("选择抢号")
                            .setOutsideCancelable(false).setListener(new SingleChoiceDialog.ChoiceListener() {
                        @Override
                        public void onSelected(String name, Object tag) {
                            // Only the display text is kept; submitOrder reads the nozzle back
                            // from this view.
                            mTvSelectQiang.setText(name);
                        }
                    });
                }
                gunDialog.setItems(gunList);
                gunDialog.showDialog();
                break;
            case R.id.tv_sure:

                // A zero in either coordinate counts as no location fix, so payment is refused.
                if (Constant.upLat == 0 ||  Constant.upLon == 0)
                {
                    mTvDistance.setText("距您：**");
                    alertDialog.setContentText("定位失败，请返回重试").show();
                }
                else {
                    LatLng latLng1 = new LatLng(shopInfo.getDouble("shopLatitude"), shopInfo.getDouble("shopLongitude"));
                    LatLng latLng2 = new LatLng(Constant.upLat, Constant.upLon);
                    // The map library returns metres; dividing by 1000 gives kilometres, so 1500 m
                    // becomes 1.5, which is over 1 km and blocks payment.
                    float distance = AMapUtils.calculateLineDistance(latLng1, latLng2) / 1f;
                    distance = distance / 1000;
                    if (distance > 1) {
                        alertDialog.setContentText("距离加油站" + TextUtil.getDouble(distance) + "公里，请联系加油员进行付款！").show();
                    }
                    else{
                        // payPwdSet holds the last checkPayPwd answer; if that answer has not
                        // arrived yet, the user is asked to set a password.
                        if (!payPwdSet) {
                            new ConfirmDialog2(this).setConfirmText("确定").setTitleText("支付密码")
                                    .setContentText("您还未设置支付密码，请设置密码。").setOnConfirmListener(new ConfirmDialog2.ConfirmDialogListener() {
                                @Override
                                public void onResult(Dialog dialog, boolean confirm) {
                                    if (confirm)
                                        SettingPayPwdActivity.start(ScanToAddOilActivity.this,2);
                                }
                            }).show();
                        } else {

                            // A new dialog is built on each press and shows the amount typed so
                            // far; the order itself is checked only after the password is entered.
                            payDialog = new PayPwdDialog(this).setTitleText("请输入支付密码").setAmount(ViewUtil.getViewString(mEtPayAmount)).
                                    setListener(new PayPwdDialog.PayPwdDialogListener() {
                                        @Override
                                        public void onForgetPassword(Dialog dialog) {
                                            SettingPayPwdActivity.start(ScanToAddOilActivity.this,2);
                                        }

                                        @Override
                                        public void onPasswordInput(Dialog dialog, String pwd, PayPwdInfo info) {
                                            // submitOrder runs its own checks and may stop with
                                            // just a toast; the dialog is dismissed either way.
                                            submitOrder(pwd);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCheckChanged(Dialog dialog, boolean cancel) {
                                        }
                                    });
                            payDialog.show();

                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume so the flag also covers a password set in SettingPayPwdActivity
        // before returning here.
        checkPayPwd();
        // The display name falls back in this order: nickname, id name, driver name, then the
        // phone number.
        String nickname = Constant.mPreManager.getUserTel();
        if (!Constant.mPreManager.getNickName().isEmpty()) {
            nickname = Constant.mPreManager.getNickName();
        } else if (!Constant.mPreManager.getIdName().isEmpty()) {
            nickname = Constant.mPreManager.getIdName();
        } else if (!Constant.mPreManager.getDriverName().isEmpty())
            nickname = Constant.mPreManager.getDriverName();
        mTvNamePerson.setText(nickname);
        mTvTelephonePerson.setText(Constant.mPreManager.getUserTel());
    }

    public final void checkPayPwd(){
        HttpParams params = new HttpParams();
        // The request sends no parameters; the answer's data is read as a boolean.
        OkGo.<ApiResponse<Boolean>>post("https://api.freight-app.example/login/checkPayPwd")
                .params(params).execute(new JsonCallback<ApiResponse<Boolean>>(this,true) {
            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }

            @Override
            public void onSuccess(Response<ApiResponse<Boolean>> response, String msg) {

                // A response with no data counts as no pay password.
                payPwdSet = Boolean.TRUE.equals(response.body().getData());
            }
        });
    }

    // 转换为百度地图导航使用的坐标
    public final double[] convertCoordinate(double lat, double lng){
        double X_PI = 52.35987755982988;
        double values[] = new double[2];
        // lng is used as x and lat as y: z is the radius and theta the angle, each nudged by a
        // small sine or cosine term, then turned back with fixed offsets. For (0, 0), z is 0 and
        // theta is 3e-06, so the result is [0.006, 0.0065].
        double z = Math.sqrt(lat * lat + lng * lng) + Math.sin(lat * X_PI) * 2e-05;
        double theta = Math.atan2(lat, lng) + Math.cos(lng * X_PI) * 3e-06;
        // Index 0 holds the latitude and index 1 the longitude, the order navigateByBaidu writes
        // into the latlng fields.
        values[0] = z * Math.sin(theta) + 0.006;
        values[1] = Math.cos(theta) * z + 0.0065;
        return values;
    }

    public final void navigateByAmap(double upLat,double upLng,double destLat,double destLng,String destName)
    {
        try {
            // Builds a route request from the current position to the station, naming the
            // destination by address. Intent.getIntent throws URISyntaxException on an unparsable
            // string, and that is only printed.
            Intent intent = Intent.getIntent("androidamap://route?sourceApplication=softname&slat="+upLat+
                    "&slon=" + upLng + "&sname=当前位置&dlat="+destLat+"&dlon="+destLng+
                    "&dname="+destName+"&dev=0&m=0&t=0");
            if (isAppInstalled("com.autonavi.minimap")) { // 判断手机上是否有该app
                startActivity(intent);
                showToastMessage("高德地图正在启动");
            } else {
                showToastMessage("高德地图没有安装");
                Intent intent1 = new Intent();
                intent1.setData(Uri.parse("http://daohang.amap.com/index.php?id=201&CustomID=C021100013023"));
                intent1.setAction("android.intent.action.VIEW");
                startActivity(intent1);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public final boolean isAppInstalled(String packageName) {
        // Presence is judged by whether the package manager knows the package.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final void navigateByBaidu(double upLat,double upLng,double destLat,double destLng,String destName)
    {
        try {
            // Only the app link uses converted coordinates; the web fallback below sends the raw
            // ones.
            double[] upLatLng = convertCoordinate(upLat,upLng);
            double[] destLatLng = convertCoordinate(destLat,destLng);
            if (isAppInstalled("com.baidu.BaiduMap")) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("baidumap://map/direction?" +
                        "origin=name:当前位置|latlng:"+upLatLng[0]+","+upLatLng[1]+"&destination=name:"+destName+
                        "|latlng:"+destLatLng[0]+","+destLatLng[1]+"&mode=driving&sy=3&index=0&target=1"));
                startActivity(intent); //启动调用
            } else {

                showToastMessage("百度地图没有安装");
                Intent intent = new Intent();
                intent.setData(Uri.parse( "http://api.map.baidu.com/direction?" +
                        "origin=latlng:"+upLat+","+upLng+"|name:当前位置"+
                        "&destination="+destLat+","+destLng+"&address="+destName+
                        "&mode=driving&output=html&src=webapp.baidu.openAPIdemo"));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //联网
    public void loadShopByCode(String id,boolean isScanShop)
    {
        HttpParams params = new HttpParams();
        // A scanned code is sent as secretShopId and a plain id as shopId; carrierId is added in
        // both cases.
        if (isScanShop) params.put("secretShopId", id);
        else  params.put("shopId", id);
        params.put("carrierId", Constant.mPreManager.getUserId());
        OkGo.<ApiResponse<DataMap<String,Object>>>post("https://api.freight-app.example/v1/app/shop/consumeByQRCode")
                .params(params).execute(new JsonCallback<ApiResponse<DataMap<String,Object>>>(this,true) {
            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }

            @Override
            public void onSuccess(Response<ApiResponse<DataMap<String,Object>>> response, String msg) {
               DataMap<String,Object> jsonMap = response.body().getData();
               // A failed lookup, such as an unknown code, may answer with no data.
               if (jsonMap == null) {
                   showToastMessage(msg);
                   return;
               }
               // trunks may be missing; fillShopInfo skips the vehicle list when it is null.
               trunkList = jsonMap.getList("trunks");
               shopInfo = jsonMap.getMap("shopInfo");
               // The order template; its three nested maps are read here and filled later by
               // submitOrder.
               orderBean = jsonMap.getMap("bean");
               shopConsume = orderBean.getMap("shopConsume");
               carrierInfo = orderBean.getMap("carrier");
               carrierAccount = orderBean.getMap("carrierAccount");
               // All fields are stored before this call, because fillShopInfo reads trunkList and
               // carrierAccount from them.
               fillShopInfo(shopInfo);
            }
        });
    }

    /**
     * This requires alertDialog from initViews and carrierAccount from the loaded response. Missing
     * goodsInfo or a null carrierAccount would throw here.
     */
    public final void fillShopInfo(DataMap<String, Object> map) {
        // The banner loads only when a URL is present; otherwise the layout's image stays.
        if (!TextUtils.isEmpty(map.getAllString("shopPicUrl"))) {
            ImageGlideUtil.instance(currentActivityContext()).loadUrlImage(map.getAllString("shopPicUrl"),
                    mIvBannerOil, R.mipmap.home_shopping_icon);
        }
        mTvShopName.setText(map.getAllString("shopName"));
        mTvShopAddress.setText(map.getAllString("shopAddress"));

        // Same no-fix rule as the confirm button, but here it only warns the user.
        if (Constant.upLat == 0 ||  Constant.upLon == 0) {
            mTvDistance.setText("距您：**");
            alertDialog.setContentText("定位失败，请返回重试").show();
        } else {
            LatLng latLng1 = new LatLng(map.getDouble("shopLatitude"), map.getDouble("shopLongitude"));
            LatLng latLng2 = new LatLng(Constant.upLat, Constant.upLon);
            float distance = AMapUtils.calculateLineDistance(latLng1, latLng2) / 1f;
            mTvDistance.setText("距您：" + TextUtil.getDouble(distance / 1000) + "km");
            // Over 1 km the user is asked to check the station; confirming the notice closes the
            // screen.
            if ((distance / 1000) > 1) {
                alertDialog.setContentText("距离加油站" + TextUtil.getDouble(distance / 1000) + "公里，请您再次核实加油站！").show();
            }
        }

    //车辆
        if(trunkList!=null) {
            // Cleared first so that a reload does not add the vehicles twice.
            carList.clear();
            for (DataMap<String, Object> item : trunkList) {
                DataMap<String, Object> map1 = new DataMap<>();
                map1.put("name", (item.getAllString("truckPlateNum")));
                map1.put("value",(item.getAllString("truckPlateNum")));
                carList.add(new ChoiceItem(map1.getAllString("name"), map1));
            }
            if (trunkList.size() >= 1) {
                // The plate field is filled in advance with the first vehicle.
                mEtCarCood.setText((trunkList.get(0).getAllString("truckPlateNum")));
            }
        }

    //商品
        goodsList.clear();
        // goodsList was cleared just above, so a reload replaces the product list instead of
        // adding to it.
        List<DataMap<String, Object>> goods = map.getList("goodsInfo");
        for (DataMap<String, Object> item : goods) {
            DataMap<String, Object> map1 = new DataMap<>();
            map1.put("name", item.getString("goodsName"));
            map1.put("value", item);
            // Each item carries the whole goods map as its tag, and the product dialog hands that
            // map back on selection.
            goodsList.add(new ChoiceItem(item.getString("goodsName"), item));
        }
        // The first product becomes the default and sets the price and unit the watcher uses; with
        // no products the tag stays null, and submitOrder then asks for a product.
        if (goods.size() >= 1) {
            goodsUnit = goods.get(0).getAllString("goodsUnit");
            goodsPrice = goods.get(0).getDouble("goodsDiscountPrice");
            mTvSelectGoods.setText(goods.get(0).getAllString("goodsName"));
            mTvSelectGoods.setTag(goods.get(0));
            mTvPriceUnit.setText("¥ " + TextUtil.getDouble(goodsPrice) + "/" + goodsUnit);
        }


        // The amount field accepts at most 20 characters and passes through a number filter built
        // with the account's lngAmount, the same value shown as the balance below.
        mEtPayAmount.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20),
                new NumberInputFilter(ScanToAddOilActivity.this,carrierAccount.getDouble("lngAmount"),false)});
        mTvBalanceNum.setText("¥ " + carrierAccount.getDouble("lngAmount"));
    }
    // 提交加油订单
    public final void submitOrder(String pwd) {
        // The checks run in order and stop at the first failure with a toast; nothing is sent
        // unless all of them pass.
        if (TextUtils.isEmpty(pwd)) {
            showToastMessage("请输入支付密码");
            return;
        }

        if (orderBean == null) {
            showToastMessage("数据加载异常，请返回重试");
            return;
        }
        if(shopInfo==null){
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
        if (TextUtils.isEmpty(mEtPayAmount.getText().toString())) {
            showToastMessage("请输入加油金额");
            return;
        }
        if (mTvCountNum.getTag() == null) {
            showToastMessage("请输入加注数量");
            return;
        }
        HttpParams params = new HttpParams();
        // The form is written into carrierInfo and shopConsume, which were read from orderBean at
        // load time, and orderBean itself is serialised below.
        carrierInfo.put("payPwd", pwd);
        shopConsume.put("truckNum", ViewUtil.getViewString(mEtCarCood));
        shopConsume.put("goodsName",ViewUtil.getViewString(mTvSelectGoods));
        DataMap<String, Object> map = (DataMap<String, Object>) mTvSelectGoods.getTag();
        shopConsume.put("goodsId", map.getAllString("goodsId"));
        shopConsume.put("goodsUnit", map.getAllString("goodsPrice"));
        shopConsume.put("unit", map.getAllString("goodsUnit"));
        shopConsume.put("discountId", map.getAllString("discountId"));
        shopConsume.put("discountName", map.getAllString("discountName"));
        // The whole selected goods map also goes into the order as shopGoods.
        orderBean.put("shopGoods",map);
        shopConsume.put("carrierId", Constant.mPreManager.getUserId());
        // goodsNum is the unformatted quantity taken from the watcher's tag.
        shopConsume.put("goodsNum",mTvCountNum.getTag());
        shopConsume.put("payAmount", ViewUtil.getViewString(mEtPayAmount));
        shopConsume.put("consumeDesc", ViewUtil.getViewString(mEtDescOrder));
        if(!TextUtils.isEmpty(ViewUtil.getViewString(mTvSelectQiang)))
            shopConsume.put("gunNum", ViewUtil.getViewString(mTvSelectQiang));
        shopConsume.put("payWay",3);
        carrierInfo.put("userTel", Constant.mPreManager.getUserTel());
        params.put("formId", 2030121);
        params.put("json",JsonUtil.toJson(orderBean));

        OkGo.<ApiResponse<DataMap<String,Object>>>post("https://api.freight-app.example/v1/app/model/doUpsert")
                .params(params).execute(new JsonCallback<ApiResponse<DataMap<String,Object>>>(this, true) {
            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }

            @Override
            public void onSuccess(Response<ApiResponse<DataMap<String,Object>>> response, String msg) {
                DataMap<String,Object> jsonMap = response.body().getData();
                showToastMessage(msg);
                // The message is shown as a toast either way; only a true status posts event 2008,
                // opens the record details with the returned data as JSON and closes this screen.
                if (response.body().isStatus()) {
                    EventBus.getDefault().post(new MessageEvent(2008));
                    AccountRecordDetailsActivity.start(ScanToAddOilActivity.this,2, JsonUtil.toJson(jsonMap));
                    finish();
                }
            }
        });
    }

    public final void showNavigationDialog(DataMap<String, Object> shop) {
        // The list is rebuilt on each call, and the chosen entry is matched by its display name.
        List<ChoiceItem> list = new ArrayList<>();
        list.add(new ChoiceItem("高德地图"));
        list.add(new ChoiceItem("百度地图"));

        // Created once; later calls only reset its items and show it.
        if (navDialog == null) {
            navDialog = new SingleChoiceDialog(this).setTitleText("选择导航应用").setOutsideCancelable(false).setListener(new SingleChoiceDialog.ChoiceListener() {
                @Override
                public void onSelected(String name, Object tag) {
                    if("高德地图".equals(name)) {
                        // Both map apps receive the last known position and the station's
                        // coordinates, with the address as the destination name.
                        navigateByAmap(Constant.upLat,Constant.upLon,
                                shop.getDouble("shopLatitude"),shop.getDouble("shopLongitude"),shop.getAllString("shopAddress"));
                    }
                    else if("百度地图".equals(name)) {
                        navigateByBaidu(Constant.upLat,Constant.upLon,
                                shop.getDouble("shopLatitude"),shop.getDouble("shopLongitude"),shop.getAllString("shopAddress"));
                    }
                }
            });
        }
        navDialog.setItems(list);
        navDialog.showDialog();
    }



}
