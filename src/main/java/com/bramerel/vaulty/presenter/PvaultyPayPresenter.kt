/*
 * Gives callers a companion-level way to fill a price TextView through PVPayPurchaseHelper.
 */
package com.bramerel.vaulty.presenter

import android.content.res.Resources
import android.widget.TextView
import com.bramerel.vaulty.base.PvaultyBasePresenter
import com.bramerel.vaulty.util.googlev.payment.pay.PVPayPurchaseHelper
import java.util.Locale

class PvaultyPayPresenter : PvaultyBasePresenter() {

    companion object {
        var locale: Locale? = null
        /**
         * It can be called without a presenter instance, and it passes only the view to
         * PVPayPurchaseHelper.handlerPrice.
         */
        fun updatePrice(priceView: TextView, resources: Resources) {
            PVPayPurchaseHelper.handlerPrice(priceView)
        }
    }
}
