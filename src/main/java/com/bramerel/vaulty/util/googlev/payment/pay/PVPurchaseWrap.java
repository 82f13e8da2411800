package com.bramerel.vaulty.util.googlev.payment.pay;

import org.json.JSONException;

import c.a.a.a.k;

/**
 * A verified purchase whose acknowledged state can be recorded after acknowledge succeeds. A null
 * acknowledged takes the purchase's own state.
 */
public class PVPurchaseWrap extends k {
    private boolean mAcknowledged;

    public PVPurchaseWrap(k purchase, Boolean acknowledged) throws JSONException {
        super(purchase.getOriginalJson(), purchase.getSignature());
        mAcknowledged = acknowledged != null ? acknowledged : purchase.isAcknowledged();
    }

    @Override
    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        mAcknowledged = acknowledged;
    }
}
