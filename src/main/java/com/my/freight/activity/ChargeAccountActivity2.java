/*
 * Hosts four cost-entry pages (记账, 天然气, 路桥, 其他) in a NoScrollViewPager tied to a TabLayout.
 * initData creates the fragments, registers this activity as each one's OnScrollFragmentListener,
 * and hands them in that order to a TabPagerAdapter. That order fixes the positions 0 to 3 that
 * refreshPageData relies on. Selecting a page reloads that page's data, and activity results are
 * passed on to the fragment at the current pager position. launch starts the screen with the order
 * JSON and switchType as extras.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.my.freight.R;
import com.my.freight.common.view.NoScrollViewPager;
import com.my.freight.fragment.chargeAccount.car.ChargeAccountFragment1;
import com.my.freight.fragment.chargeAccount.car.ChargeAccountFragment2;
import com.my.freight.fragment.chargeAccount.car.ChargeAccountFragment3;
import com.my.freight.fragment.chargeAccount.car.ChargeAccountFragment4;

import shared.freight.core.base.adapter.TabPagerAdapter;
import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.fragment.BaseFragment;
import shared.freight.core.base.listener.OnScrollFragmentListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 记账页
 */
public class ChargeAccountActivity2 extends BaseActivity implements OnScrollFragmentListener, View.OnClickListener {

    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;
    @BindView(R.id.vp_carrydetail)
    public NoScrollViewPager vpCarrydetail;

    /**
     * Held as BaseFragment, so refreshPageData and initData cast each one back to its concrete
     * class.
     */
    public BaseFragment accountFragment;//记账
    public BaseFragment bridgeFragment;//路桥
    public BaseFragment gasFragment;//天然气
    public BaseFragment otherFragment;//其他

    /**
     * List order equals tab order: index 0 记账, 1 天然气, 2 路桥, 3 其他.
     */
    public List<BaseFragment> fragments;
    public TabPagerAdapter pagerAdapter;

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_charge;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public void initData() {
        super.initData();
        initTitleBar(titleBar);
        titleBar.setBackgroundResource(R.color.white);
        setTitleText("记账");
        accountFragment = new ChargeAccountFragment1();//记账
        ((ChargeAccountFragment1) accountFragment).setOnScrollFragmentListener(this);
        accountFragment.setTabTitle("记账");
        gasFragment = new ChargeAccountFragment2();//天然气
        ((ChargeAccountFragment2) gasFragment).setOnScrollFragmentListener(this);
        gasFragment.setTabTitle("天然气");
        bridgeFragment = new ChargeAccountFragment3();//路桥
        ((ChargeAccountFragment3) bridgeFragment).setOnScrollFragmentListener(this);
        bridgeFragment.setTabTitle("路桥");
        otherFragment = new ChargeAccountFragment4();//其他
        ((ChargeAccountFragment4) otherFragment).setOnScrollFragmentListener(this);
        otherFragment.setTabTitle("其他");
        fragments = new ArrayList<>();
        fragments.add(accountFragment);//记账
        fragments.add(gasFragment);//天然气
        fragments.add(bridgeFragment);//路桥
        fragments.add(otherFragment);//其他

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        vpCarrydetail.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(vpCarrydetail);
        // A limit of 4 exceeds the three neighbours any page can have, so all four fragments stay
        // alive once created and selection reloads data instead of rebuilding pages.
        vpCarrydetail.setOffscreenPageLimit(4);
    }

    @Override
    public void initListeners() {
        // Only onPageSelected is used: it receives a page position and reloads that page's data.
        vpCarrydetail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                ChargeAccountActivity2.this.refreshPageData(position);
            }
        });
    }

    /**
     * Part of the listener given to every fragment, so a page can move the pager to another
     * position.
     */
    @Override
    public void setCurrentPage(int currentPage) {
        vpCarrydetail.setCurrentItem(currentPage);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Maps a pager position to its fragment's reload method; positions outside 0 to 3 do nothing.
     */
    public final void refreshPageData(int position) {
        if (position == 0) {
            ((ChargeAccountFragment1) accountFragment).reloadDetail();
        } else if (position == 1) {
            ((ChargeAccountFragment2) gasFragment).loadOrderDetail();//天然气
        } else if (position == 2) {
            ((ChargeAccountFragment3) bridgeFragment).loadDetailsByLicense();//路桥
        } else if (position == 3) {
            ((ChargeAccountFragment4) otherFragment).loadDetailsByLicense();//其他
        }

    }

    /**
     * The fragment manager's list is indexed by the pager's current item, which assumes that
     * list's order matches the page order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //转发给当前页的 Fragment
        Fragment mainFragment = getSupportFragmentManager().getFragments().get(vpCarrydetail.getCurrentItem());
        mainFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The extras use the same keys orderListBean and switchType that
     * ChargeAccountActivity.initData reads.
     */
    public static void launch(Activity activity, String orderListBean, int switchType) {
        Intent intent = new Intent(activity, ChargeAccountActivity2.class);
        intent.putExtra("orderListBean", orderListBean);
        intent.putExtra("switchType", switchType);
        activity.startActivity(intent);
    }
}
