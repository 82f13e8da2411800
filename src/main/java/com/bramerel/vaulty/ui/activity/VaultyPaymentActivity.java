/*
 * Shows a paywall with a looping background video, a light sweep over the buy button and, until
 * the user first releases it, a slide-to-unlock overlay. A tap on the button frame starts a
 * subscription through the shared purchase helper. When that finishes, the screen shows a
 * recovered-purchase dialog or calls next(). next() returns to the previous screen once the helper
 * reports a subscription, and otherwise replaces this screen with the subscribe guide. The
 * "unlocked" preference keeps the overlay from showing again after the first release.
 */
package com.bramerel.vaulty.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AlertDialog;

import c.a.a.a.k;

import com.bramerel.vaulty.R;
import com.bramerel.vaulty.base.BaseActivity;
import com.bramerel.vaulty.util.BranchTool;
import com.bramerel.vaulty.util.CommonUtil;
import com.bramerel.vaulty.util.googlev.GoogleUtil;
import com.bramerel.vaulty.util.googlev.payment.pay.PVPayPurchaseHelper;
import com.bramerel.vaulty.util.googlev.payment.thread.PVGFuture;

import java.util.List;

public class VaultyPaymentActivity extends BaseActivity {
    /**
     * Set only once the player has prepared, so onPause and onResume touch the video only after it
     * has loaded at least once.
     */
    public boolean mVideoPlaying;
    public VideoView mVideoView;

