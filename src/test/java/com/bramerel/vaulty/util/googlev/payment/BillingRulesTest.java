/*
 * Tests the pieces the purchase flow is built on: PVGFuture's single completion, listener order
 * and chaining; PVSecurity's signature check against a key pair made in the test; and what the
 * billing and purchase helpers report when billing is unavailable here. The futures are completed
 * by hand, so each assertion follows directly from the set calls. settle runs queued work before
 * the last test reads its futures.
 */
package com.bramerel.vaulty.util.googlev.payment;

import static com.bramerel.vaulty.VaultyTestState.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.bramerel.vaulty.VaultyTestState;
import com.bramerel.vaulty.util.googlev.payment.pay.PVBillingResultException;
import com.bramerel.vaulty.util.googlev.payment.pay.PVGoogleBillingHelper;
import com.bramerel.vaulty.util.googlev.payment.pay.PVPayPurchaseHelper;
import com.bramerel.vaulty.util.googlev.payment.pay.PVSecurity;
import com.bramerel.vaulty.util.googlev.payment.thread.PVGFuture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import c.a.a.a.m;

/** The rules the purchase flow rests on: futures, the signature check, and billing that is unavailable. */
@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {

    @Before
    public void setUp() {
        VaultyTestState.reset();
    }

    @Test
    public void futureCompletesOnceAndCallsListenersInOrderEvenWhenAddedLate() {
        PVGFuture<String> future = new PVGFuture<>();
        List<String> calls = new ArrayList<>();
        // Listeners added before completion run in the order they were added, but only those
        // matching the outcome run, so the error listener is skipped.
        future.addCompletedListener(self -> calls.add("completed:" + self.peek()));
        future.addErrorListener(self -> calls.add("error"));
        future.addSuccessfulListener(self -> calls.add("successful"));
        // The first result wins; the later error and cancel calls change nothing.
        future.setResultWithSuccessful("a");
        future.setResultWithError(new RuntimeException("too late"));
        future.setResultWithCanceled();
        // A completed listener added after completion runs at once with the stored value; a late
        // error listener does not run.
        future.addCompletedListener(self -> calls.add("late:" + self.peek()));
        future.addErrorListener(self -> calls.add("late error"));

        assertEquals(List.of("completed:a", "successful", "late:a"), calls);
        assertTrue(future.isSuccessful());
        assertFalse(future.isError() || future.isCancelled());
    }

    @Test
    public void chainsMapValuesAndPassErrorsAndCancelsOn() {
        PVGFuture<Integer> source = new PVGFuture<>();
        // afterCompletion maps the source's value into the given future: 4 becomes "n=4".
        PVGFuture<String> mapped = source.afterCompletion(new PVGFuture<>(), n -> "n=" + n);
        source.setResultWithSuccessful(4);
        assertEquals("n=4", mapped.peek());

        PVGFuture<Integer> failing = new PVGFuture<>();
        PVGFuture<String> out = new PVGFuture<>();
        PVGFuture<String> next = failing.afterCompletionNext(out, n -> new PVGFuture<>());
        // An error on the source reaches the given future with its response code, 3.
        failing.setResultWithError(new PVBillingResultException(3, "unavailable"));
        assertEquals(3, ((PVBillingResultException) out.getError()).getResponseCode());
        assertFalse(next.isError());

        PVGFuture<Integer> first = new PVGFuture<>();
        PVGFuture<String> inner = new PVGFuture<>();
        // The chained future waits for the future the function returns. It is not successful after
        // first completes, and it becomes cancelled when inner is cancelled.
        PVGFuture<String> chained = first.afterCompletionNext(new PVGFuture<>(), n -> inner);
        first.setResultWithSuccessful(1);
        assertFalse(chained.isSuccessful());
        inner.setResultWithCanceled();
        assertTrue(chained.isCancelled());
    }

    @Test
    public void onlyAnUntouchedSignedPurchasePassesTheSignatureCheck() throws Exception {
        // A fresh RSA key pair is made; its public key goes to generatePublicKey as Base64 of the
        // encoded form, without line breaks.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        PublicKey key = PVSecurity.generatePublicKey(Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
        String json = "{\"productId\":\"com.bramerel.vaulty.weekly\",\"purchaseState\":0}";
        // The purchase JSON is signed with SHA1withRSA, and verify accepts that untouched pair.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(json.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(PVSecurity.verify(key, json, signature));
        // One changed character in the JSON, an empty signature and a signature that is not Base64
        // each fail the check.
        assertFalse(PVSecurity.verify(key, json.replace("0}", "1}"), signature));
        assertFalse(PVSecurity.verify(key, json, ""));
        assertFalse(PVSecurity.verify(key, json, "not base64!"));
    }

    @Test
    public void unavailableBillingAnswersNoPurchasesAndNoPrices() throws Exception {
        PVPayPurchaseHelper purchases = PVPayPurchaseHelper.getInstance();
        PVGoogleBillingHelper billing = PVGoogleBillingHelper.sharedInstance();
        // Every request is made before settle. Afterwards the purchase query succeeds with an
        // empty map, the price query fails with response code -1, and the subscription check
        // answers false.
        PVGFuture<Map<String, List<c.a.a.a.k>>> all = billing.getAllValidPurchase(true);
        PVGFuture<m> details = billing.querySkuDetails("com.bramerel.vaulty.weekly");
        PVGFuture<Boolean> check = purchases.checkSubscripted();
        settle();

        assertTrue(all.isSuccessful());
        assertTrue(all.peek().isEmpty());
        assertEquals(-1, ((PVBillingResultException) details.getError()).getResponseCode());
        assertEquals(Boolean.FALSE, check.peek());
        // Nothing is marked subscribed or recovered, and the cache holds no purchase for the
        // product.
        assertFalse(purchases.isSubscribed());
        assertFalse(purchases.isRecovered());
        assertNull(billing.getValidPurchaseFromCache("com.bramerel.vaulty.weekly"));
    }
}
