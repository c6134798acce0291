package ru.vallaria.zahvatflaga;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shared set-up of the tests: the app's static state as at a fresh start, on a 1440x720 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1440dp-h720dp-land")
abstract class AppCase {

    Ev3Brick brick;
    private int seen;

    @Before
    public void freshStart() {
        // Steps the clock only where a test says so (see the tests of the game).
        ShadowChoreographer.setPaused(true);
        Ev3Controller.ev3 = new Ev3Controller();
        VirtualJoystick.AxisX = VirtualJoystick.AxisY = 0;
        VirtualJoystick.AxisXFloat = VirtualJoystick.AxisYFloat = 0;
        VirtualJoystick.KeyOpen = VirtualJoystick.KeyClose = VirtualJoystick.KeyTurbo = false;
        VirtualJoystick.GamePad = false;
        V.invers = -1;
        V.inverClaw = 1;
        V.speed = 60;
        V.clawSpeed = 40;
        V.sredniymotor = 0;
        V.rotation = 0;
    }

    /** The launcher screen, which measures the screen for all the others. */
    static IntroActivity launch() {
        return Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    /** Opens a screen after the launcher, then lets one frame lay it out. */
    static <T extends Activity> T open(Class<T> screen) {
        launch();
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle(15);
        return activity;
    }

    static void touch(View view, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View view, float rawX, float rawY) {
        touch(view, MotionEvent.ACTION_DOWN, rawX, rawY);
        touch(view, MotionEvent.ACTION_UP, rawX, rawY);
    }

    static void tap(View view) {
        tap(view, view.getX() + 1, view.getY() + 1);
    }

    /** The views of one type that the screen added to its content, in order. */
    static <T extends View> List<T> views(Activity screen, Class<T> type) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        List<T> views = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                views.add(type.cast(content.getChildAt(i)));
            }
        }
        return views;
    }

    static String nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** After a screen is destroyed, no timer of it may still be scheduled. */
    static void assertNothingTicks() {
        idle(100);
        assertEquals(0, ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).internalGetSize());
    }

    /** The frames that the brick got since the last call, in hex, one string each. */
    List<String> sent() throws Exception {
        List<byte[]> all = brick.frames();
        List<String> hex = new ArrayList<>();
        for (byte[] frame : all.subList(seen, all.size())) {
            StringBuilder text = new StringBuilder();
            for (byte b : frame) {
                text.append(String.format("%02x", b));
            }
            hex.add(text.toString());
        }
        seen = all.size();
        return hex;
    }

    /** Frames written as in Ev3Controller's comments, spaces between fields. */
    static List<String> frames(String... frames) {
        List<String> list = new ArrayList<>();
        for (String frame : frames) {
            list.add(frame.replace(" ", ""));
        }
        return list;
    }
}
