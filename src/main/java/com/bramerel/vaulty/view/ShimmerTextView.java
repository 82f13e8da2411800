/*
 * Animates a band of light sweeping across the text. onSizeChanged builds a diagonal three-stop
 * gradient as the text paint's shader once the first non-zero width is known. Each onDraw then
 * shifts that shader and schedules another draw 50 ms later. The matrix acts as the on switch:
 * while it is null, nothing animates.
 */
package com.bramerel.vaulty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ShimmerTextView extends AppCompatTextView {

    public Paint mPaint;
    public int mTextViewWidth = 0;
    public int mTranslateX = 0;
    public Matrix matrix;
    public LinearGradient mLinearGradient;

    public ShimmerTextView(Context context) {
        this(context, null);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (matrix != null) {
            // The shader moves a tenth of the width per frame and wraps from past 2×width back to
            // -width. For example, a width of 300 steps by 30 and resets to -300 after reaching
            // 630. Widths below 10 give a step of 0, so the band does not move.
            mTranslateX += mTextViewWidth / 10;
            if (mTranslateX > 2 * mTextViewWidth) {
                mTranslateX = -mTextViewWidth;
            }
            matrix.setTranslate(mTranslateX, 0);
            mLinearGradient.setLocalMatrix(matrix);
            postInvalidateDelayed(50L);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The gradient is built only once, so later size changes keep the first width's gradient.
        if (mTextViewWidth == 0) {
            mTextViewWidth = getMeasuredWidth();
            if (mTextViewWidth > 0) {
                mPaint = getPaint();
                mLinearGradient = new LinearGradient(0, getMeasuredHeight(),
                        mTextViewWidth, 0,
                        new int[]{0x55ffffff, 0xffffffff, 0x55ffffff},
                        new float[]{0, 0.5f, 1},
                        Shader.TileMode.CLAMP);
                mPaint.setShader(mLinearGradient);
                matrix = new Matrix();
            }
        }
    }
}
