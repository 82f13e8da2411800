/*
 * Runs a five-page onboarding pager that ends in a subscription offer. Each page takes its image
 * from the adapter and its title and description from parallel arrays indexed by page position.
 * The button frame moves one page ahead, and on the last page it starts the subscription. The
 * close button appears only on the last page. Back and next() leave only when subscribed, and
 * otherwise next() on the last page opens OnlyTwostepsDialog.
 */
package com.bramerel.vaulty.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import java.util.Locale;

public class VaultySubscribeGuideActivity extends BaseActivity {
    public ViewPager mViewPager;
    public TextView mTitle;
    public TextView mDesc;
    public ImageView mCloseButton;

    /**
     * Indexed by page position in onPageSelected, so both arrays must have as many entries as
     * mImages.
     */
    public int[] mTitleTexts = {
            R.string.vaulty_payment_17, R.string.vaulty_payment_20, R.string.vaulty_payment_22,
            R.string.vaulty_payment_24, R.string.vaulty_payment_15
    };
    public int[] mDescTexts = {
            R.string.vaulty_payment_19, R.string.vaulty_payment_21, R.string.vaulty_payment_23,
            R.string.vaulty_payment_25, R.string.vaulty_payment_26,
    };

    public class GuideAdapter extends PagerAdapter {
        /**
         * Its length sets the page count; the last two pages share one image.
         */
        public int[] mImages = {
                R.mipmap.image_guide1, R.mipmap.image_guide4, R.mipmap.image_guide2,
                R.mipmap.image_guide3, R.mipmap.image_guide3
        };

        @Override
        public int getCount() {
            return mImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added by hand, so the layout params on the XML root
            // are not applied.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_view_pager_image, null);
            ImageView image = view.findViewById(R.id.imageView);
            image.setImageResource(mImages[position]);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    public TextView mButtonText;

    private void next() {
        if (PVPayPurchaseHelper.getInstance().isSubscribed()) {
            CommonUtil.Companion.checkLoginAfterPayment(VaultySubscribeGuideActivity.this);
            super.onBackPressed();
        } else {
            // The dialog is only offered from the last guide page
            if (mViewPager.getCurrentItem() < mViewPager.getAdapter().getCount() - 1) {
                return;
            }
            // The dialog gets the activity through a field rather than its constructor.
            OnlyTwostepsDialog dialog = new OnlyTwostepsDialog(this);
            dialog.mActivity = this;
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closes the guide only if a subscription is reported after the dialog;
                    // otherwise the user stays on the last page.
                    if (PVPayPurchaseHelper.getInstance().isSubscribed()) {
                        CommonUtil.Companion.checkLoginAfterPayment(VaultySubscribeGuideActivity.this);
                        finish();
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless subscribed, the same as on the payment screen.
        if (PVPayPurchaseHelper.getInstance().isSubscribed()) {
            CommonUtil.Companion.checkLoginAfterPayment(VaultySubscribeGuideActivity.this);
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_guide1);
        mViewPager = findViewById(R.id.vaultyViewPager);
        GuideAdapter adapter = new GuideAdapter();
        mViewPager.setAdapter(adapter);
        mTitle = findViewById(R.id.textView8);
        mDesc = findViewById(R.id.textView9);
        mButtonText = findViewById(R.id.button_text);

        mCloseButton = findViewById(R.id.close);
        // Hidden at start because the pager opens on the first page, which is not the last.
        mCloseButton.setVisibility(View.INVISIBLE);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        // Logged here because onPageSelected is not called for the page shown at start.
        BranchTool.event("guide1_view_payment");
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The event uses a 1-based page number, so position 2 gives "guide3_view_payment";
                // Locale.ENGLISH keeps the digits ASCII.
                BranchTool.event(String.format(Locale.ENGLISH, "guide%d_view_payment", position + 1));

                if (position < mViewPager.getAdapter().getCount() - 1) {
                    mButtonText.setText(R.string.vaulty_payment_39);
                    mCloseButton.setVisibility(View.INVISIBLE);
                } else {
                    mCloseButton.setVisibility(View.VISIBLE);
                    mButtonText.setText(R.string.vaulty_payment_30);
                }
                mTitle.setText(mTitleTexts[position]);
                mDesc.setText(mDescTexts[position]);

                // The price helper runs after the description text is set, on every page change.
                PVPayPurchaseHelper.handlerPrice(mDesc);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ImageView mask = findViewById(R.id.mask);
        FrameLayout frameLayout = findViewById(R.id.frameLayout);
        mask.post(new Runnable() {
            public void run() {
                // Same sweep as on the payment screen, from off the mask's left edge to past the
                // frame's right edge, started after layout so the widths are known.
                mMaskAnimator = ObjectAnimator.ofFloat(mask, "translationX", -mask.getWidth(), mask.getWidth() + frameLayout.getWidth());
                mMaskAnimator.setDuration(2000);
                mMaskAnimator.setRepeatMode(ValueAnimator.RESTART);
                mMaskAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mMaskAnimator.start();
            }
        });


        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager.getCurrentItem() < mViewPager.getAdapter().getCount() - 1) {
                    // Moves one page ahead with a smooth scroll; onPageSelected then updates the
                    // texts and the close button.
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                } else {
                    BranchTool.event("guide5_click_subscribe_payment");
                    PVPayPurchaseHelper.getInstance().subscribe(VaultySubscribeGuideActivity.this, GoogleUtil.Companion.getGOOGLE_SUB_FREE())
                            .addCompletedListener(new PVGFuture.PvFutureListener<List<k>>() {
                                @Override
                                public void apply(PVGFuture<List<k>> value) {
                                    if (value.isSuccessful()) {
                                        BranchTool.event("guide5_trial_payment");
                                    }
                                    // When no recovered purchase is reported, nothing more happens
                                    // here and the user stays on the last page.
                                    if (PVPayPurchaseHelper.getInstance().isRecovered()) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(VaultySubscribeGuideActivity.this);
                                        builder.setTitle(R.string.vaulty_title);
                                        builder.setMessage(R.string.vaulty_recovered);
                                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                onBackPressed();
                                            }
                                        });
                                        builder.show();
                                    }
                                }
                            });
                }
            }
        });
    }

    public ObjectAnimator mMaskAnimator;

    @Override
    public void onDestroy() {
        // The animator repeats without end and may never have been created, hence the null check
        // before cancelling.
        if (mMaskAnimator != null) {
            mMaskAnimator.cancel();
        }
        super.onDestroy();
    }

}
