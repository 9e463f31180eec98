/*
 * Builds three pages into one tab pager, keeps all of them alive, and then fetches the user info.
 * The answer and the page views can arrive in either order, so the info reaches a page by two
 * paths. The fetch hands it to every page that is already ready, and a fragment lifecycle callback
 * hands it to any page whose view is created later. The identity and licence pages get this
 * activity as their scroll listener so they can move the pager, but the bank page does not.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.common.util.Constant;
import com.my.freight.common.view.NoScrollViewPager;
import com.my.freight.fragment.driver.BandBankFragment;
import com.my.freight.fragment.driver.JiaShiAttestationFragment;
import com.my.freight.fragment.driver.ShenFenAttestationFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.adapter.TabPagerAdapter;
import shared.freight.core.base.fragment.BaseFragment;
import shared.freight.core.base.listener.DataCallback;
import shared.freight.core.base.listener.OnScrollFragmentListener;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ApiResponse;

/**
 * 司机认证: the identity card (page 0), the driving licence (page 1) and the bank cards (page 2).
 * A page that saves moves on through setCurrentPage. The user's stored identity and driver come
 * from /login/loadUserInfo and go to each page through its DataCallback once its views exist;
 * they are loaded again when a page reports a save (event 2008). Photo results go to the page
 * shown, whose photo slot asked for them.
 */
public class DriverAuthActivity extends BaseActivity implements OnScrollFragmentListener {

    public TabLayout tabLayout;
    public NoScrollViewPager viewPager;
    public List<BaseFragment> fragments = new ArrayList<>();
    /** The last /login/loadUserInfo answer; null until it arrives. */
    public DataMap<String, Object> userInfo;

    public static void start(Activity activity) {
        startWithType(activity, 0);
    }

    /** Opens on page type (1 = the driving licence). */
    public static void startWithType(Activity activity, int type) {
        activity.startActivity(new Intent(activity, DriverAuthActivity.class).putExtra("type", type));
    }

    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_auth;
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
        setTitleText("司机认证");
        tabLayout = findViewById(R.id.driver_tb_auth);
        viewPager = findViewById(R.id.driver_vp_auth);
        ShenFenAttestationFragment identity = new ShenFenAttestationFragment();
        identity.setTabTitle("身份证");
        identity.setOnScrollFragmentListener(this);
        JiaShiAttestationFragment licence = new JiaShiAttestationFragment();
        licence.setTabTitle("驾驶证");
        licence.setOnScrollFragmentListener(this);
        BandBankFragment bank = new BandBankFragment();
        bank.setTabTitle("银行卡");
        fragments.add(identity);
        fragments.add(licence);
        fragments.add(bank);
        // Registered before the adapter is set, so no page view is created before the callback is
        // in place. The false argument limits it to fragments of this manager, not their children.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle state) {
                // While userInfo is null the page is skipped; the fetch hands the data over once
                // it arrives.
                if (userInfo != null && f instanceof DataCallback) {
                    ((DataCallback) f).onDataLoaded(userInfo, false, false);
                }
            }
        }, false);
        // With three pages the limit is 2, so every page stays created and keeps its form while
        // the tabs change.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        tabLayout.setupWithViewPager(viewPager);
        // The type extra is the page index: 0 is the identity card, 1 the driving licence and 2
        // the bank cards. A missing extra means 0.
        viewPager.setCurrentItem(getIntent().getIntExtra("type", 0));
    }

    @Override
    public void loadData() {
        loadUserInfo();
    }

    public void loadUserInfo() {
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/login/loadUserInfo")
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        // Replaces the previous answer, so pages created after a reload receive
                        // the newest info.
                        userInfo = response.body().getData();
                        // The bank page decides between opening the account and adding a card by it.
                        Constant.mPreManager.setVaccount(JsonUtil.toJson(userInfo.getMap("userAccount").getMap("vAccount")));
                        for (BaseFragment fragment : fragments) {
                            // isReady skips pages whose views do not exist yet; those pages get
                            // the data from the lifecycle callback instead.
                            if (fragment.isReady() && fragment instanceof DataCallback) {
                                ((DataCallback) fragment).onDataLoaded(userInfo, false, false);
                            }
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Every other event code is ignored here.
        if (event.getCode() == 2008) {
            loadUserInfo();
        }
    }

    @Override
    public void setCurrentPage(int page) {
        // Pages call this after a save, and the index goes straight to the pager.
        viewPager.setCurrentItem(page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragments.get(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }
}
