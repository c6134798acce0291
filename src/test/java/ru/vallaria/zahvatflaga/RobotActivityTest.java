package ru.vallaria.zahvatflaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class RobotActivityTest extends AppCase {

    /**
     * This is the same frame that bip sends in Ev3ControllerTest.
     */
    static final String TONE = "0e00 0000 80 0000 9401 02 82e803 82e803";

    /** The pictures of all the icons on the screen. */
    static List<Integer> pictures(Activity screen) {
        List<Integer> pictures = new ArrayList<>();
        for (ImageView icon : views(screen, ImageView.class)) {
            pictures.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        return pictures;
    }

    @Test
    public void theRemoteSendsEachChangeOnceAsMotorCommands() throws Exception {
        // A sticky broadcast gives the phone a level of 30 out of 100, while the brick answers 45.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 100));
        brick = new Ev3Brick();
        brick.batteryPercent = 45;
        SettingsActivity settings = open(SettingsActivity.class);
        settings.buttonConnect.performClick();
        ActivityController<RobotActivity> controller = Robolectric.buildActivity(RobotActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        RobotActivity remote = controller.get();
        idle(15);
        // On start the remote sends a tone and then one battery read.
        assertEquals(frames(TONE, "0800 0f00 00 0100 8112 60"), sent());
        assertTrue(pictures(remote).contains(R.drawable.battery_phone_3));
        assertTrue(pictures(remote).contains(R.drawable.battery_ev3_2));

        Joystick stick = remote.joystick;
        float half = stick.oblast.getWidth() / 2f;
        touch(stick.oblast, MotionEvent.ACTION_DOWN, stick.getCenterX(), stick.getCenterY() - half);
        idle(300);
        // A full push up sends one speed frame on mask 06 with 0xc4 (-60, the size of V.speed) and
        // one start. Holding it for 300 ms adds nothing.
        assertEquals(frames("0a00 0300 80 0000 a5 00 06 81c4", "0800 0300 80 0000 a6 00 06"), sent());
        touch(stick.oblast, MotionEvent.ACTION_MOVE, stick.getCenterX() - half, stick.getCenterY());
        idle(300);
        // A full push left gives ports 2 and 4 opposite speeds, 0xe2 and 0x1e (-30 and +30), then
        // a start.
        assertEquals(frames("0a00 0300 80 0000 a5 00 02 81e2", "0a00 0300 80 0000 a5 00 04 811e",
                "0800 0300 80 0000 a6 00 06"), sent());
        touch(stick.oblast, MotionEvent.ACTION_UP, 0, 0);
        idle(300);
        assertEquals(frames("0a00 0300 80 0000 a3 00 06 8100"), sent());

        touch(remote.turbo, MotionEvent.ACTION_DOWN, 0, 0);
        idle(300);
        // Turbo uses opcode a4 with 0x9c (-100) instead of the a5 speed frame.
        assertEquals(frames("0a00 0300 80 0000 a4 00 06 819c", "0800 0300 80 0000 a6 00 06"), sent());
        touch(remote.turbo, MotionEvent.ACTION_UP, 0, 0);
        idle(300);
        assertEquals(frames("0a00 0300 80 0000 a3 00 06 8100"), sent());

        touch(remote.controlpanel2.open, MotionEvent.ACTION_DOWN, 0, 0);
        idle(300);
        touch(remote.controlpanel2.open, MotionEvent.ACTION_UP, 0, 0);
        touch(remote.controlpanel2.close, MotionEvent.ACTION_DOWN, 0, 0);
        idle(300);
        touch(remote.controlpanel2.close, MotionEvent.ACTION_UP, 0, 0);
        idle(300);
        // The claw moves on port 1 at ±40, which is V.clawSpeed as set by freshStart. Releasing
        // the close button sends a single a3 frame.
        assertEquals(frames("0a00 0300 80 0000 a5 00 01 8128", "0800 0300 80 0000 a6 00 01",
                "0a00 0300 80 0000 a5 00 01 81d8", "0800 0300 80 0000 a6 00 01",
                "0a00 0300 80 0000 a3 00 01 8101"), sent());

        tap(remote.svet);
        tap(remote.svet);
        tap(remote.zvuk);
        // Two taps on the light step its value from 01 to 02, and the sound button sends the tone
        // frame.
        assertEquals(frames("0800 0500 80 0000 821b 01", "0800 0500 80 0000 821b 02", TONE), sent());

        tap(remote.buttonSetings.image);
        assertEquals(SettingsActivity.class.getName(), nextStarted(remote));
        controller.pause().stop().destroy();
        // After destroy, no message of the remote may be left in the main looper's queue.
        assertNothingTicks();
    }

    @Test
    public void batteryIconsKeepTheirLevelWithinTheFiveDrawables() throws Exception {
        brick = new Ev3Brick();
        brick.batteryPercent = 100;
        // No battery broadcast is sent in this test; the method still reports 100.
        assertEquals(100, RobotActivity.getBatteryPercentage(RuntimeEnvironment.getApplication()));
        RobotActivity remote = open(RobotActivity.class);
        assertTrue(pictures(remote).contains(R.drawable.battery_phone_0));
        assertTrue(pictures(remote).contains(R.drawable.battery_ev3_0));
        // Icons built directly with these arguments take the _4 drawable, the highest of the ids
        // checked here.
        assertEquals(R.drawable.battery_phone_4, shadowOf(new BatteryTelefon(remote, 0, 0, 10, 7).image.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.battery_ev3_4, shadowOf(new BatteryEv3(remote, 0, 0, 10, 7).image.getDrawable()).getCreatedFromResId());
    }
}
