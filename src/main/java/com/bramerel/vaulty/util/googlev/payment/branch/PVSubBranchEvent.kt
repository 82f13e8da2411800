package com.bramerel.vaulty.util.googlev.payment.branch

import com.bramerel.vaulty.util.BranchTool

/**
 * Logs the subscription buttons' events.
 */
object PVSubBranchEvent {
    fun logSubButtonEvent(eventName: String) {
        BranchTool.event(eventName)
    }
}
