package com.app.inreswait.admin.easyrewards

import android.content.Context
import java.lang.ref.WeakReference

/**
 * Holds the Easy Rewards listener of the open walk-in form. One shared instance; the listener is
 * held weakly so a closed form is not kept alive.
 */
class EasyRewardsRequest private constructor(private val mContext: Context) {

    private var mListener: WeakReference<IEasyRewardsListener>? = null

    /**
     * The last listener registered replaces any earlier one.
     */
    fun registerCallBack(listener: IEasyRewardsListener) {
        mListener = WeakReference(listener)
    }

    companion object {
        private var mInstance: EasyRewardsRequest? = null

        /**
         * Created on the first call with the application context of the caller.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): EasyRewardsRequest =
            mInstance ?: EasyRewardsRequest(context.applicationContext ?: context).also { mInstance = it }
    }
}
