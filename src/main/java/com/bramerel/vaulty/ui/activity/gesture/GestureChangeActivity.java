/*
 * Runs a two-step gesture pattern setup: the user draws a pattern, then draws it again to confirm,
 * and only a matching pattern of at least four characters is saved before the screen closes.
 * onCreate builds the grid in setUpViews, whose GestureContentView callback holds the whole flow,
 * and then wires clicks in setUpListeners. State between the two draws lives in mIsFirstInput and
 * mFirstPassword. A mismatched confirmation sends the flow back to the first step.
 */
package com.bramerel.vaulty.ui.activity.gesture;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.bramerel.vaulty.R;
import com.bramerel.vaulty.util.CommonInfo;
import com.bramerel.vaulty.view.GestureListener;

public class GestureChangeActivity extends Activity implements View.OnClickListener{
    /**
     * 状态信息显示文本框
     */
    public TextView mTextTip;

    /**
     * 重新设置手势密码
     */
    public TextView mTextReset;

    /**
     * 返回按钮
     */
    public ImageView gestureBack;

    /**
     * 手势密码的容器
     */
    public FrameLayout mGestureContainer;

    /**
     * 手势密码设置界面内容
     */
    public GestureContentView mGestureContentView;

    public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";

    public int mParamIntentCode;

    public String mParamSetUpcode = null;

    /**
     * 电话号码
     */
    public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";

    public String mParamPhoneNumber;

    public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";

    public LockIndicator mLockIndicator;

    public TextView mTextTitle;

    public TextView mTextCancel;

    /**
     * 第一次输入
     */
    public boolean mIsFirstInput = true;

    /**
     * 第一次输入的密码
     */
    public String mFirstPassword = null;
    /**
     * 确认密码
     */
    public String mConfirmPassword = null;

    public GestureListener mGestureListener;

    public void setGestureListener(GestureListener gestureListener) {
        this.mGestureListener = gestureListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gesture_change);

        // Requests status bar icons drawn for a light status bar background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setUpViews();
        setUpListeners();

    }


    private void setUpViews() {
        mTextReset = findViewById(R.id.text_reset);
        gestureBack = findViewById(R.id.gesture_back);
        // 设置向导
        mTextReset.setClickable(false);
        mTextTip = findViewById(R.id.text_tip);
        mGestureContainer = findViewById(R.id.gesture_container);
        // isFakeFlag is static, so this value is shared by all GestureDrawline instances; it is
        // set before the content view below creates its GestureDrawline.
        GestureDrawline.isFakeFlag = false;//真密码
        // 初始化一个显示各个点的viewGroup
        mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {

            @Override
            public void onGestureCodeInput(String inputCode) {
                Log.i("GEAG","DDD:inputCode:" + inputCode);//松开手后执行
                if(!inputCode.isEmpty()){
                    mTextReset.setText(getString(R.string.gesture_when_done));
                }
                // Checked before the step logic, so a short draw neither becomes the first pattern
                // nor counts as a failed confirmation; the current step is kept and only the grid
                // is cleared.
                if (!isInputPassValidate(inputCode)) {
                    //密码小于4位的情况
                    ToastUtils.showLong(getString(R.string.gesture_error_remind));//密码少于4位
                    mTextReset.setText(getString(R.string.set_gesture_pattern));
                    mTextReset.setTextColor(Color.parseColor("#999999"));
                    mGestureContentView.clearDrawlineState(0L);//清除当前绘制，并返回绘制状态
                    return;
                }
                // First valid draw: remember it and clear the grid at once so the same pattern can
                // be drawn again to confirm.
                if (mIsFirstInput) {//是第一次输入
                    mIsFirstInput = false;
                    mFirstPassword = inputCode;
                    updateCodeList(inputCode);
                    mGestureContentView.clearDrawlineState(0L);
                    mTextTip.setVisibility(View.GONE);
                    mTextReset.setClickable(true);//第一次输入完毕后，重新设置按钮才可点击
                    mTextReset.setTextColor(Color.parseColor("#7ED321"));
                    mTextReset.setText(getString(R.string.gesture_confirm_pattern));
                } else {//第二次输入
                    // The confirmation must equal the first draw exactly; the first pattern is
                    // then trimmed, saved and the activity closes.
                    if (inputCode.equals(mFirstPassword)) {
                        Toast.makeText(GestureChangeActivity.this, getString(R.string.create_change), Toast.LENGTH_SHORT).show();
                        mGestureContentView.clearDrawlineState(0L);
                        //保存新的手势密码
                        savePattern(mFirstPassword.trim());
                        finish();
                    } else {
                        // A mismatch restarts from the first step; the grid is cleared only after
                        // a 1300 ms delay, so the wrong pattern stays visible while the reset text
                        // shakes.
                        mIsFirstInput = true;
                        ToastUtils.showLong(getString(R.string.gesture_pass_differ));
                        mFirstPassword = "";
                        mTextReset.setText(getString(R.string.set_gesture_pattern));
                        mTextReset.setTextColor(Color.parseColor("#999999"));
                        // 左右移动动画
                        Animation shakeAnimation = AnimationUtils.loadAnimation(
                                GestureChangeActivity.this, R.anim.gesture_shake);
                        mTextReset.startAnimation(shakeAnimation);
                        mGestureContentView.clearDrawlineState(1300L);
                    }
                }
            }

            @Override
            public void checkedSuccess() {

            }

            @Override
            public void checkedFail() {

            }

            @Override
            public void onMove(String inputCode) {
                // The live hint is only updated during the first step; during confirmation the
                // text set after the first draw is left in place.
                if(mIsFirstInput){
                    if(!inputCode.isEmpty()){
                        mTextReset.setText(getString(R.string.gesture_when_done));
                    }
                }
            }
        });
        // 设置手势解锁容器
        mGestureContentView.setParentView(mGestureContainer);
        // 恢复初始
        updateCodeList("");
    }


    private void setUpListeners() {
        mTextReset.setOnClickListener(this);
        gestureBack.setOnClickListener(this);
    }


    /**
     * 检查输入的密码是否合法（至少4位）
     */
    private boolean isInputPassValidate(String input) {
        // TextUtils.isEmpty covers null as well as "", so a null code is rejected instead of
        // throwing; for example a 3-character code fails and a 4-character code passes.
        if (TextUtils.isEmpty(input) || input.length() < 4) {
            return false;
        }
        return true;
    }


    /**
     * Stores the confirmed pattern as the real password.
     */
    public void savePattern(String pattern) {
        // Persists through the shared CommonInfo singleton; the caller passes the first draw
        // already trimmed.
        CommonInfo.INSTANCE.saveGesturePass(pattern);
    }

    private void updateCodeList(String password) {
     }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_reset:
                //重设置
                mIsFirstInput = true;
                updateCodeList("");
                break;
            case R.id.gesture_back:
                // Leaves without saving; nothing is persisted unless the confirmation matched.
                finish();
                break;
        }

    }
}
