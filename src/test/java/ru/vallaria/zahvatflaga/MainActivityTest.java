/*
 * Plays the game on a paused clock, driving it through the on-screen stick and the claw buttons.
 * Each stick move is followed by one 15 ms step. steerTo turns the robot towards a point, then
 * drives forward until a condition holds. Together with grabFlag and carryToBoard this gives whole
 * rounds that end in a win or a loss. Results are read from the picture resource ids, the score
 * and clock texts, and the stored unlock flag.
 */
package ru.vallaria.zahvatflaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

public class MainActivityTest extends AppCase {

    MainActivity main;

    /** One move of the on-screen stick, then one 15 ms step of the game. */
    void stick(float axisX, float axisY) {
        Joystick joystick = main.joystick;
        // A full deflection is half the stick area's width, so axis values of ±1 put the finger on
        // the area's edge.
        float half = joystick.oblast.getWidth() / 2f;
        touch(joystick.oblast, MotionEvent.ACTION_MOVE,
                joystick.getCenterX() + half * axisX, joystick.getCenterY() + half * axisY);
        idle(15);
    }

    /** Steers as a player would: turn towards the point, then forward, until done. */
    void steerTo(double[] point, BooleanSupplier done) {
        for (int step = 0; step < 2000 && !done.getAsBoolean(); step++) {
            Robot robot = main.robot[0];
            // The bearing is in degrees from the robot's centre to the target, measured the same
            // way as V.rotation.
            double bearing = Math.toDegrees(Math.atan2(point[1] - robot.getCenterY(), point[0] - robot.getCenterX()));
            // This folds the difference into the range -180..180. With bearing 10 and rotation
            // 350: (-340 + 540) % 360 - 180 = 20, a right turn. With bearing 350 and rotation 10
            // the result is -20.
            double turn = ((bearing - V.rotation) % 360 + 540) % 360 - 180;
            // The robot turns in place until it is within 4 degrees of the bearing, then drives
            // straight forward. The 2000-step cap ends the loop if done never becomes true.
            stick(turn > 4 ? 1 : turn < -4 ? -1 : 0, Math.abs(turn) <= 4 ? -1 : 0);
        }
        // Releasing the stick stops later idle steps from still driving the robot.
        touch(main.joystick.oblast, MotionEvent.ACTION_UP, 0, 0);
    }

    double clawToFlag() {
        Robot robot = main.robot[0];
        return main.distance(robot.getClawX(), robot.getClawY(), main.flagsin.getCenterX(), main.flagsin.getCenterY());
    }

    void grabFlag() {
        steerTo(new double[] {main.flagsin.getCenterX(), main.flagsin.getCenterY()}, () -> clawToFlag() < 30);
        // The close button is held for exactly one game step.
        touch(main.controlpanel2.close, MotionEvent.ACTION_DOWN, 0, 0);
        idle(15);
        touch(main.controlpanel2.close, MotionEvent.ACTION_UP, 0, 0);
    }

    void carryToBoard() {
        int score = main.flagCount;
        // The target lies 100 px inside the board's top-left corner. Steering stops as soon as the
        // score goes up.
        steerTo(new double[] {main.doska.getX() + 100, main.doska.getY() + 100}, () -> main.flagCount > score);
    }

    int pictureOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    void playUntilTimeIsUp() {
        // This idles the time that is left plus one step, whatever timeFromStart was when called.
        idle(MainActivity.GAME_TIME + 15 - main.timeFromStart);
    }

    @Test
    public void driveGrabAndDeliverAFlagThenLoseWhenTimeIsUp() {
        main = open(MainActivity.class);
        int x = main.robot[0].x;
        stick(0, -1);
        // At the starting heading, one step at full forward moves the robot 11 px along x.
        assertEquals(x + 11, main.robot[0].x);

        grabFlag();
        assertTrue(main.zaxv);
        assertEquals(R.drawable.robotclose, pictureOf(main.robot[0].image));

        carryToBoard();
        assertEquals("1", main.score.getText().toString());
        assertTrue("the flag moved off the board", main.flagsin.getCenterX() < main.doska.getX());
        assertEquals(R.drawable.robotopen, pictureOf(main.robot[0].image));

        playUntilTimeIsUp();
        assertEquals(R.drawable.proigris, pictureOf(main.gameWin));
        assertEquals("4", main.score.getText().toString());
    }

