package com.bramerel.vaulty.ui.activity.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.vaulty.util.CommonInfo;
import com.bramerel.vaulty.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The transparent layer over GestureContentView that follows the finger: the nodes it crosses
 * are selected and joined by a line, and their numbers make the input code.
 * <p/>
 * To set a pattern (isVerify false) the code is handed on when the finger lifts. To verify one,
 * the code is first checked against the password given, or, with none given, against the stored
 * real password and then the fake one; isFakeFlag tells which one matched.
 */
public class GestureDrawline extends View {

    /** True when the fake password is the one in use. */
    public static boolean isFakeFlag = false;

    public interface GestureCallBack {
        /** Runs when the finger lifts, with the code drawn. */
        void onGestureCodeInput(String inputCode);

        void checkedSuccess();

        void checkedFail();

        /** Runs while drawing, with the code so far. */
        void onMove(String inputCode);
    }

    public List<GesturePoint> list;
    public List<GesturePoint> lineList = new ArrayList<>();
    public StringBuilder passWordSb = new StringBuilder();
    public boolean isVerify;
    public String passWord;
    public GestureCallBack callBack;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int moveX, moveY;
    public boolean isDrawEnable = true;
    public Handler handler = new Handler(Looper.getMainLooper());

    public GestureDrawline(Context context, List<GesturePoint> list, boolean isVerify, GestureCallBack callBack) {
        this(context, list, isVerify, null, callBack);
    }

    public GestureDrawline(Context context, List<GesturePoint> list, boolean isVerify, String passWord, GestureCallBack callBack) {
        super(context);
        this.list = list;
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(0x4A, 0x90, 0xE2));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDrawEnable) {
            return true;
        }
        moveX = (int) event.getX();
        moveY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                GesturePoint point = pointAt(moveX, moveY);
                if (point != null && !lineList.contains(point)) {
                    point.setPointState(CommonUtil.Companion.getPOINT_STATE_SELECTED());
                    lineList.add(point);
                    passWordSb.append(point.num);
                    callBack.onMove(passWordSb.toString());
                }
                break;
            case MotionEvent.ACTION_UP:
                onFingerUp();
                break;
        }
        invalidate();
        return true;
    }

    private void onFingerUp() {
        String code = passWordSb.toString();
        if (code.isEmpty()) {
            return;
        }
        isDrawEnable = false;
        moveX = moveY = -1;
        if (isVerify) {
            if (matches(code)) {
                callBack.checkedSuccess();
            } else {
                for (GesturePoint point : lineList) {
                    point.setPointState(CommonUtil.Companion.getPOINT_STATE_WRONG());
                }
                callBack.checkedFail();
            }
        }
        callBack.onGestureCodeInput(code);
    }

    private boolean matches(String code) {
        if (passWord != null) {
            return code.equals(passWord);
        }
        if (code.equals(CommonInfo.INSTANCE.getGesturePass())) {
            isFakeFlag = false;
            return true;
        }
        String fake = CommonInfo.INSTANCE.getFakeGesturePass();
        if (!TextUtils.isEmpty(fake) && code.equals(fake)) {
            isFakeFlag = true;
            return true;
        }
        return false;
    }

    private GesturePoint pointAt(int x, int y) {
        for (GesturePoint point : list) {
            if (point.contains(x, y)) {
                return point;
            }
        }
        return null;
    }

    /** Clears the drawing after delayTime ms and lets the user draw again. */
    public void clearDrawlineState(long delayTime) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (GesturePoint point : lineList) {
                    point.setPointState(CommonUtil.Companion.getPOINT_STATE_NORMAL());
                }
                lineList.clear();
                passWordSb.setLength(0);
                isDrawEnable = true;
                invalidate();
            }
        }, delayTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i < lineList.size(); i++) {
            GesturePoint from = lineList.get(i - 1);
            GesturePoint to = lineList.get(i);
            canvas.drawLine(from.centerX, from.centerY, to.centerX, to.centerY, paint);
        }
        if (!lineList.isEmpty() && moveX >= 0) {
            GesturePoint last = lineList.get(lineList.size() - 1);
            canvas.drawLine(last.centerX, last.centerY, moveX, moveY, paint);
        }
    }
}
