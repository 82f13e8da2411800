package com.bramerel.vaulty.ui.activity.gesture;

import com.bramerel.vaulty.util.CommonInfo;

/**
 * Sets the fake pattern: entered twice like a change, and stored as the fake password. Logging in
 * with it opens the main screen in fake mode.
 */
public class GestureFakeActivity extends GestureChangeActivity {

    @Override
    public void savePattern(String pattern) {
        CommonInfo.INSTANCE.saveFakeGesturePass(pattern);
    }
}
