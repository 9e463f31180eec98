/*
 * Binds shop cards from ShopMallData into item_shop_mall_layout rows. For each row, convert
 * registers the navigation and phone views for child clicks and computes the straight-line
 * distance from Constant.upLat/upLon to the shop. It then strikes through the original price,
 * loads the shop picture with Glide and fills the text fields.
 */
package com.my.freight.adapter;

import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.my.freight.R;
import com.my.freight.bean.ShopMallData;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.StringUtil;
import com.my.freight.common.view.NiceImageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HomeMallAdapter extends BaseQuickAdapter<ShopMallData, BaseViewHolder> {
    public HomeMallAdapter() {
        super(R.layout.item_shop_mall_layout);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable ShopMallData item) {
        // Taps on these two views reach the adapter's child click listener rather than its item
        // click listener.
        helper.addOnClickListener(R.id.tv_navigation_station, R.id.phone);
        String distance = "未知";
        // The distance stays 未知 when the current latitude truncates to 0 or the shop has no
        // latitude text.
        if ((int) Constant.upLat != 0 && item != null && item.getShopLatitude() != null && item.getShopLatitude().length() > 0) {
            double shopLat = Double.parseDouble(item.getShopLatitude());
            double shopLon = Double.parseDouble(item.getShopLongitude());
            float calculateLineDistance = AMapUtils.calculateLineDistance(new LatLng(shopLat, shopLon), new LatLng(Constant.upLat, Constant.upLon));
            // AMap returns meters, which are divided by 1000 for kilometers, e.g. 2500 m gives 2.5
            // before formatting. "km" is appended when the text is set below.
            distance = StringUtil.doubleToString(StringUtil.getBigDecimalValue(String.valueOf(calculateLineDistance)) / Double.parseDouble("1000"));
        }
        TextView goodsPrice = helper.getView(R.id.tv_goods_price);
        TextPaint paint = goodsPrice.getPaint();
        paint.setAntiAlias(true);
        // setFlags replaces the whole flag set, so anti-aliasing is kept only by including its
        // flag alongside strike-through.
        goodsPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        NiceImageView view = helper.getView(R.id.ivPic);
        Glide.with(view).load(item != null ? item.getShopPicUrl() : null).into(view);

        helper.setText(R.id.shopName, item != null ? item.getShopName() : null).setText(R.id.shopInfo, item != null ? item.getShopAddress() : null).setText(R.id.phone, item != null && item.getShopConnectorTel() != null ? item.getShopConnectorTel() : "电话未知").setText(R.id.tv_distance, distance + "km").setText(R.id.tv_goods_unit, "/ " + (item != null ? item.getGoodUnit() : null)).setText(R.id.shopPrice, String.valueOf(item != null ? item.getMinGoodDisCount() : null)).setText(R.id.tv_goods_price, "原价:" + (item != null ? item.getMinPrice() : null));
    }


}
