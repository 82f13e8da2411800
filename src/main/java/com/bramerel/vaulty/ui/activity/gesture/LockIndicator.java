/*
 * A plain view with no drawing or state of its own, inflatable from XML.
 */
package com.bramerel.vaulty.ui.activity.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LockIndicator extends View {
    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
