/*
 * Wraps a Play billing client in a lazily created singleton and offers purchase, acknowledge,
 * consume, purchase-query and SKU-detail calls that each return a PVGFuture. Most requests are
 * wrapped in Runnables, queued in mTasks and drained one at a time on PVGPThreadQueue while
 * mBillingClient reports a connection; otherwise a reconnect is posted and the queue waits for
 * onBillingSetupFinished. Purchases from queries or updates are kept only when PVSecurity.verify
 * accepts their JSON and signature under mPublicKey. They are cached per SKU for 15 minutes, with
 * a forced refresh scheduled five minutes before expiry, while SKU details are cached for 10
 * minutes. A launched flow parks its future and payload in mCurrentPurchaseFuture and
 * mCurrentPurchasePayload until onPurchasesUpdated resolves them, so a second launch before that
 * replaces the first one's stored future.
 */
package com.bramerel.vaulty.util.googlev.payment.pay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;

import c.a.a.a.a0;
import c.a.a.a.b_2;
import c.a.a.a.c_2;
import c.a.a.a.d0;
import c.a.a.a.d_2;
import c.a.a.a.e0;
import c.a.a.a.e_2;
import c.a.a.a.f0;
import c.a.a.a.f_2;
import c.a.a.a.g_2;
import c.a.a.a.h0;
import c.a.a.a.h_2;
import c.a.a.a.i;
import c.a.a.a.j;
import c.a.a.a.j0;
import c.a.a.a.k;
import c.a.a.a.k0;
import c.a.a.a.l;
import c.a.a.a.l0;
import c.a.a.a.m;
import c.a.a.a.n;
import c.a.a.a.o0;
import c.a.a.a.s;
import c.a.a.a.t;
import c.a.a.a.v;
import c.a.a.b.a_2;

import com.android.billingclient.api.ProxyBillingActivity;
import com.bramerel.vaulty.util.googlev.payment.PVUToast;
import com.bramerel.vaulty.util.googlev.payment.thread.PVBackgroundTask;
import com.bramerel.vaulty.util.googlev.payment.thread.PVGFuture;
import com.bramerel.vaulty.util.googlev.payment.thread.PVGPThreadQueue;

import java.io.IOException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The constructor passes this instance to the client as its listener, so purchase-flow outcomes
 * arrive in onPurchasesUpdated below.
 */
public class PVGoogleBillingHelper implements l {
    public static String TAG = "billing";
    /**
     * Stays null until initSharedInstance succeeds; sharedInstance() returns it without creating
     * one, and acknowledge(List, String) goes through it rather than through this.
     */
    public static PVGoogleBillingHelper SharedInstance;

    public d_2 mBillingClient;
    public PublicKey mPublicKey;
    /**
     * Set just before a bind attempt and cleared by both setup callbacks; connect() returns early
     * while it is true, so overlapping reconnect posts don't start a second bind.
     */
    public boolean mIsConnecting;

    /**
     * Maps each SKU to its verified purchases. The map is concurrent, but the per-SKU lists are
     * plain ArrayLists, and getAllValidPurchase hands out this same map object on a cache hit.
     */
    public Map<String, List<k>> mValidPurchase = new ConcurrentHashMap<String, List<k>>();

    /**
     * Epoch milliseconds; the initial 0 makes cacheIsValid false until the first successful query
     * or purchase.
     */
    public long mValidPurchaseExpiryTime = 0;

    /**
     * mSkuMap is null until the first complete SKU query, and the timestamp starts at 0. For
     * example, with now = 1,700,000,000,000, now - 0 is far above 600,000 ms, so the first
     * querySkuDetails call skips the cache and never reads the null map.
     */
    public Map<String, m> mSkuMap;
    public long mSkuMapTimestamp;

    /**
     * Owned by the single purchase flow in progress: set in launchBillingFlow when the buy screen
     * starts, and read and cleared in onPurchasesUpdated.
     */
    public PVGFuture<List<k>> mCurrentPurchaseFuture;
    public String mCurrentPurchasePayload;

    /**
     * The key is parsed before the context check, so a bad key fails first even with a null
     * context. The connection is only posted here, so the constructor returns before the client is
     * connected.
     */
    public PVGoogleBillingHelper(Context context, String base64PublicKey) throws IOException {
        this.mPublicKey = PVSecurity.generatePublicKey(base64PublicKey);

        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }

