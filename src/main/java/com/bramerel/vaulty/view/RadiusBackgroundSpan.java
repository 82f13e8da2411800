/*
 * Draws a run of text over a rounded rectangle of mColor. getSize measures the text width plus one
 * radius of padding on each side and stores it in mSize, which draw then uses for the box width.
 * draw therefore relies on getSize having run for the same text first.
 */
package com.bramerel.vaulty.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RadiusBackgroundSpan extends ReplacementSpan {
    public int mSize;
    public int mColor;
    public int mRadius;

    public RadiusBackgroundSpan(int color, int radius) {
        super();
        mColor = color;
        mRadius = radius;
    }

    @Override
    public void draw(Canvas canvas,
                     CharSequence text,
                     int start,
                     int end,
                     float x,
                     int top,
                     int y,
                     int bottom,
                     Paint paint) {
        int color = paint.getColor();
        paint.setColor(mColor);
        paint.setAntiAlias(true);
        // The box spans from ascent to descent around baseline y, and the text starts mRadius in.
        // For example, 40 px of text with radius 6 gives a 52 px box with 6 px on each side.
        RectF rect = new RectF(x, y + paint.ascent(), x + mSize, y + paint.descent());
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        // The original paint color is restored before the text is drawn, so the text keeps its own
        // color.
        paint.setColor(color);
        canvas.drawText(text, start, end, x + mRadius, y, paint);
    }

    @Override
    public int getSize(Paint paint,
                       CharSequence text,
                       int start,
                       int end,
                       Paint.FontMetricsInt fm) {
        mSize = (int) (paint.measureText(text, start, end) + mRadius * 2);
        return mSize;
    }

}
