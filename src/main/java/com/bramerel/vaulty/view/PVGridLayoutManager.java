/*
 * A GridLayoutManager that keeps the base class constructors and changes one thing: it reports
 * that predictive item animations are not supported.
 */
package com.bramerel.vaulty.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class PVGridLayoutManager extends GridLayoutManager {

    public PVGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PVGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public PVGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Returning false makes RecyclerView skip the pre-layout pass that predicts where items came
     * from, so item changes get only the simple animations.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
