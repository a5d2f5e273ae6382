package com.app.inreswait.admin.easyrewards

/**
 * Receives the member found by an Easy Rewards lookup. Every argument is null when no member was
 * found for the number.
 */
interface IEasyRewardsListener {
    fun onDataReceived(mobile: String?, email: String?, fname: String?, lname: String?, loyaltyID: String?)
}