        mBillingClient = new e_2(null, true, 0, context, this, 0);
        reConnect();
    }

    /**
     * Only the first successful call builds the instance; later calls return it and ignore their
     * context and key. The unlocked check skips the monitor on the common path, and the second
     * check inside the lock stops two racing callers from each building one.
     */
    public static PVGoogleBillingHelper initSharedInstance(Context context, String base64PublicKey) throws IOException{
        if(SharedInstance != null)
            return SharedInstance;

        synchronized (PVGoogleBillingHelper.class)
        {
            if(SharedInstance != null)
                return SharedInstance;
            SharedInstance = new PVGoogleBillingHelper(context,base64PublicKey);
            return SharedInstance;
        }
    }

    public static PVGoogleBillingHelper sharedInstance() {
        return SharedInstance;
    }

    /**
     * Groups purchases by SKU. A SKU key gets a list before verification, so a SKU whose purchases
     * all fail the signature check ends up mapped to an empty list, not missing.
     */
    private void purchasesToMap(String skuType, List<k> query, Map<String, List<k>> out) {
        for (k purchase : query) {
            List<k> oneList = out.get(purchase.getSku());
            if (oneList == null) {
                oneList = new ArrayList<k>();
                out.put(purchase.getSku(), oneList);
            }
            if (PVSecurity.verify(mPublicKey, purchase.getOriginalJson(), purchase.getSignature())) {
                oneList.add(purchase);
            }
        }
    }

    /**
     * Appends without checking for duplicates, then pushes expiry to now plus 900,000 ms (15 × 60
     * × 1000) and reschedules the refresh from that new expiry.
     */
    private void addValidPurchases(k purchase) {
        List<k> oneList = mValidPurchase.get(purchase.getSku());
        if (oneList == null) {
            oneList = new ArrayList<k>();
            mValidPurchase.put(purchase.getSku(), oneList);
        }
        oneList.add(purchase);

        mValidPurchaseExpiryTime = System.currentTimeMillis() + 15 * 60 * 1000;
        scheduledQuery();
    }

    /**
     * A null map leaves the cache and expiry untouched. An empty map still clears the cache and
     * marks it valid for 15 minutes, so getAllValidPurchase serves that empty result until it
     * expires.
     */
    private void setValidPurchases(Map<String, List<k>> map) {
        if(map == null)
            return;
        mValidPurchase.clear();
        if(map.size() > 0) {
            mValidPurchase.putAll(map);
        }
        mValidPurchaseExpiryTime = System.currentTimeMillis() + 15 * 60 * 1000;
        scheduledQuery();
    }

    /**
     * Purely time-based: it ignores whether the map holds anything.
     */
    private boolean cacheIsValid() {
        return System.currentTimeMillis() < mValidPurchaseExpiryTime;
    }

    /**
     * Picks a0.o when client.a() is false, otherwise a0.n or a0.i depending on client.j. Support
     * is reported only when the chosen result's code is 0.
     */
    private boolean areSubscriptionsSupported() {
        e_2 client = (e_2) mBillingClient;
        final h_2 billingResult;
        if (!client.a()) {
            billingResult = a0.o;
        } else {
            // the "subscriptions" feature depends on the client's subscription support flag
            billingResult = client.j ? a0.n : a0.i;
        }
        return (billingResult.a == 0);
    }

    /**
     * Runs on each setup result. Code 0 drains the task queue, but the second if is separate, so 0
     * also reaches reConnect(); that post is harmless because connect() returns at once when
     * client.a() is true.
     */
    private void onBillingSetupFinished(h_2 billingResult) {
        mIsConnecting = false;
        int billingResponse = billingResult.a;
        if (0 == billingResponse) {
            execPendingTask(null);
        }

        // On code 3, queued tasks still run without the connection check. After each task,
        // mExecRunnable goes back through the checked path, which reconnects while the client
        // stays unconnected.
        if (3 == billingResponse) {
            execPendingTask(null, false);
        } else {
            reConnect();
        }
    }

    /**
     * Clears the in-progress flag first; without that, connect() would return early and never
     * rebind.
     */
    private void onBillingServiceDisconnected() {
        mIsConnecting = false;
        reConnect();
    }

    /**
     * connect() runs on PVGPThreadQueue rather than on the caller's thread, which also serialises
     * it with the queued tasks posted there.
     */
    private void reConnect() {
        PVGPThreadQueue.shareInstance().post(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
    }

    /**
     * Starts the client's setup by hand, with the listener forwarding both outcomes to this
     * helper. Every path that doesn't end in a successful bindService reports a result
     * synchronously, which clears mIsConnecting again.
     */
    private void connect() {
        if (mBillingClient.a() || mIsConnecting)
            return;

        mIsConnecting = true;
        f_2 listener = new f_2() {
            @Override
            public void onBillingServiceDisconnected() {
                PVGoogleBillingHelper.this.onBillingServiceDisconnected();
            }

            @Override
            public void onBillingSetupFinished(h_2 billingResult) {
                PVGoogleBillingHelper.this.onBillingSetupFinished(billingResult);
            }
        };

        e_2 client = (e_2) mBillingClient;
        if (client.a()) {
            a_2.a("BillingClient", "Service connection is valid. No need to re-initialize.");
            listener.onBillingSetupFinished(a0.n);
            return;
        }

        // client state: 1 = connecting, 3 = closed
        int state = client.a;
        // Both refusal branches answer through the listener immediately instead of binding; their
        // codes then decide in onBillingSetupFinished whether another reconnect is posted.
        if (state == 1) {
            a_2.b("BillingClient", "Client is already in the process of connecting to billing service.");
            listener.onBillingSetupFinished(a0.d);
        } else if (state == 3) {
            a_2.b("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            listener.onBillingSetupFinished(a0.o);
        } else {
            // Marks the client as connecting before any bind work, so a start during the bind
            // takes the state == 1 branch above.
            client.a = 1;
            d0 broadcastManager = client.d;
            e0 receiver = broadcastManager.b;
            Context receiverContext = broadcastManager.a;
            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            // receiver.b records the registration, so the purchases-updated broadcast receiver is
            // registered at most once across reconnects.
            if (!receiver.b) {
                receiverContext.registerReceiver(receiver.c_4.b, filter);
                receiver.b = true;
            }
            a_2.a("BillingClient", "Starting in-app billing setup.");
            // client.i is the ServiceConnection passed to bindService below; it is built around
            // the listener, so the bind's later result reaches onBillingSetupFinished through it.
            client.i = client.new a_2(listener, null);

            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(intent, 0);
            // Only the first resolved service is examined, and it must belong to the Play Store
            // package and name a class before a bind is tried.
            if (services != null && !services.isEmpty()) {
                ResolveInfo info = services.get(0);
                ServiceInfo serviceInfo = info.serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String className = info.serviceInfo.name;
                    if ("com.android.vending".equals(packageName) && className != null) {
                        ComponentName component = new ComponentName(packageName, className);
                        Intent bindIntent = new Intent(intent);
                        bindIntent.setComponent(component);
                        bindIntent.putExtra("playBillingLibraryVersion", client.b);
                        // Flag 1 is Context.BIND_AUTO_CREATE. A true return means setup continues
                        // asynchronously through client.i, so no result is reported here.
                        if (client.e.bindService(bindIntent, client.i, 1)) {
                            a_2.a("BillingClient", "Service was bonded successfully.");
                            return;
                        }
                        a_2.b("BillingClient", "Connection to Billing service is blocked.");
                    } else {
                        a_2.b("BillingClient", "The device doesn't have valid Play Store.");
                    }
                }
            }
            // Every failed path lands here. The state goes back to 0 so a later connect() may try
            // again, and the failure is reported as a0.c_4.
            client.a = 0;
            a_2.a("BillingClient", "Billing service unavailable on device.");
            listener.onBillingSetupFinished(a0.c_4);
        }
    }

    /**
     * FIFO of pending requests with no capacity bound; tasks wait here while the client is
     * disconnected.
     */
    public LinkedBlockingQueue<Runnable> mTasks = new LinkedBlockingQueue<>();
    /**
     * Each run takes at most one task and then calls execPendingTask(null), which checks the
     * connection before posting itself again. The queue drains one task per post in arrival order,
     * and an empty poll ends the chain.
     */
    public Runnable mExecRunnable = new Runnable() {
        @Override
        public void run() {
            Runnable task = mTasks.poll();
            if (task != null) {
                task.run();
                execPendingTask(null);
            }
        }
    };

    private void execPendingTask(Runnable f) {
        execPendingTask(f, true);
    }

    /**
     * The task is queued before the connection check, so a disconnected client keeps it until
     * onBillingSetupFinished drains the queue. Several calls may post several drain runnables;
     * extra ones just find the queue empty.
     */
    private void execPendingTask(Runnable f, boolean checkConnection) {
        if (f != null) {
            mTasks.add(f);
        }

        if (checkConnection && !mBillingClient.a()) {
            reConnect();
        } else {
            PVGPThreadQueue.shareInstance().post(mExecRunnable);
        }
    }

    /**
     * Forces a fresh query; its success path goes through setValidPurchases, which reschedules
     * this task, so the refresh repeats for as long as queries succeed.
     */
    public Runnable mScheduledQueryTask = new Runnable() {
        @Override
        public void run() {
            getAllValidPurchase(true);
        }
    };

    /**
     * The delay is expiry minus now minus 300,000 ms. Right after an update, that is 900,000 -
     * 300,000 = 600,000 ms, so the refresh fires about ten minutes later. The same runnable is
     * passed to removeFromMain before each new post.
     */
    private void scheduledQuery() {
        PVGPThreadQueue.shareInstance().removeFromMain(mScheduledQueryTask);
        PVGPThreadQueue.shareInstance().post(mScheduledQueryTask, mValidPurchaseExpiryTime - System.currentTimeMillis() - 5 * 60 * 1000);
    }

    /**
     * Receives the buy flow's outcome. Every path ends by clearing the stored future and payload,
     * so a later update with no flow pending only updates the cache.
     */
    @Override
    public void onPurchasesUpdated(h_2 billingResult, List<k> purchases) {
        int billingResponse = billingResult.a;
        int response = billingResponse;

        if (0 == response) {
            if (purchases != null) {
                List<k> outPurchase = new ArrayList<>(purchases.size());
                for (k p : purchases) {
                    // Only signature-verified purchases are cached and returned. A purchase whose
                    // PVPurchaseWrap construction throws is left out of the returned list but is
                    // still added to the cache.
                    if (PVSecurity.verify(mPublicKey, p.getOriginalJson(), p.getSignature())) {
                        try {
                            outPurchase.add(new PVPurchaseWrap(p, null));
                        } catch (Exception e) {
                        }
                        addValidPurchases(p);
                    }
                }
                if (outPurchase.size() > 0) {
                    // Receives the wrapped list, so handlePurchases can mark each wrapper
                    // acknowledged once its acknowledgement succeeds.
                    handlePurchases(outPurchase, mCurrentPurchasePayload);
                    if (mCurrentPurchaseFuture != null) {
                        mCurrentPurchaseFuture.setResultWithSuccessful(outPurchase);
                    }
                } else if (mCurrentPurchaseFuture != null) {
                    // Code 6 covers both an empty verified list and a null purchase list on a
                    // success response.
                    mCurrentPurchaseFuture.setResultWithError(new PVBillingResultException(6, "not purchase data"));
                }
            } else if (mCurrentPurchaseFuture != null) {
                mCurrentPurchaseFuture.setResultWithError(new PVBillingResultException(6, "not purchase data"));
            }
        } else if (1 == response) {
            if (mCurrentPurchaseFuture != null) {
                // Response 1 resolves the flow as cancelled rather than as an error.
                mCurrentPurchaseFuture.setResultWithCanceled();
            }
        } else {
            if (mCurrentPurchaseFuture != null) {
                mCurrentPurchaseFuture.setResultWithError(new PVBillingResultException(response, billingResult.b));
            }
        }
        mCurrentPurchasePayload = null;
        mCurrentPurchaseFuture = null;
    }

    /**
     * Starts one acknowledgement per purchase, with no waiting between them; each result only
     * updates the PVPurchaseWrap flag on success.
     */
    private void handlePurchases(List<k> purchases, final String payload) {
        for (final k p : purchases) {
            PVGFuture<Boolean> f = acknowledge(p, payload);

            f.addCompletedListener(new PVGFuture.PvFutureListener<Boolean>() {
                @Override
                public void apply(PVGFuture<Boolean> self) {
                    if (self.isSuccessful()) {
                        if (p instanceof PVPurchaseWrap) {
                            ((PVPurchaseWrap) p).setAcknowledged(true);
                        }
                    } else if (self.isError() && self.getError() instanceof PVBillingResultException) {
                        ((PVBillingResultException) self.getError()).getResponseCode();
                    }
                }
            });
        }
    }

    /**
     * Queued like other requests, so it runs only once the client is connected. The future is
     * completed through the listener in every branch: a0.o when not connected, the service answer
     * otherwise, or client.b() when scheduling returns null.
     */
    public PVGFuture<Boolean> consume(final k purchase, final String payload) {
        final PVGFuture<Boolean> future = new PVGFuture<>();
        execPendingTask(new Runnable() {
            @Override
            public void run() {
                String token = purchase.getPurchaseToken();
                i consumeParams = new i(null);
                consumeParams.a = token;
                consumeParams.b = payload;

                j listener = new j() {
                    @Override
                    public void onConsumeResponse(h_2 billingResult, String purchaseToken) {
                        int billingResponse = billingResult.a;
                        if (0 == billingResponse) {
                            future.setResultWithSuccessful(Boolean.TRUE);
                        } else {
                            future.setResultWithError(new PVBillingResultException(billingResponse, billingResult.b));
                        }
                    }
                };

                e_2 client = (e_2) mBillingClient;
                if (!client.a()) {
                    listener.onConsumeResponse(a0.o, null);
                } else if (client.a(new k0(client, consumeParams, listener), 30000L, new j0(listener)) == null) {
                    listener.onConsumeResponse(client.b(), null);
                }
            }
        });
        return future;
    }

    /**
     * An already-acknowledged purchase in state 1 succeeds at once without touching the queue. A
     * purchase in any other state gets an error on the future, but the task below is still queued.
     */
    public PVGFuture<Boolean> acknowledge(final k purchase, final String payload) {
        final PVGFuture<Boolean> future = new PVGFuture<>();

        if (purchase.getPurchaseState() == 1) {
            if (purchase.isAcknowledged()) {
                future.setResultWithSuccessful(Boolean.TRUE);
                return future;
            }
        } else {
            future.setResultWithError(new PVBillingResultException(6, "Purchase State is invalid"));
        }

        execPendingTask(new Runnable() {
            @Override
            public void run() {
                String token = purchase.getPurchaseToken();
                b_2 acknowledgeParams = new b_2(null);
                acknowledgeParams.a = payload;
                acknowledgeParams.b = token;

                c_2 listener = new c_2() {
                    @Override
                    public void onAcknowledgePurchaseResponse(h_2 billingResult) {
                        int billingResponse = billingResult.a;
                        if (0 == billingResponse) {
                            future.setResultWithSuccessful(Boolean.TRUE);
                        } else {
                            future.setResultWithError(new PVBillingResultException(billingResponse, billingResult.b));
                        }
                    }
                };

                e_2 client = (e_2) mBillingClient;
                // Checks run in order: not connected gives a0.o, an empty acknowledgeParams.a()
                // gives a0.j, client.n false gives a0.b, and a null from scheduling gives
                // client.b().
                if (!client.a()) {
                    listener.onAcknowledgePurchaseResponse(a0.o);
                } else if (TextUtils.isEmpty(acknowledgeParams.a())) {
                    a_2.b("BillingClient", "Please provide a valid purchase token.");
                    listener.onAcknowledgePurchaseResponse(a0.j);
                } else if (!client.n) {
                    listener.onAcknowledgePurchaseResponse(a0.b);
                } else if (client.a(new l0(client, acknowledgeParams, listener), 30000L, new o0(listener)) == null) {
                    listener.onAcknowledgePurchaseResponse(client.b());
                }
            }
        });
        return future;
    }

    /**
     * Skips null or empty lists and purchases already acknowledged. The returned futures are
     * dropped, so callers learn nothing of the outcome.
     */
    public void acknowledge(List<k> purchases, String payload) {
        if (purchases == null || purchases.size() == 0) {
            return;
        }
        for (k p : purchases) {
            if (p.isAcknowledged()) {
                continue;
            }

            PVGoogleBillingHelper.sharedInstance().acknowledge(p, payload);
        }
    }

    /**
     * Because purchasesToMap can leave empty lists for SKUs that failed verification, the code
     * looks for a non-empty list rather than just any key. Expiry is not checked here.
     */
    public boolean isValidPurchaseFromCache() {
        for (Map.Entry<String, List<k>> item : mValidPurchase.entrySet()) {
            if (!item.getValue().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the cache directly and ignores expiry; an unknown SKU gives null, and a SKU whose
     * purchases all failed verification gives an empty list.
     */
    public List<k> getValidPurchaseFromCache(String skuId) {
        return mValidPurchase.get(skuId);
    }

    /**
     * Goes through the cached or refreshed full map and picks one SKU, so the result may be null.
     */
    public PVGFuture<List<k>> getValidPurchase(String skuId) {
        final PVGFuture<List<k>> future = new PVGFuture<>();
        final String sku = skuId;
        getAllValidPurchase(false).afterCompletion(future, new PVGFuture.GFutureFunction<List<k>, Map<String, List<k>>>() {
            @Override
            public List<k> apply(Map<String, List<k>> in) {
                return in.get(sku);
            }
        });
        return future;
    }

    /**
     * A hit within the 15-minute window returns the live cache map itself. A forced or expired
     * call queues a query that, on success, replaces the cache and pushes the expiry forward.
     */
    public PVGFuture<Map<String, List<k>>> getAllValidPurchase(final boolean forceRefresh) {
        final PVGFuture<Map<String, List<k>>> future = new PVGFuture<>();
        if (cacheIsValid() && !forceRefresh) {
            future.setResultWithSuccessful(mValidPurchase);
            return future;
        }

        execPendingTask(new Runnable() {
            @Override
            public void run() {
                executeQueryPurchases(future);
            }
        });
        return future;
    }

    /**
     * Runs both purchase lookups in a PVBackgroundTask because mBillingClient.a(type) returns its
     * result directly. A failed in-app lookup is skipped silently. A failed subscription lookup
     * errors the future and returns null, which onPostExecute ignores, leaving the cache and
     * expiry as they were.
     */
    private void executeQueryPurchases(final PVGFuture<Map<String, List<k>>> future) {
        PVGPThreadQueue.shareInstance().postWork(null, new PVBackgroundTask<Void, Map<String, List<k>>>() {
            @Override
            public Map<String, List<k>> doInBackground(Void p1) {
                Map<String, List<k>> purchases = new HashMap<String, List<k>>();

                k.a_2 result0 = mBillingClient.a("inapp");
                if (result0.a() == 0) {
                    purchasesToMap("inapp", result0.a, purchases);
                }

                // Subscriptions are queried only when areSubscriptionsSupported() holds; otherwise
                // the map carries in-app purchases alone.
                if (areSubscriptionsSupported()) {
                    k.a_2 result1 = mBillingClient.a("subs");
                    int billingResponseCode = result1.a();
                    if (billingResponseCode == 0) {
                        purchasesToMap("subs", result1.a, purchases);
                    } else {
                        future.setResultWithError(new PVBillingResultException(billingResponseCode, result1.b.b));
                        return null;
                    }
                }

                return purchases;
            }

            @Override
            public void onPostExecute(Map<String, List<k>> result) {
                if (result != null) {
                    setValidPurchases(result);
                    future.setResultWithSuccessful(result);
                }
            }
        });
    }

    /**
     * A cache hit needs both a fresh timestamp and the SKU present, so a different SKU within the
     * 10 minutes still queries. Each full query replaces mSkuMap with only the entries returned
     * for the SKU just queried.
     */
    public PVGFuture<m> querySkuDetails(String skuId) {
        final PVGFuture<m> future = new PVGFuture<>();
        final String sku = skuId;

        if (System.currentTimeMillis() - mSkuMapTimestamp < 10 * 60 * 1000) {
            m skuDetail = mSkuMap.get(sku);
            if (skuDetail != null) {
                future.setResultWithSuccessful(skuDetail);
                return future;
            }
        }


        execPendingTask(new Runnable() {
            @Override
            public void run() {
                final Map<String, m> result = new HashMap<>();

                final PVGFuture<Map<String, m>> subsF = new PVGFuture<>();
                final PVGFuture<Map<String, m>> inappF = new PVGFuture<>();

                executeQuerySkuDetails(subsF, sku, "subs");

                // the inapp query only starts after the subs results have been added to the map
                subsF.addCompletedListener(new PVGFuture.PvFutureListener<Map<String, m>>() {
                    @Override
                    public void apply(PVGFuture<Map<String, m>> self) {
                        // An error or cancellation on the subscription lookup finishes the outer
                        // future, and the in-app lookup is never started.
                        if (self.isError()) {
                            future.setResultWithError(self.getError());
                        } else if (self.isCancelled()) {
                            future.setResultWithCanceled();
                        } else {
                            if (self.peek() != null && self.peek().size() > 0) {
                                result.putAll(self.peek());
                            }
                            executeQuerySkuDetails(inappF, sku, "inapp");
                        }
                    }
                });

                inappF.addCompletedListener(new PVGFuture.PvFutureListener<Map<String, m>>() {
                    @Override
                    public void apply(PVGFuture<Map<String, m>> self) {
                        if (self.isError()) {
                            future.setResultWithError(self.getError());
                        } else if (self.isCancelled()) {
                            future.setResultWithCanceled();
                        } else {
                            if (self.peek() != null && self.peek().size() > 0) {
                                result.putAll(self.peek());
                            }

                            // Cache and timestamp change only after both lookups succeed. The
                            // value handed back may be null when neither type knows the SKU, which
                            // launchBillingFlow turns into code 4.
                            mSkuMap = result;
                            mSkuMapTimestamp = System.currentTimeMillis();
                            future.setResultWithSuccessful(result.get(sku));
                        }
                    }
                });
            }
        });

        return future;
    }

    /**
     * Looks up one SKU of one type and completes the future with a map keyed by each detail's a(),
     * built on a background task. Not connected gives a0.o, an empty type gives a0.g, and a null
     * from scheduling gives client.b().
     */
    private void executeQuerySkuDetails(final PVGFuture<Map<String, m>> future, String sku, final String skuType) {
        List<String> skuList = new ArrayList<>(Collections.singletonList(sku));

        n listener = new n() {
            @Override
            public void onSkuDetailsResponse(h_2 billingResult, List<m> skuDetailsList) {

                int billingResponse = billingResult.a;
                if (0 == billingResponse) {
                    final List<m> skuDetails = skuDetailsList;

                    PVGPThreadQueue.shareInstance().postWork(null, new PVBackgroundTask<Void, Map<String, m>>() {
                        @Override
                        public Map<String, m> doInBackground(Void param) {
                            Map<String, m> resId = new HashMap<>();

                            for (m sku : skuDetails) {
                                resId.put(sku.a(), sku);
                            }
                            return resId;
                        }

                        @Override
                        public void onPostExecute(Map<String, m> result) {
                            future.setResultWithSuccessful(result);
                        }
                    });
                } else {
                    future.setResultWithError(new PVBillingResultException(billingResponse, billingResult.b));
                }
            }
        };

        e_2 client = (e_2) mBillingClient;
        if (!client.a()) {
            listener.onSkuDetailsResponse(a0.o, null);
        } else if (TextUtils.isEmpty(skuType)) {
            a_2.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
            listener.onSkuDetailsResponse(a0.g, null);
        } else if (client.a(new f0(client, skuType, skuList, null, listener), 30000L, new h0(listener)) == null) {
            listener.onSkuDetailsResponse(client.b(), null);
        }
    }

    /**
     * Resolves the SKU id to details, then hands off to the details-based overload. A failed
     * lookup shows a toast, and any error reaching the returned future shows another.
     */
    public PVGFuture<List<k>> launchBillingFlow(final Activity activity, String skuId, final String skuPayload, final String obfuscatedAccountId, final String obfuscatedProfileId) {
        final PVGFuture<List<k>> future = new PVGFuture<>();

        PVGFuture<m> sdsF = querySkuDetails(skuId);

        sdsF.addCompletedListener(new PVGFuture.PvFutureListener<m>() {
            @Override
            public void apply(PVGFuture<m> self) {
                if (self.isError()) {
                    if (self.getError() instanceof PVBillingResultException) {
                        PVBillingResultException e = (PVBillingResultException) self.getError();
                        // Falls back to showing the numeric response code when the exception
                        // carries no message.
                        if (TextUtils.isEmpty(e.getMessage())) {
                            PVUToast.show("Query Failed: " + e.getResponseCode());
                        } else {
                            PVUToast.show(e.getMessage());
                        }
                    } else {
                        PVUToast.show(self.getError().getMessage());
                    }
                }
            }
        });

        future.addErrorListener(new PVGFuture.PvFutureListener<List<k>>() {
            @Override
            public void apply(PVGFuture<List<k>> self) {
                if (self.getError() instanceof PVBillingResultException) {
                    PVBillingResultException e = (PVBillingResultException) self.getError();
                    if (TextUtils.isEmpty(e.getMessage())) {
                        PVUToast.show("Google Play Error: " + e.getResponseCode());
                    } else {
                        PVUToast.show(e.getMessage());
                    }
                } else {
                    PVUToast.show(self.getError().getMessage());
                }
            }
        });

        sdsF.afterCompletionNext(future, new PVGFuture.GFutureFunction<PVGFuture<List<k>>, m>() {
            @Override
            public PVGFuture<List<k>> apply(m input) {
                // Missing details become an error with code 4 instead of a launch attempt.
                if (input == null) {
                    PVGFuture<List<k>> f = new PVGFuture<>();
                    f.setResultWithError(new PVBillingResultException(4, "Sku is not found"));
                    return f;
                }

                PVGFuture<List<k>> f = launchBillingFlow(activity, input, skuPayload, obfuscatedAccountId, obfuscatedProfileId);
                return f;
            }
        }).afterCompletion(future, new PVGFuture.GFutureFunction<List<k>, List<k>>() {
            @Override
            public List<k> apply(List<k> input) {
                return input;
            }
        });

        return future;
    }

    /**
     * Queued behind the connection check. It validates the details, asks the service for a buy
     * intent and starts ProxyBillingActivity. On a successful launch the returned future is not
     * resolved here; it is parked for onPurchasesUpdated.
     */
    public PVGFuture<List<k>> launchBillingFlow(final Activity activity, final m skuDetails, final String payload, final String obfuscatedAccountId, final String obfuscatedProfileId) {

        final PVGFuture<List<k>> f = new PVGFuture<>();

        Runnable run = new Runnable() {
            @Override
            public void run() {
                String accountId = obfuscatedAccountId;
                // the profile id is only passed along together with an account id
                String profileId = accountId == null ? null : obfuscatedProfileId;

                // Only the account id, profile id and details are set. params.c stays null, so the
                // update path and skusToReplace are never taken from this method, and f = 0 leaves
                // prorationMode out.
                final g_2 params = new g_2();
                params.a = null;
                params.b = accountId;
                params.e = profileId;
                params.c = null;
                params.d = null;
                params.f = 0;
                params.g = skuDetails;
                params.h = false;

                e_2 client = (e_2) mBillingClient;
                h_2 billingResult;
                // Each failed check assigns billingResult, hands it to client.a and breaks out.
                // Only a launched activity falls through to a0.n, and the dispatch after the block
                // reads whichever result was set.
                flow:
                {
                    if (!client.a()) {
                        billingResult = a0.o;
                        client.a(billingResult);
                        break flow;
                    }

                    m details = params.g;
                    // The type comes from the details JSON "type" field, and the purchase counts
                    // as rewarded when that JSON has a rewardToken.
                    String skuType = details == null ? null : details.b.optString("type");
                    String sku = details == null ? null : details.a();
                    boolean rewarded = details != null && details.b.has("rewardToken");

                    if (sku == null) {
                        a_2.b("BillingClient", "Please fix the input params. SKU can't be null.");
                        billingResult = a0.l;
                        client.a(billingResult);
                        break flow;
                    }
                    if (skuType == null) {
                        a_2.b("BillingClient", "Please fix the input params. SkuType can't be null.");
                        billingResult = a0.m;
                        client.a(billingResult);
                        break flow;
                    }
                    // Uses the same client.j flag that areSubscriptionsSupported reads.
                    if (skuType.equals("subs") && !client.j) {
                        a_2.b("BillingClient", "Current client doesn't support subscriptions.");
                        billingResult = a0.q;
                        client.a(billingResult);
                        break flow;
                    }

                    boolean isUpdate = params.c != null;
                    if (isUpdate && !client.k) {
                        a_2.b("BillingClient", "Current client doesn't support subscriptions update.");
                        billingResult = a0.r;
                        client.a(billingResult);
                        break flow;
                    }

                    // details is non-null here because a null sku already left the block. Passing
                    // an account id alone makes this true, so with client.l false such a launch
                    // ends with a0.h.
                    boolean hasExtraParams = params.h || params.b != null || params.a != null
                            || params.e != null || params.f != 0 || params.g.b() != null;
                    if (hasExtraParams && !client.l) {
                        a_2.b("BillingClient", "Current client doesn't support extra params for buy intent.");
                        billingResult = a0.h;
                        client.a(billingResult);
                        break flow;
                    }
                    if (rewarded && !client.l) {
                        a_2.b("BillingClient", "Current client doesn't support extra params for buy intent.");
                        billingResult = a0.h;
                        client.a(billingResult);
                        break flow;
                    }

                    a_2.a("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType);

                    Future buyIntentFuture;
                    if (client.l) {
                        Bundle extras = new Bundle();
                        extras.putString("playBillingLibraryVersion", client.b);
                        if (params.d() != 0) {
                            extras.putInt("prorationMode", params.d());
                        }
                        if (!TextUtils.isEmpty(params.a())) {
                            extras.putString("accountId", params.a());
                        }
                        if (!TextUtils.isEmpty(params.f())) {
                            extras.putString("obfuscatedProfileId", params.f());
                        }
                        if (params.e()) {
                            extras.putBoolean("vr", true);
                        }
                        if (!TextUtils.isEmpty(params.c)) {
                            ArrayList<String> skusToReplace = new ArrayList<>(Arrays.asList(new String[]{params.c}));
                            extras.putStringArrayList("skusToReplace", skusToReplace);
                        }
                        if (!TextUtils.isEmpty(params.c())) {
                            extras.putString("oldSkuPurchaseToken", params.c());
                        }
                        if (!TextUtils.isEmpty(params.b())) {
                            extras.putString("developerId", params.b());
                        }
                        if (client.n && client.r) {
                            extras.putBoolean("enablePendingPurchases", true);
                        }
                        if (!details.c().isEmpty()) {
                            extras.putString("skuDetailsToken", details.c());
                        }
                        if (!TextUtils.isEmpty(details.b())) {
                            extras.putString("skuPackageName", details.b());
                        }
                        if (rewarded) {
                            extras.putString("rewardToken", details.b.optString("rewardToken"));
                            int childDirected = client.f;
                            if (childDirected != 0) {
                                extras.putInt("childDirected", childDirected);
                            }
                            int underAgeOfConsent = client.g;
                            if (underAgeOfConsent != 0) {
                                extras.putInt("underAgeOfConsent", underAgeOfConsent);
                            }
                        }
                        if (!TextUtils.isEmpty(client.t)) {
                            extras.putString("accountName", client.t);
                        }
                        // API version 9 when client.n is set, else 7 when params.e() is true, else
                        // 6.
                        int apiVersion = client.n ? 9 : params.e() ? 7 : 6;
                        buyIntentFuture = client.a(new t(client, apiVersion, sku, skuType, extras), 5000L, null);
                    } else if (isUpdate) {
                        buyIntentFuture = client.a(new s(client, params, sku), 5000L, null);
                    } else {
                        buyIntentFuture = client.a(new v(client, sku, skuType), 5000L, null);
                    }

                    try {
                        // Blocks the running thread for up to 5,000 ms waiting for the buy-intent
                        // bundle.
                        Bundle buyIntent = (Bundle) buyIntentFuture.get(5000L, TimeUnit.MILLISECONDS);
                        int responseCode = a_2.b(buyIntent, "BillingClient");
                        String debugMessage = a_2.a(buyIntent, "BillingClient");
                        if (responseCode != 0) {
                            a_2.b("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                            h_2.a_2 resultBuilder = h_2.a();
                            resultBuilder.a = responseCode;
                            resultBuilder.b = debugMessage;
                            billingResult = resultBuilder.a();
                            // A non-zero code is passed to client.d.a().onPurchasesUpdated and
                            // also kept in billingResult, so f is cancelled on 1 and errored on
                            // any other code.
                            client.d.a().onPurchasesUpdated(billingResult, null);
                            break flow;
                        }
                        // The proxy activity receives client.u as result receiver together with
                        // the service's PendingIntent; the purchase outcome returns later through
                        // onPurchasesUpdated.
                        Intent intent = new Intent(activity, ProxyBillingActivity.class);
                        intent.putExtra("result_receiver", client.u);
                        intent.putExtra("BUY_INTENT", (PendingIntent) buyIntent.getParcelable("BUY_INTENT"));
                        activity.startActivity(intent);
                    } catch (TimeoutException | CancellationException e) {
                        a_2.b("BillingClient", "Time out while launching billing flow: ; for sku: " + sku + "; try to reconnect");
                        billingResult = a0.p;
                        client.a(billingResult);
                        break flow;
                    } catch (Exception e) {
                        a_2.b("BillingClient", "Exception while launching billing flow: ; for sku: " + sku + "; try to reconnect");
                        billingResult = a0.o;
                        client.a(billingResult);
                        break flow;
                    }
                    billingResult = a0.n;
                }

                int billingResponseCode = billingResult.a;

                // Success only means the buy screen was started; f and the payload wait in the
                // shared fields until onPurchasesUpdated resolves them.
                if (billingResponseCode == 0) {
                    mCurrentPurchaseFuture = f;
                    mCurrentPurchasePayload = payload;
                } else if (1 == billingResponseCode) {
                    f.setResultWithCanceled();
                } else {
                    f.setResultWithError(new PVBillingResultException(billingResponseCode, billingResult.b));
                }
            }
        };
        // Runs through the task queue, so the launch waits for a connection and follows any
        // earlier queued requests.
        execPendingTask(run);
        return f;
    }

}
