/*
 * Lays out nine node images as a 3×3 grid inside a square whose side is the screen width minus 250
 * pixels, and pairs the grid with a GestureDrawline that draws the connecting lines. Both
 * constructors compute the cell size, create the nodes and their GesturePoint bounds in the shared
 * list, then hand that list to the GestureDrawline, so the drawing layer and the laid-out images
 * use the same coordinates. setParentView must be called afterwards to size both views equally and
 * add them to a container.
 */
package com.bramerel.vaulty.ui.activity.gesture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.vaulty.R;
import com.bramerel.vaulty.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 特别注意：
 * <p/>
 * GestureContentView和GestureDrawline属于同级，但是GestureDrawline只作为绘图形状，它的背景是透明的，重叠在GestureContentView上，
 * <p/>
 * 两个控件的大小都在setParentView中设置为同样的宽高。
 * <p/>
 * 完全当一个控件使用，不要当成两个！
 *
 */

public class GestureContentView extends ViewGroup{

    /**
     * 保存核心数据——设置的点
     */
    public List<GesturePoint> list;

    /**
     * 上下文对象
     */
    public Context context;

    //线组件
    public GestureDrawline gestureDrawline;

    //定义宫格内部图片大小和宫格的比率
    public int baseNum = 3;

    //屏幕尺寸
    public int[] screenDispaly;

    //定义每个宫格的长和宽
    public int blockWidth;

    public boolean isVerify;

    public int distance;


    /**
     * @param context 上下文对象
     * @param isVerify 设置密码还是验证密码
     */
    public GestureContentView(Context context, boolean isVerify, GestureDrawline.GestureCallBack gestureCallBack) {
        super(context);

        // 宫格宽度为屏幕宽度减去250后的三分之一
        this.screenDispaly = Utils.getScreenDispaly(context);
        // Integer division: on a 1080-pixel-wide screen the square is 830 and each cell is 276.
        // This must be set before addChild, which uses it for every point.
        this.blockWidth = (screenDispaly[0] - 250) / 3;
        list = new ArrayList<GesturePoint>();
        this.context = context;
        this.isVerify = isVerify;
        addChild();
        gestureDrawline = new GestureDrawline(context, list, isVerify, gestureCallBack);
    }


    private void addChild() {
        // Node i sits in column i % 3 and row i / 3 and gets number i + 1, so numbers run 1 to 9
        // left to right, then top to bottom.
        for (int i = 0; i < 9; i++) {
            ImageView image = new ImageView(context);
            image.setBackgroundResource(R.drawable.gesture_node_normal);
            addView(image);
            invalidate();
            // Bounds are the middle third of the cell, passed as x start, x end, y start, y end;
            // with 276-pixel cells node 5 (i = 4) spans 368 to 460 on both axes.
            GesturePoint gesturePoint = new GesturePoint(
                    (i % 3) * blockWidth + (blockWidth / baseNum),
                    (i % 3) * blockWidth + blockWidth - (blockWidth / baseNum),
                    (i / 3) * blockWidth + (blockWidth / baseNum),
                    (i / 3) * blockWidth + blockWidth - (blockWidth / baseNum),
                    image, (i + 1));
            list.add(gesturePoint);
        }
    }

    /**
     * 清除绘制状态
     *
     * @param delayTime 延时时间
     */
    public void clearDrawlineState(long delayTime) {
        // Delegates to the drawing layer; the activity passes 0 for an immediate reset and 1300
        // after a failed confirmation.
        gestureDrawline.clearDrawlineState(delayTime);
    }

    @Override
    public void onLayout(boolean changed, int left, int top,
                            int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Uses the same bounds as the GesturePoint for child i, in layout's left, top, right,
            // bottom order, so each image matches its point in list.
            child.layout((i % 3) * blockWidth + (blockWidth / baseNum),
                    (i / 3) * blockWidth + (blockWidth / baseNum),
                    (i % 3) * blockWidth + blockWidth - (blockWidth / baseNum),
                    (i / 3) * blockWidth + blockWidth - (blockWidth / baseNum));

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * @param parent 父视图
     */
    public void setParentView(ViewGroup parent) {
        // One LayoutParams object is shared by both views, giving them the same square size; the
        // drawing layer is added to the parent before this view.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                this.screenDispaly[0] - 250,
                this.screenDispaly[0] - 250);
        this.setLayoutParams(layoutParams);
        gestureDrawline.setLayoutParams(layoutParams);
        parent.addView(gestureDrawline);
        parent.addView(this);
    }

    /**
     * Same as the first constructor, except that passWord is also handed to the
     * GestureDrawline.
     */
    public GestureContentView(Context context, boolean isVerify, String passWord, GestureDrawline.GestureCallBack gestureCallBack) {
        super(context);

        // 宫格宽度为屏幕宽度减去250后的三分之一
        this.screenDispaly = Utils.getScreenDispaly(context);

        this.blockWidth = (screenDispaly[0] - 250) / 3;

        list = new ArrayList<GesturePoint>();
        this.context = context;
        this.isVerify = isVerify;
        addChild();
        gestureDrawline = new GestureDrawline(context, list, isVerify, passWord, gestureCallBack);
    }
}
