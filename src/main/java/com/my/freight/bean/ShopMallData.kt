/*
 * Carries one shop's account balance, goods list, price range, contact and location data as a
 * Serializable value that can be passed whole; its getters expose the unit and price strings.
 */
package com.my.freight.bean

import java.io.Serializable

data class ShopMallData(
    val accBalance: String,
    val accountId: Int,
    val dealNum: Int,
    val goodsInfo: List<GoodsInfo>,
    val maxGoodPrice: String,
    val minGoodPrice: String,
    val minGoodDiscountPrice: String,
    val unit:String,
    val shopAddress: String,
    val shopConnectorTel: String,
    val shopId: Int,
    val shopLatitude: String,
    val shopLongitude: String,
    val shopName: String,
    val shopPicUrl: String,
    val totalConsumeAmt: String,
    val totalConsumeNums: String
):Serializable{

    fun getGoodUnit(): String {
        return unit ?: "kg"
    }

    fun getMaxPrice():String{
        return maxGoodPrice ?: ""
    }

    /**
     * Reads the discounted minimum price, deferring to getMinPrice when the discount field is
     * null.
     */
    fun getMinGoodDisCount():String{
        return minGoodDiscountPrice?:getMinPrice()
    }

    fun getMinPrice():String{
        return minGoodPrice ?: ""
    }
}
