/*
 * Robolectric tests drive the pattern screens by dragging across the nine GesturePoint nodes of a
 * GestureContentView. draw() turns a digit string into node centres and passes them to
 * VaultyTestState.drag on the gesture container. The tests check what CommonInfo stores, which
 * toast or label is shown, which activity starts next and the login type. The last test builds a
 * content view directly with a recording callback, to check how codes are formed and when a new
 * drag is accepted.
 */
package com.bramerel.vaulty.ui.activity.gesture;

import static com.bramerel.vaulty.VaultyTestState.idle;
import static com.bramerel.vaulty.VaultyTestState.lastToast;
import static com.bramerel.vaulty.VaultyTestState.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bramerel.vaulty.R;
import com.bramerel.vaulty.VaultyTestState;
import com.bramerel.vaulty.ui.activity.MainActivity;
import com.bramerel.vaulty.util.CommonInfo;
import com.bramerel.vaulty.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Patterns drawn with the finger across the nine nodes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GestureTest {

    @Before
    public void setUp() {
        VaultyTestState.reset();
    }

    /** Drags through the centres of the given nodes (1 to 9) on the pattern container. */
    private static void draw(Activity activity, GestureContentView content, String nodes) {
        // Each node takes two floats, x then y, so "1235" gives 8 values.
        float[] points = new float[nodes.length() * 2];
        for (int i = 0; i < nodes.length(); i++) {
            // Digits '1' to '9' map to list indexes 0 to 8, so '5' is list.get(4), the middle
            // node.
            GesturePoint point = content.list.get(nodes.charAt(i) - '1');
            points[2 * i] = point.centerX;
            points[2 * i + 1] = point.centerY;
        }
        VaultyTestState.drag(activity.findViewById(R.id.gesture_container), points);
    }

    @Test
    public void firstPatternIsDrawnTwiceThenTheMainScreenOpens() {
        GestureEditActivity edit = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
        draw(edit, edit.mGestureContentView, "123");
        // A three-node pattern is refused with gesture_error_remind, while the four-node "1235" is
        // accepted as a first entry.
        assertEquals(edit.getString(R.string.gesture_error_remind), lastToast());
        // The short idle between drags lets the drawn line clear before the next drag is taken.
        idle(10);
        draw(edit, edit.mGestureContentView, "1235");
        assertEquals(edit.getString(R.string.gesture_confirm_pattern), ((TextView) edit.findViewById(R.id.text_reset)).getText().toString());
        idle(10);
        draw(edit, edit.mGestureContentView, "1236");
        assertEquals(edit.getString(R.string.gesture_pass_differ), lastToast());
        // After the mismatch toast, the test waits 1300 ms before drawing again.
        idle(1300);
        draw(edit, edit.mGestureContentView, "1235");
        idle(10);
        // After a mismatch, the next drawing counts as a new first entry, so nothing is saved
        // until it is drawn a second time.
        assertEquals("", CommonInfo.INSTANCE.getGesturePass());
        draw(edit, edit.mGestureContentView, "1235");

        assertEquals("1235", CommonInfo.INSTANCE.getGesturePass());
        assertEquals(MainActivity.class.getName(), nextStarted());
        // The edit screen starts MainActivity and finishes itself once the pattern is saved.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void loginTellsTheRealPatternFromTheFakeOneAndRefusesOthers() {
        CommonInfo.INSTANCE.saveGesturePass("1235");
        CommonInfo.INSTANCE.saveFakeGesturePass("9874");
        GestureLoginActivity login = Robolectric.buildActivity(GestureLoginActivity.class).setup().get();
        draw(login, login.mGestureContentView, "1478");
        assertEquals(login.getString(R.string.gesture_pass_wrong), lastToast());
        assertFalse(login.isFinishing());
        // A pattern that matches neither saved pattern shows a toast, starts nothing and leaves
        // the screen open.
        assertNull(nextStarted());
        idle(1300);
        draw(login, login.mGestureContentView, "1235");
        assertEquals(MainActivity.class.getName(), nextStarted());
        // The real pattern sets login type 0, and the fake pattern below sets 1; both open
        // MainActivity.
        assertEquals(0, CommonUtil.Companion.getLoginType());

        GestureLoginActivity fakeLogin = Robolectric.buildActivity(GestureLoginActivity.class).setup().get();
        draw(fakeLogin, fakeLogin.mGestureContentView, "9874");
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertEquals(1, CommonUtil.Companion.getLoginType());
    }

    @Test
    public void settingsChangeTheRealPatternAndSetTheFakeOne() {
        CommonInfo.INSTANCE.saveGesturePass("1235");
        GestureChangeActivity change = Robolectric.buildActivity(GestureChangeActivity.class).setup().get();
        // Changing the pattern takes the new pattern drawn twice, without first asking for the
        // saved one.
        draw(change, change.mGestureContentView, "7415");
        idle(10);
        draw(change, change.mGestureContentView, "7415");
        assertEquals("7415", CommonInfo.INSTANCE.getGesturePass());
        assertTrue(change.isFinishing());
        // After the change, the screen finishes without starting another activity.
        assertNull(nextStarted());

        GestureFakeActivity fake = Robolectric.buildActivity(GestureFakeActivity.class).setup().get();
        draw(fake, fake.mGestureContentView, "3698");
        idle(10);
        draw(fake, fake.mGestureContentView, "3698");
        assertEquals("3698", CommonInfo.INSTANCE.getFakeGesturePass());
        // Saving a fake pattern leaves the real pattern as it was.
        assertEquals("7415", CommonInfo.INSTANCE.getGesturePass());
    }

    @Test
    public void theCodeHoldsEachNodeOnceAndDrawingWaitsForAClear() {
        List<String> codes = new ArrayList<>();
        GestureChangeActivity host = Robolectric.buildActivity(GestureChangeActivity.class).setup().get();
        GestureContentView content = new GestureContentView(host, false, "", new GestureDrawline.GestureCallBack() {
            public void onGestureCodeInput(String inputCode) { codes.add(inputCode); }
            public void checkedSuccess() { codes.add("success"); }
            public void checkedFail() { codes.add("fail"); }
            public void onMove(String inputCode) { }
        });
        // Both views are laid out at 500x500 so the nodes have centres that a drag can hit.
        content.layout(0, 0, 500, 500);
        GestureDrawline line = content.gestureDrawline;
        line.layout(0, 0, 500, 500);
        GesturePoint one = content.list.get(0);
        GesturePoint two = content.list.get(1);
        GesturePoint five = content.list.get(4);
        // The drag starts on empty space, crosses nodes 1 and 2, passes back over 1 and ends on 5;
        // passing over 1 again adds nothing, giving "125".
        VaultyTestState.drag(line, 0, 0, one.centerX, one.centerY, two.centerX, two.centerY, one.centerX, one.centerY,
                five.centerX, five.centerY);
        assertEquals(List.of("125"), codes);
        assertEquals(CommonUtil.Companion.getPOINT_STATE_SELECTED(), five.pointState);

        VaultyTestState.drag(line, five.centerX, five.centerY);
        // A new drag before the line is cleared reports no code.
        assertEquals(1, codes.size());
        // Once cleared, here with no delay, the nodes go back to normal and a new drag is accepted
        // again.
        content.clearDrawlineState(0L);
        idle(10);
        assertEquals(CommonUtil.Companion.getPOINT_STATE_NORMAL(), five.pointState);
        VaultyTestState.drag(line, 1, 1);
        // A drag that touches no node reports no code.
        assertEquals(1, codes.size());
        VaultyTestState.drag(line, five.centerX, five.centerY);
        // A single touch on node 5 reports the one-node code "5".
        assertEquals(List.of("125", "5"), codes);
    }
}