    /**
     * Builds an android.resource URI from the package name and raw resource id and starts
     * playback. It runs from onCreate and again from each later resume, so a resume reloads the
     * video from its start and registers the listeners again.
     */
    private void initVideo() {
        mVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video_payment_vaulty));
        mVideoView.requestFocus();
        mVideoView.start();
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarting on completion makes the video loop with no end.
                mVideoView.start();
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mVideoPlaying = true;
                // Registered inside onPrepared because VideoView hands out its MediaPlayer only
                // here.
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                        // Drop the placeholder background once the first video frame is shown
                        if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // Colour 0 is fully transparent, so the video shows through once
                            // frames are drawn.
                            mVideoView.setBackgroundColor(0);
                        }
                        return true;
                    }
                });
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning false leaves the error to VideoView's default handling.
                return false;
            }
        });
    }

    /**
     * super.onBackPressed skips this class's override, which would check the subscription a second
     * time. Finishing after starting the guide means back from the guide does not return here.
     */
    private void next() {
        if (PVPayPurchaseHelper.getInstance().isSubscribed()) {
            CommonUtil.Companion.checkLoginAfterPayment(VaultyPaymentActivity.this);
            super.onBackPressed();
        } else {
            startActivity(new Intent(this, VaultySubscribeGuideActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless subscribed, so back alone does not leave the paywall.
        if (PVPayPurchaseHelper.getInstance().isSubscribed()) {
            CommonUtil.Companion.checkLoginAfterPayment(VaultyPaymentActivity.this);
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_vaulty_pay);
        makeStatusBarTransparent();

        mVideoView = findViewById(R.id.videoView);
        ConstraintLayout lockLayout = findViewById(R.id.lock_layout);
        // The flag defaults to false, so the overlay is shown until the first release has stored
        // it.
        if (!mPreferences.getBoolean("unlocked", false)) {
            BranchTool.event("locking_view_Confirmpassword");
            lockLayout.setVisibility(View.VISIBLE);
            View lengthView = findViewById(R.id.textView7);
            View button;
            button = findViewById(R.id.lock_button);
            // Slide-to-unlock: the button follows the finger within the track and snaps to the end on release
            button.setOnTouchListener(new View.OnTouchListener() {
                // Cached on the first touch because view widths are still zero before layout.
                private float mMaxLength;
                private float mLastX;

                public boolean onTouch(View v, MotionEvent event) {
                    if (mMaxLength == 0) {
                        // Farthest translation is the track width minus the button width; for
                        // example, 300px minus 80px gives 220.
                        mMaxLength = lengthView.getWidth() - button.getWidth();
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            mLastX = event.getRawX();
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            float currentTranslationX = v.getTranslationX();
                            // Raw screen X is used because view-relative X would shift as the view
                            // itself moves. For example, a translation of 40 with the finger going
                            // from 100 to 130 gives 70.
                            float targetTranslationX = currentTranslationX + event.getRawX() - mLastX;
                            mLastX = event.getRawX();
                            // Clamps the translation to the range 0 to mMaxLength so the button
                            // stays on the track.
                            targetTranslationX = targetTranslationX < 0 ? 0 : (targetTranslationX > mMaxLength ? mMaxLength : targetTranslationX);
                            v.setTranslationX(targetTranslationX);
                            return true;
                        // A cancelled gesture ends the same way as a release, so it also unlocks.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            moveToTarget();
                            return true;
                    }
                    return true;
                }

                public void moveToTarget() {
                    // Stored on every release whatever the distance, so later visits skip the
                    // overlay.
                    mPreferences.edit().putBoolean("unlocked", true).apply();

                    // 50dp is converted to pixels with the system density, for example 150px at
                    // density 3. This only decides which analytics event is logged.
                    if (button.getTranslationX() > 50 * Resources.getSystem().getDisplayMetrics().density) {
                        BranchTool.event("locking_slide_Confirmpassword");
                    } else {
                        BranchTool.event("locking_click_Confirmpassword");
                    }

                    // Snaps from the current position to the end of the track, then hides the
                    // overlay and logs the same event the already-unlocked path logs.
                    ValueAnimator valueAnimator = ObjectAnimator.ofFloat(button, "translationX",
                            button.getTranslationX(), mMaxLength);
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            lockLayout.setVisibility(View.GONE);
                            BranchTool.event("payment_slide_locking");
                        }
                    });
                    valueAnimator.start();
                }
            });
        } else {
            BranchTool.event("payment_slide_locking");
            lockLayout.setVisibility(View.GONE);
        }

        ImageView mask = findViewById(R.id.mask);
        FrameLayout frameLayout = findViewById(R.id.frameLayout);
        // Posting defers the work until after layout so the widths are real. The mask runs from
        // fully off the left edge to past the frame's right edge; a 100px mask and a 300px frame
        // give -100 to 400 every 2 seconds.
        mask.post(new Runnable() {
            public void run() {
                mMaskAnimator = ObjectAnimator.ofFloat(mask, "translationX", -mask.getWidth(), mask.getWidth() + frameLayout.getWidth());
                mMaskAnimator.setDuration(2000);
                mMaskAnimator.setRepeatMode(ValueAnimator.RESTART);
                mMaskAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mMaskAnimator.start();
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });

        findViewById(R.id.frameLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BranchTool.event("payment_click_locking");
                // subscribe returns a future, and the listener runs when the purchase flow
                // completes.
                PVPayPurchaseHelper.getInstance().subscribe(VaultyPaymentActivity.this, GoogleUtil.Companion.getGOOGLE_SUB_FREE())
                        .addCompletedListener(new PVGFuture.PvFutureListener<List<k>>() {
                            @Override
                            public void apply(PVGFuture<List<k>> value) {
                                // Success only adds an analytics event; the recovery check and the
                                // following steps run either way.
                                if (value.isSuccessful()) {
                                    BranchTool.event("payment_trial_locking");
                                }
                                // The dialog's OK goes through onBackPressed, which leaves only
                                // when a subscription is reported.
                                if (PVPayPurchaseHelper.getInstance().isRecovered()) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(VaultyPaymentActivity.this);
                                    builder.setTitle(R.string.vaulty_title);
                                    builder.setMessage(R.string.vaulty_recovered);
                                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            onBackPressed();
                                        }
                                    });
                                    builder.show();
                                } else {
                                    // If the purchase failed or was cancelled, next() sends the
                                    // user on to the guide.
                                    next();
                                }
                            }
                        });
            }
        });

        PVPayPurchaseHelper.handlerPrice((TextView) findViewById(R.id.textView1));

        initVideo();
    }

    /**
     * Assigned inside the posted runnable, so it can still be null if the activity is destroyed
     * before layout.
     */
    public ValueAnimator mMaskAnimator;

    @Override
    public void onDestroy() {
        if (mMaskAnimator != null) {
            // The animator repeats without end, so it has to be cancelled here to stop.
            mMaskAnimator.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoPlaying) {
            // Skipped before the first prepare, when there is nothing to pause.
            mVideoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoPlaying) {
            // Reloads rather than resumes. Because the flag is false until the first prepare, the
            // resume right after onCreate does not load the video a second time.
            initVideo();
        }
    }

}
