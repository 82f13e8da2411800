/*
 * Sets spacing for a RecyclerView grid whose first headerCount items are headers. Headers get only
 * a bottom gap. Grid items get a bottom gap plus left and right insets split by column, so that
 * every column gives up the same total width. Sizes in dp are converted to pixels once, in the
 * constructor.
 */
package com.bramerel.vaulty.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

public class PetsGridItemDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int headerCount;
    public int verticalSize;
    public int perItemSpace;

    public PetsGridItemDecoration(int spanCount) {
        this(spanCount, 0, 0.5f, 0.5f);
    }

    public PetsGridItemDecoration(int spanCount, int headerCount, float dp, float itemSpace) {
        this.spanCount = spanCount;
        this.headerCount = headerCount;
        this.verticalSize = SizeUtils.dp2px(dp);
        // This is each item's total horizontal inset. For example, spanCount 3 and a 3 px space
        // give 2*3/3 = 2 px, with integer division rounding down.
        this.perItemSpace = (spanCount - 1) * SizeUtils.dp2px(itemSpace) / spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition < headerCount){
            outRect.set(0, 0, 0, verticalSize);
            return;
        }

        int headerItemPosition = itemPosition - headerCount;

        int column = (headerItemPosition) % spanCount;
        int bottom = verticalSize;
        // Items at or past the last multiple of spanCount get no bottom gap. For example, 7 grid
        // items in 3 columns give 7 - 7%3 = 6, so only item 6 gets 0.
        if (headerItemPosition >= parent.getAdapter().getItemCount() - headerCount - ((parent.getAdapter().getItemCount() - headerCount) % spanCount)) {
            bottom = 0;
        }

        if (column == 0) {
            outRect.set(0, 0, perItemSpace, bottom);
        } else if (column == spanCount - 1) {
            outRect.set(perItemSpace, 0, 0, bottom);
        } else {
            // 中间列按所在列比例分配左右间距
            int start = (int) (headerItemPosition % spanCount / (spanCount - 1.f) * perItemSpace);
            outRect.set(start, 0, perItemSpace - start, bottom);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }


}
