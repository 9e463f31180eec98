/*
 * Hosts the main tabbed screen, which requires login because needLogin returns true. A bottom
 * radio group switches between four fragments that are created lazily, cached, and shown or hidden
 * inside one container. On start the screen binds PushService, requests runtime permissions, sends
 * each location fix to the server and builds a set of confirmation dialogs. loadUserInfo runs on
 * every tab switch and on event 2008; it saves profile fields to Constant.mPreManager and decides
 * which of those dialogs to show. EventBus events refresh message counts, jump to tabs and drive
 * the payment confirmation, and a LoginEvent sends the user back to login.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.my.freight.R;
import com.my.freight.common.util.ActivitySet;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.NetUtil;
import com.my.freight.common.util.PermissionsUtils;
import com.my.freight.common.util.PreManager;
import com.my.freight.common.util.TimeUtil;
import com.my.freight.common.util.ToastUtils;
import com.my.freight.fragment.FaceHomeFragment;
import com.my.freight.fragment.FaceMallment;
import com.my.freight.fragment.FaceMineFragment;
import com.my.freight.fragment.FaceWayBillFragment;
import com.my.freight.message.push.PushService;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.fragment.RefreshableFragment;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.LoginEvent;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.util.DeviceUtil;
import shared.freight.core.base.util.LoadingHelper;
import shared.freight.core.base.widget.dialog.ConfirmDialog;
import shared.freight.core.base.widget.pay.PayConfirmDialog;
import app.qrdialog.DriverAuthDialog;
import utils.ActivityResultHelper;
import utils.LocationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * initListeners uses permissionDialog and locationHelper, which are created in initViews, so
 * initViews must run first. showTab also needs fragmentManager, which initViews assigns before its
 * first showTab call.
 */
public class MainActivity extends BaseActivity {


    /**
     * The checked radio button id is the tab key. fragmentCache and showTab use that same id, so
     * it must be one of tab_home, tab_waybill, tab_mall_bill or tab_person.
     */
    @BindView(R.id.bottom_bar_gg)
    public RadioGroup bottomBarGg;
    @BindView(R.id.frame_layout)
    public FrameLayout frameLayout;
    public FragmentManager fragmentManager;
    /**
     * Maps each tab radio id to its fragment. getFragment creates an entry once and reuses it, so
     * a tab keeps its fragment instance across switches.
     */
    public HashMap<Integer, Fragment> fragmentCache = new HashMap<>();
    /**
     * Only the checked-change listener updates this, not the direct showTab call in initViews. It
     * starts at 0, so the first tab the listener sees always differs from it.
     */
    public int currentTab;
    /**
     * Holds the fragment most recently chosen by showTab. onBackPressed casts it to
     * RefreshableFragment, so every tab fragment must extend that type.
     */
    public Fragment currentFragment;
    public ConfirmDialog permissionDialog;
    public LocationHelper locationHelper;
    /**
     * Stays true for about 3 seconds after the first back press on the home tab. A second press
     * inside that window leaves the activity.
     */
    public boolean exitPending = false;
    /**
     * Only the serviceConnection callbacks set this. onDestroy unbinds only while it is true.
     */
    public boolean serviceBound = false;
    /**
     * These dialogs are built once in initViews and shown later by loadUserInfo, checkTrailer or
     * the permission check.
     */
    public ConfirmDialog idExpireDialog;
    public DriverAuthDialog driverAuthDialog;
    public ConfirmDialog signContractDialog;
    public ConfirmDialog bindCardDialog;
    public ConfirmDialog bankOpenDialog;
    public ConfirmDialog passwordDialog;
    /**
     * Created on the first 2000 event and reused by later ones.
     */
    public PayConfirmDialog payConfirmDialog;
    public ConfirmDialog trailerDialog;

