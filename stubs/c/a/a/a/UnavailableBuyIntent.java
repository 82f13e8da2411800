/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

/** What every buy-intent request answers here: billing unavailable. */
public abstract class UnavailableBuyIntent implements Callable<Bundle> {
    @Override
    public Bundle call() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 3);
        bundle.putString("DEBUG_MESSAGE", "Billing service unavailable on device.");
        return bundle;
    }
}
