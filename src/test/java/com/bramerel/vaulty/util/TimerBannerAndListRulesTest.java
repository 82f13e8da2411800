/*
 * Checks three utilities directly: VaultyCountDownTimer's tick and finish callbacks against the
 * idled clock, RBannerView's looping pages and indicator once it is attached to an activity, and
 * the folder filter that PhotoSP and VideoSP apply when listing stored media. Each test idles the
 * main looper for a set time and then reads the callbacks or fields.
 */
package com.bramerel.vaulty.util;

import static com.bramerel.vaulty.VaultyTestState.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bramerel.vaulty.VaultyTestState;
import com.bramerel.vaulty.bean.MediaBean;
import com.bramerel.vaulty.view.RBannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The countdown, the looping banner's positions, and the per-folder media lists. */
@RunWith(RobolectricTestRunner.class)
public class TimerBannerAndListRulesTest {

    @Before
    public void setUp() {
        VaultyTestState.reset();
    }

    @Test
    public void countdownTicksWithTheTimeLeftThenFinishesUnlessCancelled() {
        List<Long> ticks = new ArrayList<>();
        List<String> finished = new ArrayList<>();
        // Uses 3000 ms with a 1000 ms interval. After 1.5 s the first tick reports more than 2000
        // ms left and the second at most 2000 ms, and the finish call has not come yet. It arrives
        // within 2 more seconds.
        VaultyCountDownTimer timer = new VaultyCountDownTimer(3000L, 1000L, new VaultyCountDownTimer.ICountDownListener() {
            public void onNext(long millisUntilFinished) { ticks.add(millisUntilFinished); }
            public void onFinish() { finished.add("done"); }
        });
        timer.start();
        idle(1500);
        assertEquals(2, ticks.size());
        assertTrue(ticks.get(0) > 2000 && ticks.get(1) <= 2000);
        assertTrue(finished.isEmpty());
        idle(2000);
        assertEquals(List.of("done"), finished);

        VaultyCountDownTimer cancelled = new VaultyCountDownTimer(3000L, 1000L, new VaultyCountDownTimer.ICountDownListener() {
            public void onNext(long millisUntilFinished) { ticks.add(millisUntilFinished); }
            public void onFinish() { finished.add("cancelled one finished"); }
        });
        // Cancelling right after start stops any further ticks and the finish call over the next 4
        // s.
        cancelled.start();
        cancelled.cancel();
        int seen = ticks.size();
        idle(4000);
        assertEquals(List.of("done"), finished);
        assertEquals(seen, ticks.size());
    }

    @Test
    public void bannerLoopsOverVirtualPagesAndTheIndicatorFollowsTheRealImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RBannerView banner = new RBannerView(activity);
        List<Integer> clicked = new ArrayList<>();
        banner.setImageLoader((view, path) -> view.setTag(path)).setOnItemClickListener(clicked::add);
        // With three images the pager starts at virtual page 3000, and the indicator index is the
        // page modulo 3: 3000 gives 0, 3001 gives 1, 3005 gives 2.
        banner.setImages(new ArrayList<Object>(Arrays.asList("a", "b", "c")));
        FrameLayout root = new FrameLayout(activity);
        root.addView(banner, new ViewGroup.LayoutParams(600, 200));
        activity.setContentView(root);
        idle(100);

        assertEquals(3000, banner.viewPager.getCurrentItem());
        assertEquals(0, banner.indicator.index);
        assertEquals(3, banner.indicator.num);
        // Idling for one delayTime advances exactly one page.
        idle(banner.delayTime);
        assertEquals(3001, banner.viewPager.getCurrentItem());
        assertEquals(1, banner.indicator.index);
        banner.viewPager.setCurrentItem(3005, false);
        assertEquals(2, banner.indicator.index);
        // The adapter's virtual page count exceeds 3005, so the jump above lands on a real page.
        assertTrue(banner.adapter.getCount() > 3005);
    }

    @Test
    public void aFolderNameFiltersTheStoredMediaAndNoNameListsAll() {
        // Every record goes into both stores. A folder name limits the listing to records with
        // that mediaDirectoryName, while the empty name lists all three.
        for (String[] entry : new String[][]{{"A", "/v/A/1.png"}, {"B", "/v/B/2.png"}, {"A", "/v/A/3.png"}}) {
            MediaBean bean = new MediaBean();
            bean.mediaDirectoryName = entry[0];
            bean.mediaPath = entry[1];
            PhotoSP.INSTANCE.folderName(entry[0]);
            PhotoSP.INSTANCE.addPhotoContList(bean);
            VideoSP.INSTANCE.folderName("");
            VideoSP.INSTANCE.addVideoContList(bean);
        }
        PhotoSP.INSTANCE.folderName("A");
        assertEquals(2, PhotoSP.INSTANCE.photoContList().size());
        VideoSP.INSTANCE.folderName("");
        assertEquals(3, VideoSP.INSTANCE.videoContList().size());
        VideoSP.INSTANCE.folderName("B");
        assertEquals("/v/B/2.png", VideoSP.INSTANCE.videoContList().get(0).mediaPath);
    }
}
