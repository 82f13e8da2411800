/*
 * Opens the pattern login screen and reacts to the result of the check. On success it saves
 * loginType from GestureDrawline.isFakeFlag, 1 when the fake pattern matched and 0 otherwise,
 * opens the main screen and closes this one. On failure it shows a toast, shakes the tip text and
 * clears the drawing after 1300 ms.
 */
package com.bramerel.vaulty.ui.activity.gesture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bramerel.vaulty.R;
import com.bramerel.vaulty.ui.activity.MainActivity;
import com.bramerel.vaulty.util.CommonUtil;

/**
 * Pattern login. The real pattern opens the main screen with loginType 0, the fake one with
 * loginType 1; any other pattern is refused and the user draws again.
 */
public class GestureLoginActivity extends Activity {

    public TextView mTextTip;

    public GestureContentView mGestureContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_login);
        mTextTip = findViewById(R.id.text_tip);
        // The flag is static and outlives activities, so it is cleared here before this screen's
        // check can set it.
        GestureDrawline.isFakeFlag = false;
        mGestureContentView = new GestureContentView(this, true, new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
            }

            @Override
            public void checkedSuccess() {
                // For example, drawing the stored fake pattern leaves isFakeFlag true, which saves
                // loginType 1.
                CommonUtil.Companion.setLoginType(GestureDrawline.isFakeFlag ? 1 : 0);
                startActivity(new Intent(GestureLoginActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void checkedFail() {
                ToastUtils.showLong(getString(R.string.gesture_pass_wrong));
                mTextTip.startAnimation(AnimationUtils.loadAnimation(GestureLoginActivity.this, R.anim.gesture_shake));
                mGestureContentView.clearDrawlineState(1300L);
            }

            @Override
            public void onMove(String inputCode) {
            }
        });
        mGestureContentView.setParentView(findViewById(R.id.gesture_container));
    }
}
