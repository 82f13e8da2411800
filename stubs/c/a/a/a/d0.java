/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

import android.content.Context;

/** BillingBroadcastManager: the receiver for purchase updates and the listener it reports to. */
public class d0 {
    public final Context a;
    public final e0 b;
    private final l mListener;

    public d0(Context context, l listener) {
        a = context;
        mListener = listener;
        b = new e0(this);
    }

    public l a() { return mListener; }
}
