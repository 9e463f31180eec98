package com.my.freight;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.my.freight.activity.ScanToAddOilActivity;
import com.my.freight.common.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FuelTmpSmokeTest {
    @Test
    public void v1() {
        Backend.login();
        Constant.upLat = 34.7700;
        Constant.upLon = 113.8100;
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ScanToAddOilActivity.class)
                .putExtra("shopId", "11").putExtra("isScan", false);
        ScanToAddOilActivity a = Robolectric.buildActivity(ScanToAddOilActivity.class, i).setup().get();
        Backend.await(() -> "郑州圃田LNG加气站".equals(a.mTvShopName.getText().toString()));
        System.out.println("V1 balance " + a.mTvBalanceNum.getText() + " goods " + a.mTvSelectGoods.getText());
    }
}
