/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** BillingBroadcastReceiver: passes a purchases-updated broadcast on to the listener. */
public class e0 extends BroadcastReceiver {
    public boolean b;
    public final d0 c_4;

    public e0(d0 manager) { c_4 = manager; }

    @Override
    public void onReceive(Context context, Intent intent) {
        h_2.a_2 builder = h_2.a();
        builder.a = c.a.a.b.a_2.b(intent.getExtras(), "BillingBroadcastManager");
        builder.b = c.a.a.b.a_2.a(intent.getExtras(), "BillingBroadcastManager");
        c_4.a().onPurchasesUpdated(builder.a(), null);
    }
}
