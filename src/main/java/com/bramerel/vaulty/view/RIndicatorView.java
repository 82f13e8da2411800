/*
 * Each setter stores its value and redraws. setNum also requests layout, because the measured
 * width follows the count. Sizes are in dp scaled by density, and the parent's measure specs are
 * ignored.
 */
package com.bramerel.vaulty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A row of dots, one per banner image; the dot of the shown image takes the select colour.
 */
public class RIndicatorView extends View {
    public int num, index, defColor, selectColor;
    public final int radius, gap;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RIndicatorView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f rounds to the nearest pixel: at density 2, a 3dp radius gives 6px and a 6dp
        // gap gives 12px.
        radius = (int) (3 * density + 0.5f);
        gap = (int) (6 * density + 0.5f);
    }

    public void setColor(int defColor, int selectColor) {
        this.defColor = defColor;
        this.selectColor = selectColor;
        invalidate();
    }

    public void setNum(int num) {
        this.num = num;
        requestLayout();
        invalidate();
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = num <= 0 ? 0 : num * 2 * radius + (num - 1) * gap;
        setMeasuredDimension(width, 2 * radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < num; i++) {
            paint.setColor(i == index ? selectColor : defColor);
            // Circle i is centred at radius + i*(diameter+gap); with radius 6 and gap 12 the
            // centres fall at 6, 30 and 54. An index outside 0..num-1 highlights no circle.
            canvas.drawCircle(radius + i * (2 * radius + gap), radius, radius, paint);
        }
    }
}
