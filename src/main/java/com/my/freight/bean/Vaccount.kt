/*
 * Pairs an account name with its numeric identity id as one immutable value.
 */
package com.my.freight.bean

data class Vaccount(val accountName: String, val identityId: Int)