    @Override
    public boolean isTitleVisible() {
        return false;
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    public void initData() {
        // The result is ignored here. initListeners checks permissions again and uses that result
        // to decide whether to start location updates.
        checkPermissions();
        LoadingHelper.with(this).setEnabled(false);
        try {
            Intent intent = new Intent(MainActivity.this, PushService.class);
            // BIND_AUTO_CREATE creates the service if it is not already running. The bind
            // completes asynchronously through serviceConnection. If the call throws
            // AndroidRuntimeException, the exception is swallowed and serviceBound stays false.
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        } catch (AndroidRuntimeException e) {
        }
    }

    @Override
    public void initViews() {
        // Must be assigned before showTab, which opens its transaction on this manager.
        fragmentManager = getSupportFragmentManager();
        //加载首页
        showTab(R.id.tab_home);
        // Each time the views are initialised, this overwrites the shared version value with this
        // literal.
        Constant.appVersion = "2.2.1";
        initBaseViews();

        // On confirm the dialog opens the system Settings main screen through ACTION_SETTINGS.
        // Cancel only closes the dialog.
        permissionDialog = new ConfirmDialog(this).setCancelText("取消").setConfirmText("去开启").setContentText("在设置—应用和服务—权限管理-示例应用—权限中开启权限，否则后续功能不能正常使用！").setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(Dialog dialog, boolean confirm) {
                //弹窗点击确定
                if (confirm) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            }});
        // Each callback opens one screen: car management, driver auth started with type 1, or
        // plain driver auth. loadUserInfo sets the dialog's statuses and truck count before
        // showing it.
        driverAuthDialog = new DriverAuthDialog(this)
                .setListener(new DriverAuthDialog.DriverAuthListener(){
                    @Override
                    public void openCarManage(int type) {
                        CarManageActivity.start(MainActivity.this);
                    }

                    @Override
                    public void openDriverAuthWithType(int type) {
                        DriverAuthActivity.startWithType(MainActivity.this, 1);
                    }

                    @Override
                    public void openDriverAuth(int type) {
                        DriverAuthActivity.start(MainActivity.this);
                    }
                });
        // loadUserInfo shows this when the account status is 30, the binding status is 30 and the
        // sign status is 0, 10 or 30. Confirm launches ZjSignActivity.
        signContractDialog = new ConfirmDialog(currentActivityContext()).setCancelText("取消").setConfirmText("确定").setTitleText("协议签署").setContentText("请进行中金支付协议签署！").setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(Dialog dialog, boolean confirm) {
                if (confirm) {
                    ZjSignActivity.launch(MainActivity.this);
                }
            }
        });
        // loadUserInfo shows this when the sign status is 0, the account status is 30 and the
        // binding status is 40. Confirm opens bank-card binding.
        bindCardDialog = new ConfirmDialog(currentActivityContext()).setCancelText("取消").setConfirmText("确定").setTitleText("开户绑卡失败").setContentText("开户绑卡失败请重新绑卡！").setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(Dialog dialog, boolean confirm) {
                if (confirm) {
                    DriverBandBankActivity.start(MainActivity.this);
                }
            }
        });
        // loadUserInfo shows this when the account status is 0 or 40. Confirm opens driver auth.
        bankOpenDialog = new ConfirmDialog(currentActivityContext()).setCancelText("取消").setConfirmText("确定").setTitleText("银行开户").setContentText("请进行中金开户！").setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(Dialog dialog, boolean confirm) {
                if (confirm) {
                    DriverAuthActivity.start(MainActivity.this);
                }
            }
        });
        // Both expiry checks in loadUserInfo share this one dialog and one stored hint time.
        idExpireDialog = new ConfirmDialog(this).setCancelText("取消").setConfirmText("马上更新").setTitleText("身份信息").setContentText("证件信息即将过期，请更新信息").setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(Dialog dialog, boolean confirm) {
                if (confirm) {
                    DriverAuthActivity.start(MainActivity.this);
                }
            }
        });
        // loadUserInfo shows this when firstLogin is 1 or the returned pwd equals the literal
        // compared there. Confirm opens password setting with type 1.
        passwordDialog = new ConfirmDialog(this).setCancelText("取消").setConfirmText("修改密码").setTitleText("安全提醒").setContentText("密码为默认密码，请及时更改密码").setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(Dialog dialog, boolean confirm) {
                if (confirm) {
                    SettingPassWordActivity.startWithType(MainActivity.this,1);
                }
            }
        });
        // checkTrailer shows this when the server returns a true status. Confirm opens car
        // management with type 3.
        trailerDialog = new ConfirmDialog(this).setCancelText("取消").setConfirmText("添加挂车").setTitleText("添加挂车").setContentText("应平台要求，请补充挂车信息").setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(Dialog dialog, boolean confirm) {
                if (confirm) {
                    CarManageActivity.startWithType(MainActivity.this,3);
                }
            }
        });

        // initListeners needs this helper to start location updates.
        locationHelper = LocationHelper.with(this);
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }


    @Override
    public void initListeners() {
        // Every tab switch made by the user, and every programmatic check() call, reaches showTab
        // through this listener.
        bottomBarGg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Skips the rebuild when the tab that fired is the one already recorded, so the
                // same fragment is not refreshed twice.
                if(currentTab != checkedId){
                    selectTab(MainActivity.this, checkedId);
                    currentTab = checkedId;
                }
            }
        });
        // Location updates start only when checkPermissions returns true at this point. Otherwise
        // the dialog asks the user to enable permissions in Settings.
        if(checkPermissions()){
            // Each fix is stored in Constant.upLat and Constant.upLon, then sent to the server
            // through reportLocation and postLocation.
            locationHelper.startLocation(new LocationHelper.LocationCallback() {
                @Override
                public void onLocated(String address, double lat, double lng) {
                    Constant.upLat=lat;
                    Constant.upLon=lng;
                    reportLocation(MainActivity.this, lat, lng);
                }
            });
        }else {
            permissionDialog.show();
        }
    }

    /**
     * On API 23 and later it asks for five permissions and returns whatever
     * PermissionsUtils.requestPermission reports. Older releases grant permissions at install
     * time, so it returns true without asking.
     */
    public final boolean checkPermissions(){
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList<>();
            permissions.add(PermissionsUtils.READ_EXTERNAL_STORAGE);
            permissions.add(PermissionsUtils.WRITE_EXTERNAL_STORAGE);
            permissions.add(PermissionsUtils.CAMERA);
            permissions.add(PermissionsUtils.ACCESS_FINE_LOCATION);
            permissions.add(PermissionsUtils.READ_PHONE_STATE);
            return PermissionsUtils.requestPermission(this, permissions);
        }
        return true;
    }

    /**
     * Looks the fragment up by tab id and creates it on a cache miss, so each tab gets one
     * instance. Callers must pass one of the four tab ids; any other id leaves the fragment null.
     */
    public final Fragment getFragment(int id){
        Fragment fragment = fragmentCache.get(id);
        if (fragment == null){
            if (id == R.id.tab_home) {
                fragment = new FaceHomeFragment();

            } else if (id == R.id.tab_waybill) {
                fragment = new FaceWayBillFragment();

            } else if (id == R.id.tab_mall_bill) {
                fragment = new FaceMallment();

            } else if (id == R.id.tab_person) {
                fragment = new FaceMineFragment();

            }
            // Caches the new fragment so later switches reuse this instance and its state.
            fragmentCache.put(id, fragment);
        }
        return fragment;
    }

    /**
     * EventBus delivers these events on the main thread, so the handlers can touch views and
     * dialogs directly. Codes other than 610, 604, 2000 and 2008 are ignored. This class posts 611
     * and 2009 itself but does not handle them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        switch (event.getCode()) {
            case 610: {
                loadMessageCount();
                break;
            }
            case 604:
                // Checking the radio button fires the checked-change listener, which switches
                // fragments through showTab.
                bottomBarGg.check(R.id.tab_waybill);
                break;
            case 2000: {
                // The event data must be a DataMap; any other type makes this unchecked cast throw
                // ClassCastException.
                final DataMap<String, Object> data = (DataMap<String, Object>)event.getData();
                if (payConfirmDialog == null) {
                    payConfirmDialog = new PayConfirmDialog(this);
                }
                // The listener is replaced on every event, so onConfirm uses the data from the
                // latest event, not from the event that created the dialog.
                payConfirmDialog.setListener(new PayConfirmDialog.PayConfirmListener() {
                    @Override
                    public void onSetPayPassword(Dialog dialog) {
                        SettingPayPwdActivity.start(MainActivity.this,2);
                    }

                    @Override
                    public void onConfirm(Dialog dialog, String password, Object request) {
                        // Passes the dialog so confirmConsume can hide the keyboard and dismiss it
                        // after a successful request.
                        confirmConsume(dialog,data, password);
                    }
                }).showFor(data);
                break;
            }
            case 2008: {
                loadUserInfo();
                break;
            }
        }
    }

    /**
     * Each call starts a loadUserInfo request, so any profile dialog may reappear on a tab switch.
     * The fragment is refreshed before the transaction makes it visible.
     */
    public final void showTab(int id){
        loadUserInfo();
        currentFragment = getFragment(id);
        if (currentFragment instanceof RefreshableFragment) {
            ((RefreshableFragment) currentFragment).refresh();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is looked up in the list from fragmentManager.getFragments(). If present, every
        // cached fragment is walked, and only the one equal to currentFragment is treated
        // differently.
        if((fragmentManager.getFragments()!=null)&&(fragmentManager.getFragments()).contains(currentFragment)){
            for(Fragment fragment: fragmentCache.values()){
                if (fragment.equals(currentFragment)){
                    transaction = transaction.show(fragment);
                }else{
                    transaction = transaction.hide(fragment);
                }
            }
            // commitAllowingStateLoss lets the switch go through even after the activity state has
            // been saved, but the change may be lost if that state is restored.
            transaction.commitAllowingStateLoss();
        } else {
            // First visit to this tab: every fragment already in the manager is hidden before the
            // new one is added, so only one tab is visible at a time.
            if(fragmentManager.getFragments()!=null){
                for(Fragment fragment: fragmentManager.getFragments()){
                    if (!currentFragment.equals(fragment)){
                        transaction = transaction.hide(fragment);
                    }
                }
            }
            // A fragment added here is found by getFragments() next time, so later switches take the branch
            // above.
            transaction.add(R.id.frame_layout, currentFragment).show(currentFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Posts the device IMEI and stores whether trailer info is required in Constant.isTrailer.
     * onResume calls it, so the trailer dialog can appear on each resume while the status stays
     * true. onFail and onError leave the flag unchanged.
     */
    public void checkTrailer() {
        HttpParams params = new HttpParams();
        //上送IMEI
        String imei = DeviceUtil.getImei(this);
        params.put("mobileImei", imei);
        OkGo.<ApiResponse<Object>>post("https://app.freight.example/v1/app/truck/getIsTrailerSave").params(params).execute(new JsonCallback<ApiResponse<Object>>(this, false) {
            @Override
            public void onSuccess(Response<ApiResponse<Object>> response, String msg) {
                // A true status both shows trailerDialog and sets the flag. A false status only
                // clears the flag.
                if (response.body().isStatus()) {
                    trailerDialog.show();
                    Constant.isTrailer =true;
                } else {
                    Constant.isTrailer = false;
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(String msg) {
                super.onError(msg);

            }
        });

    }

    /**
     * Fetches the profile for this device. When data is null nothing happens. Otherwise it checks
     * both expiry dates, filters the truck list, saves the fields, shows the account-state and
     * auth dialogs, and finally posts event 2009.
     */
    public void loadUserInfo() {
        HttpParams params = new HttpParams();
        //上送IMEI
        String imei = DeviceUtil.getImei(this);
        params.put("mobileImei", imei);
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/login/loadUserInfo").params(params).execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, false) {
            @Override
            public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                DataMap<String, Object> data = response.body().getData();
                if (data != null) {
                    DataMap<String, Object> driver = data.getMap("driver");
                    DataMap<String, Object> idEntity = data.getMap("identity");
                    DataMap<String, Object> userAccount = data.getMap("userAccount");
                    // The window is 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms. The 30l literal
                    // makes this long arithmetic; as an int the product would exceed
                    // 2,147,483,647. The check passes when driverEndDate is less than 30 days away
                    // or already past.
                    if (System.currentTimeMillis() + 30l * 24 * 60 * 60 * 1000 > TimeUtil.getLongByString(driver.getAllString("driverEndDate")) ) {
                        // Shows the dialog only if more than 86,400,000 ms (24 h) have passed
                        // since the stored hint time. The stored time is refreshed whenever the
                        // date is inside the window, whether or not the dialog was shown.
                        if (TimeUtil.getCurTimeLong() - Constant.mPreManager.getOutTimeHintTime() > 24 * 60 * 60 * 1000l) {
                            idExpireDialog.show();
                        }
                        Constant.mPreManager.setOutTimeHintTime(TimeUtil.getCurTimeLong());
                    }
                    // Same window for the identity end date. It reads the hint time the driver
                    // check may have just reset, so the two checks together show the dialog at
                    // most once per call.
                    if (System.currentTimeMillis() + 30l * 24 * 60 * 60 * 1000 > TimeUtil.getLongByString(idEntity.getAllString("endDate"))){
                        if (TimeUtil.getCurTimeLong() - Constant.mPreManager.getOutTimeHintTime() > 24 * 60 * 60 * 1000l) {
                            idExpireDialog.show();
                        }
                        Constant.mPreManager.setOutTimeHintTime(TimeUtil.getCurTimeLong());
                    }

                    // Entries whose truckId is 0 are dropped. For example, truckIds [0, 12] leave
                    // one truck, and that count goes to driverAuthDialog.
                    List<DataMap<String, Object>> truckLists = data.getList("truckList");
                    List<DataMap<String, Object>> truckList = new ArrayList<>();
                    for (DataMap<String, Object> dataMap : truckLists) {
                        if (dataMap.getInteger("truckId") != 0) {
                            truckList.add(dataMap);
                        }
                    }
                    // These saved values are read elsewhere. postLocation, for example, sends
                    // driverName, tel and nickName from here.
                    Constant.mPreManager.setDriverName(driver.getAllString("driverName"));
                    Constant.mPreManager.setDriverId(driver.getInteger("driverId"));
                    Constant.mPreManager.setDriverSignStatus(driver.getInteger("signStatus"));
                    // vAccount is stored as JSON and read back through getVaccount in the status
                    // checks below.
                    Constant.mPreManager.setVaccount(JsonUtil.toJson(userAccount.getMap("vAccount")));
                    Constant.mPreManager.setLngAmount(userAccount.getDoubleDecimalString("lngAmount"));

                    Constant.mPreManager.setLoginName(data.getAllString("loginName"));
                    Constant.mPreManager.setUserTel(data.getAllString("tel"));
                    Constant.mPreManager.setUserName(data.getAllString("userName"));
                    // firstLogin equal to 1, or pwd equal to this literal, triggers the
                    // password-change prompt.
                    if (data.getInteger("firstLogin") == 1 || data.getAllString("pwd").equals("88888888")){
                        passwordDialog.show();
                    }
                    Constant.mPreManager.setNickName(data.getAllString("nickName"));
                    Constant.mPreManager.setUserImage(data.getAllString("userImage"));
                    // carrierId is saved as the user id, which postLocation later sends as
                    // driverId.
                    Constant.mPreManager.setUserId(data.getInteger("carrierId"));
                    Constant.mPreManager.setIdEntity(JsonUtil.toJson(idEntity));
                    Constant.mPreManager.setIdNumber(idEntity.getAllString("code"));
                    Constant.mPreManager.setIdName(idEntity.getAllString("realname"));
                    Constant.mPreManager.setIdSignStatus(idEntity.getInteger("signStatus"));
                    Constant.mPreManager.setIdentityId(idEntity.getInteger("id"));
                    Constant.mPreManager.setAccountId(data.getInteger("accountId"));
                    Constant.mPreManager.setVAccountId(userAccount.getInteger("vAccountId"));
                    Constant.mPreManager.setVAccountStatus(userAccount.getMap("vAccount").getInteger("status"));

                    Constant.mPreManager.setSignStatus(userAccount.getMap("vAccount").getInteger("signStatus"));
                    // The three conditions are mutually exclusive: binding status 40 or 30 with
                    // account status 30, or account status 0 or 40. At most one of these dialogs
                    // shows per call.
                    if(Constant.mPreManager.getVaccount()!=null) {
                        if (Constant.mPreManager.getSignStatus()==0 && Constant.mPreManager.getVaccount().getInteger("status") == 30 &&
                                Constant.mPreManager.getVaccount().getInteger("bindingStatus") == 40) {
                            bindCardDialog.show();
                        }
                        if ((Constant.mPreManager.getSignStatus() == 0||Constant.mPreManager.getSignStatus()==10||Constant.mPreManager.getSignStatus()==30) &&
                                Constant.mPreManager.getVaccount().getInteger("status") == 30 && Constant.mPreManager.getVaccount().getInteger("bindingStatus") == 30) {
                            signContractDialog.show();
                        }
                        if (Constant.mPreManager.getVaccount().getInteger("status") == 0 || Constant.mPreManager.getVaccount().getInteger("status") == 40) {
                            bankOpenDialog.show();
                        }
                    }
                    // The auth dialog appears when any record is missing or rejected: driverId 0,
                    // driver signStatus -2, identity id 0, identity signStatus -2, or no trucks
                    // after filtering.
                    if (driver.getInteger("driverId")==0||(driver.getInteger("driverId")!=0&&driver.getInteger("signStatus")==-2)||idEntity.getInteger("id")==0||(idEntity.getInteger("id")!=0&&idEntity.getInteger("signStatus")==-2)||truckList.size()==0){
                        // A missing record is sent as -3 instead of its signStatus. For example,
                        // identity id 0 gives -3; driverId 5 with signStatus -2 gives -2.
                        driverAuthDialog.setIdentityStatus( idEntity.getInteger("id")==0?-3:idEntity.getInteger("signStatus")).setDriverStatus( driver.getInteger("driverId")!=0?driver.getInteger("signStatus"):-3).setTruckCount(truckList.size()).show();
                    }
                    // Posted only after all fields above are saved, so receivers read the updated
                    // values.
                    EventBus.getDefault().post(new MessageEvent(2009));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);

            }
        });
    }

    /**
     * Checking the tab fires the radio listener, which calls showTab unless the tab is already
     * current.
     */
    public void selectTabById(int tabId, final int type) {
        bottomBarGg.check(tabId);
    }

    /**
     * Sends a GET with no parameters and adds up four unread counters. For example, 2 + 0 + 1 + 3
     * posts event 611 carrying 6. Failures and a null data map post nothing.
     */
    public final void loadMessageCount() {
        HttpParams params = new HttpParams();
        OkGo.<ApiResponse<DataMap<String, Object>>>get("https://app.freight.example/v1/app/msgRecord/carrier/msgTypeCount").params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, false) {
            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                DataMap<String, Object> data = response.body().getData();
                if (data != null) {
                    int total =
                            data.getInteger("carrierWaybillIncome") + data.getInteger("carrierWaybillWithdrawal") +
                            data.getInteger("carrierLngConsume") + data.getInteger("carrierLngRecharge");
                    EventBus.getDefault().post(new MessageEvent(611, total));
                }
            }
        });
    }

    /**
     * Static entry point that the radio listener uses to reach showTab.
     */
    public static void selectTab(MainActivity mainActivity, int checkedId) {
        mainActivity.showTab(checkedId);
    }

    /**
     * Static entry point that the location callback uses to reach postLocation.
     */
    public static void reportLocation(final MainActivity mainActivity,double lat,double lng) {
        mainActivity.postLocation(lat,lng);
    }

    /**
     * Returns the value just assigned.
     */
    public static boolean setServiceBound(final MainActivity activity, boolean bound) {
        return activity.serviceBound = bound;
    }

    /**
     * The system calls onServiceDisconnected when the bound service's connection is lost, not when
     * unbindService is called. The flag then drops to false and onDestroy skips the unbind.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MainActivity.setServiceBound(MainActivity.this, true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MainActivity.setServiceBound(MainActivity.this, false);
        }
    };

    /**
     * Starts this screen with a plain intent and no flags.
     */
    public static void startMain(final Activity activity) {
        Intent mainIntent = new Intent(activity, MainActivity.class);
        activity.startActivity(mainIntent);
    }

    /**
     * Forwards the result only to fragments that are currently visible, so hidden tabs miss it.
     * ActivityResultHelper then handles it as well.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment frag : fragments) {
            // Skips null entries in the fragment list before checking visibility.
            if (frag != null && frag.isVisible()) {
                frag.onActivityResult(requestCode, resultCode, data);
            }
        }
        ActivityResultHelper.handleActivityResult(this, requestCode, resultCode,
                data);
    }

    /**
     * Order: the current fragment can consume the press first. Next, a non-home tab switches to
     * home. On the home tab, a second press within 3 seconds exits.
     */
    @Override
    public void onBackPressed() {
        boolean handled = ((RefreshableFragment) currentFragment).interceptBackPressed();
        if (handled) {
            return;
        }
        //判断当前是否选择首页
        if (R.id.tab_home != bottomBarGg.getCheckedRadioButtonId()) {
            // check() fires the radio listener, which shows the home fragment through showTab.
            bottomBarGg.check(R.id.tab_home);
        }else{
            if (!exitPending){
                Toast.makeText(this, "再点一次退出", Toast.LENGTH_SHORT).show();
                exitPending = true;
                // A background thread sleeps 3000 ms and then clears exitPending. A press in that
                // window reaches super.onBackPressed.
                Thread thread = new Thread(){
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                        }
                        exitPending = false;
                    }
                };
                thread.start();
            }else{
                super.onBackPressed();
            }
        }
    }

    /**
     * Unbinds only when serviceBound is true, so a bind that never connected is not unbound.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Intent intent = new Intent(MainActivity.this, PushService.class);
            if (serviceBound){
                unbindService(serviceConnection);
            }
        } catch (AndroidRuntimeException e) {
        }
    }

    /**
     * Builds one JSON object from the stored driver fields and the coordinates, with speed, height
     * and agl fixed at 0. It is posted as a single "json" form parameter, and every outcome is
     * ignored.
     */
    public final void postLocation(double lat,double lng){
        DataMap<String, Object> map = new DataMap<>();
        // getUserId returns the carrierId saved by loadUserInfo, so a fix that arrives before that
        // request finishes sends whatever value is already stored.
        map.put("driverId",Constant.mPreManager.getUserId());
        map.put("driverName",Constant.mPreManager.getDriverName());
        map.put("driverTel",Constant.mPreManager.getUserTel());
        map.put("driverRealName",Constant.mPreManager.getNickName());
        map.put("longitude", lng);
        map.put("latitude", lat);
        map.put("speed", 0);
        map.put("height", 0);
        map.put("agl", 0);
        OkGo.<ApiResponse<Object>>post("https://app.freight.example/v1/app/driver/location/save").params("json", JsonUtil.toJson(map))
                .execute(new JsonCallback<ApiResponse<Object>>(this,false) {

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onSuccess(Response<ApiResponse<Object>> response, String msg) {

            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Each listed code picks its own toast text and any other code gets a generic one. Every code
     * then clears the stored user, runs ActivitySet.removeAllActivity and opens LoginActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LoginEvent event) {
        int type = event.getCode();
        if(type==-996){
            ToastUtils.showToast(MainActivity.this,"请登录后再试");
        }else if(type==-998){
            ToastUtils.showToast(MainActivity.this,
                    "您的账号已在其他设备登录,如果不是您本人所为,请尝试重新登录.");
        }else if(type==-999){
            ToastUtils.showToast(MainActivity.this,"登录已超时,请重新登录");
        }else if(type==-99){
            ToastUtils.showToast(MainActivity.this,"退出登录成功");
        } else {
            ToastUtils.showToast(MainActivity.this,"登录失效,请重新登录");
        }
        // Clears the stored user before the login screen starts.
        PreManager.instance(this).clearUserInfo();
        ActivitySet.removeAllActivity();
        startActivity(new Intent(MainActivity.this, LoginActivity.class));
    }

    /**
     * Refreshes Constant.ip on every resume; if that fails, the stack trace is printed and the old
     * value is kept. checkTrailer then runs again, so its dialog can return after another screen
     * closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            Constant.ip=NetUtil.getNetIp(MainActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkTrailer();
    }

    /**
     * For type 1 it posts tel and user id to the by-tel endpoints; any other type posts billCode
     * and waybillSource. clientType 17 or 18 is forwarded as is with one endpoint pair; any other
     * value sends the string "4" to the other pair. For example, type 2 with clientType 5 posts to
     * the second confirmConsume URL with clientType "4".
     */
    public final void confirmConsume(final Dialog dialog, DataMap<String, Object> data, String payPwd) {
        if (data.getInteger("type") == 1) {
            HttpParams params = new HttpParams();
            String apiUrl = "";
            if (data.getInteger("clientType") == 17 || data.getInteger("clientType") == 18) {
                params.put("clientType", data.getInteger("clientType"));
                apiUrl = "https://app.freight.example/v1/app/shop/confirmConsumeByTel";
            } else {
                params.put("clientType", "4");
                apiUrl = "https://app.freight.example/v1/app/wechat/shop/confirmConsumeByTel";
            }
            params.put("tel", Constant.mPreManager.getUserTel());
            params.put("targetUserId", data.getAllString("sendUserId"));
            params.put("user", Constant.mPreManager.getUserId()    );
            params.put("payPwd", payPwd);
            OkGo.<ApiResponse<Object>>post(apiUrl).params(params).execute(new JsonCallback<ApiResponse<Object>>(this, false) {
                @Override
                public void onFail(int code, String msg) {
                    super.onFail(code, msg);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                }

                @Override
                public void onSuccess(Response<ApiResponse<Object>> response, String msg) {
                    // Reads the focused view while the dialog is still showing, so the keyboard is
                    // hidden before dismiss. On failure the dialog stays open.
                    MainActivity.clearFocusAfterPay(MainActivity.this, dialog.getCurrentFocus());
                    showToastMessage(msg);
                    dialog.dismiss();
                }
            });

        } else {
            HttpParams params = new HttpParams();
            String apiUrl = "";
            if (data.getInteger("clientType") == 17  || data.getInteger("clientType") == 18) {
                params.put("clientType", data.getInteger("clientType"));
                apiUrl = "https://app.freight.example/v1/app/shop/confirmConsume";
            } else {
                params.put("clientType", "4");
                apiUrl = "https://app.freight.example/v1/app/wechat/shop/confirmConsume";
            }
            params.put("billCode", data.getAllString("billCode"));
            params.put("waybillSource", data.getAllString("waybillSource"));
            params.put("targetUserId", data.getAllString("sendUserId"));
            params.put("payPwd", payPwd);
            OkGo.<ApiResponse<Object>>post(apiUrl).params(params).execute(new JsonCallback<ApiResponse<Object>>(this, false) {
                @Override
                public void onFail(int code, String msg) {
                    super.onFail(code, msg);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                }

                @Override
                public void onSuccess(Response<ApiResponse<Object>> response, String msg) {
                    // Same order as the type 1 branch: hide the keyboard, show the server message,
                    // then dismiss.
                    MainActivity.clearFocusAfterConfirm(MainActivity.this, dialog.getCurrentFocus());
                    showToastMessage(msg);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Static delegate; the content argument is passed through as the pay password.
     */
    public static void forwardConfirmConsume(MainActivity activity, Dialog dialog, DataMap<String, Object> data, String content) {
        activity.confirmConsume(dialog, data, content);
    }

    /**
     * Hides the soft keyboard for the view that had focus in the payment dialog.
     */
    public static void clearFocusAfterPay(final MainActivity activity, View currentFocus) {
        activity.hideKeyboard(currentFocus);
    }

    /**
     * Does the same as clearFocusAfterPay; the non-type-1 branch of confirmConsume calls it.
     */
    public static void clearFocusAfterConfirm(final MainActivity activity, View currentFocus) {
        activity.hideKeyboard(currentFocus);
    }

}