    @Test
    public void fiveFlagsWinStoreUnlockAndAClickReturnsToTheMenu() {
        main = open(MainActivity.class);
        for (int flag = 0; flag < MainActivity.MAXFLAGS; flag++) {
            grabFlag();
            carryToBoard();
        }
        playUntilTimeIsUp();
        assertEquals(R.drawable.pobeda, pictureOf(main.gameWin));
        assertEquals(1, main.getSharedPreferences(V.UNLOCK, Context.MODE_PRIVATE).getInt(V.UNLOCK, 0));
        // Clicks on the end picture are ignored until WAIT_TIME has passed; the next test checks
        // this directly.
        idle(MainActivity.WAIT_TIME);
        main.gameWin.performClick();
        assertEquals(IntroActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void theLossScreenTakesAClickOnlyAfterTheWait() {
        main = open(MainActivity.class);
        playUntilTimeIsUp();
        main.gameWin.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        idle(MainActivity.WAIT_TIME);
        main.gameWin.performClick();
        assertEquals(IntroActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void theHomeButtonReturnsToTheMenuAndTheGameStopsTicking() {
        launch();
        // The controller is kept so that the screen can be taken through destroy, which
        // assertNothingTicks needs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tap(controller.get().home.image);
        assertEquals(IntroActivity.class.getName(), nextStarted(controller.get()));
        controller.pause().stop().destroy();
        assertNothingTicks();
    }

    @Test
    public void aRobotLeavingTheScreenComesBackToTheCentreAndThePhoneVibrates() {
        main = open(MainActivity.class);
        int last;
        // The robot drives right until x stops growing, which happens on the step that puts it
        // back on the screen.
        do {
            last = main.robot[0].x;
            stick(0, -1);
        } while (main.robot[0].x > last);
        assertEquals(V.scrWidth / 2 - 10, main.robot[0].x);
        assertEquals(V.scrHeight / 2 - 100 + 10, main.robot[0].y);
        // The vibrator was last started for 400 ms.
        assertEquals(400, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void theX2ButtonTogglesDoubleSpeed() {
        main = open(MainActivity.class);
        tap(main.x2x);
        int x = main.robot[0].x;
        stick(0, -1);
        // With double speed on, one step moves 22 px instead of 11.
        assertEquals(x + 22, main.robot[0].x);
        assertEquals(R.drawable.knopkaspeed2, pictureOf(main.x2x));
        tap(main.x2x);
        stick(0, -1);
        // The second tap turns double speed off, so the next step adds only 11, giving 33 in all.
        assertEquals(x + 33, main.robot[0].x);
    }

    @Test
    public void theClockCountsDownAndStopsAtZero() {
        main = open(MainActivity.class);
        assertEquals("01:29:98", main.textClock.getText().toString());
        // This lands timeFromStart on exactly 84990 ms, however far the first frame had got.
        idle(84990 - main.timeFromStart);
        assertEquals("00:05:1", main.textClock.getText().toString());
        playUntilTimeIsUp();
        assertEquals("00:00:0", main.textClock.getText().toString());
    }

    @Test
    public void theStickIsClampedToItsCircle() {
        main = open(MainActivity.class);
        Joystick joystick = main.joystick;
        assertEquals(1f, joystick.getAxisX(joystick.getCenterX() + 300), 0f);
        assertEquals(-1f, joystick.getAxisY(joystick.getCenterY() - 300), 0f);
        // 50 px off centre reads 0.25, so values inside the circle are not snapped to ±1.
        assertEquals(0.25f, joystick.getAxisX(joystick.getCenterX() + 50), 1e-6f);
    }
}
