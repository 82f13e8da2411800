package com.bramerel.vaulty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.bramerel.vaulty.ui.activity.gesture.GestureDrawline;
import com.bramerel.vaulty.util.CommonUtil;
import com.bramerel.vaulty.util.PhotoSP;
import com.bramerel.vaulty.util.VideoSP;
import com.bramerel.vaulty.util.googlev.GoogleUtil;
import com.bramerel.vaulty.util.googlev.payment.pay.PVGoogleBillingHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import c.a.a.a.k;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the app keeps state in statics and cached preference files, which Robolectric
 * does not reset between tests.
 */
public final class VaultyTestState {
    private VaultyTestState() {
    }

    public static void reset() {
        for (String file : new String[]{"pvaulty", "photo", "video", "photoFolder", "videoFolder"}) {
            SPUtils.getInstance(file).clear(true);
        }
        PhotoSP.INSTANCE.folderName("");
        PhotoSP.INSTANCE.folderOName("");
        VideoSP.INSTANCE.folderName("");
        VideoSP.INSTANCE.folderOName("");
        GoogleUtil.Companion.setSubFlag(false);
        CommonUtil.Companion.setLoginType(0);
        CommonUtil.Companion.setResult(false);
        GestureDrawline.isFakeFlag = false;
        PVGoogleBillingHelper billing = PVGoogleBillingHelper.sharedInstance();
        if (billing != null) {
            billing.mValidPurchase.clear();
        }
    }

    /**
     * Test-only paid state: a held purchase of the subscription in the billing helper's cache,
     * as a verified purchase would be after a real store answer. Settles first, so the store's
     * first (empty) answer cannot overwrite it.
     */
    public static void markPaid() throws Exception {
        settle();
        PVGoogleBillingHelper.sharedInstance().mValidPurchase.put(GoogleUtil.Companion.getGOOGLE_SUB_FREE(),
                new ArrayList<k>(Collections.singletonList(new k("{\"productId\":\"com.bramerel.vaulty.weekly\"}", "test"))));
        GoogleUtil.Companion.setSubFlag(true);
    }

    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** The class name of the activity the app started last, or null. */
    public static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Presses, drags and lifts a finger on the view, from (x0, y0) to (x1, y1) in its coordinates. */
    public static void drag(View view, float... points) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        for (int i = 2; i < points.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
        }
        int last = points.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length, MotionEvent.ACTION_UP, points[last], points[last + 1], 0));
    }

    /** A file in the device's shared storage, as the gallery would list it. */
    public static File deviceFile(String name) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Lays a list out on a 720 x 1200 screen, so its rows exist to be tapped. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        return list;
    }

    /** Runs the main looper until nothing is due within the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Lets background work (billing queries, imports) finish and post back. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static File screenshot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
