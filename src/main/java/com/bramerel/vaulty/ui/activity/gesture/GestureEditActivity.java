package com.bramerel.vaulty.ui.activity.gesture;

import android.content.Intent;

import com.bramerel.vaulty.ui.activity.MainActivity;
import com.bramerel.vaulty.util.CommonUtil;

/**
 * First-time pattern set-up: the pattern is entered twice like a change, and once it is saved the
 * main screen opens.
 */
public class GestureEditActivity extends GestureChangeActivity {

    @Override
    public void savePattern(String pattern) {
        super.savePattern(pattern);
        CommonUtil.Companion.setLoginType(0);
        startActivity(new Intent(this, MainActivity.class));
    }
}
