/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.ResultReceiver;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * BillingClientImpl. State a: 0 disconnected, 1 connecting, 2 connected, 3 closed. This stand-in
 * has no billing service interface to talk to, so a bound service still reports billing
 * unavailable and the client never becomes ready.
 */
public class e_2 extends d_2 {
    public int a;
    public String b = "2.1.0";
    public d0 d;
    public Context e;
    public int f;
    public int g;
    public ServiceConnection i;
    public boolean j;
    public boolean k;
    public boolean l;
    public boolean n;
    public boolean r;
    public String t;
    public ResultReceiver u;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public e_2(String versionOverride, boolean enablePendingPurchases, int childDirected, Context context, l listener, int underAgeOfConsent) {
        if (versionOverride != null) b = versionOverride;
        r = enablePendingPurchases;
        f = childDirected;
        g = underAgeOfConsent;
        e = context.getApplicationContext();
        d = new d0(e, listener);
    }

    @Override
    public boolean a() {
        return a == 2;
    }

    @Override
    public k.a_2 a(String skuType) {
        return new k.a_2(a() ? a0.c_4 : a0.o, null);
    }

    /** Reports a failed result to the purchases listener too, and returns it. */
    public h_2 a(h_2 result) {
        d.a().onPurchasesUpdated(result, null);
        return result;
    }

    public <T> Future<T> a(Callable<T> task, long timeoutMs, Runnable onTimeout) {
        try {
            return mExecutor.submit(task);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The result for a task that could not be scheduled. */
    public h_2 b() {
        return a == 0 || a == 3 ? a0.o : a0.c_4;
    }

    /** BillingServiceConnection. */
    public class a_2 implements ServiceConnection {
        private final f_2 mListener;

        public a_2(f_2 listener, Object unused) {
            mListener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            a = 0;
            mListener.onBillingSetupFinished(a0.c_4);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            a = 0;
            mListener.onBillingServiceDisconnected();
        }
    }
}
