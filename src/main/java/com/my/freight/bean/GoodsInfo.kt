package com.my.freight.bean

import java.io.Serializable

/**
 * One product of a fuel station, as the station's goodsInfo list carries it.
 */
data class GoodsInfo(
    val goodsId: Int,
    val goodsName: String,
    val goodsUnit: String,
    val goodsPrice: String,
    val goodsDiscountPrice: String,
    val discountId: Int,
    val discountName: String
) : Serializable
