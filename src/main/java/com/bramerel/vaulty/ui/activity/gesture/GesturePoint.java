package com.bramerel.vaulty.ui.activity.gesture;

import android.widget.ImageView;

import com.bramerel.vaulty.R;
import com.bramerel.vaulty.util.CommonUtil;

/**
 * One node of the pattern grid: its bounds in the grid, its image and its number (1 to 9).
 */
public class GesturePoint {
    public int leftX, rightX, topY, bottomY;
    public int centerX, centerY;
    public ImageView image;
    public int num;
    public int pointState;

    public GesturePoint(int leftX, int rightX, int topY, int bottomY, ImageView image, int num) {
        this.leftX = leftX;
        this.rightX = rightX;
        this.topY = topY;
        this.bottomY = bottomY;
        this.image = image;
        this.num = num;
        this.centerX = (leftX + rightX) / 2;
        this.centerY = (topY + bottomY) / 2;
    }

    /** One of CommonUtil's POINT_STATE_* values; the node's image shows it. */
    public void setPointState(int state) {
        pointState = state;
        if (state == CommonUtil.Companion.getPOINT_STATE_SELECTED()) {
            image.setBackgroundResource(R.drawable.gesture_node_pressed);
        } else if (state == CommonUtil.Companion.getPOINT_STATE_WRONG()) {
            image.setBackgroundResource(R.drawable.gesture_node_wrong);
        } else {
            image.setBackgroundResource(R.drawable.gesture_node_normal);
        }
    }

    public boolean contains(int x, int y) {
        return x >= leftX && x < rightX && y >= topY && y < bottomY;
    }
}
