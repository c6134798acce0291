/*
 * Checks how VirtualJoystick turns gamepad motion into its static axes and keys. Stick axes are
 * snapped to -1, 0 or 1 through a dead zone. The rz axis drives open and close, and the brake and
 * gas triggers drive turbo. Events are sent through both screens and directly, and only joystick
 * sources are handled.
 */
package ru.vallaria.zahvatflaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.MotionEvent;

import org.junit.Test;

public class VirtualJoystickTest extends AppCase {

    /**
     * Builds a one-pointer ACTION_MOVE with the X, Y, RZ, BRAKE and GAS axes set and the given
     * source bits.
     */
    static MotionEvent gamepad(int source, float x, float y, float rz, float brake, float gas) {
        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords axes = new MotionEvent.PointerCoords();
        axes.setAxisValue(MotionEvent.AXIS_X, x);
        axes.setAxisValue(MotionEvent.AXIS_Y, y);
        axes.setAxisValue(MotionEvent.AXIS_RZ, rz);
        axes.setAxisValue(MotionEvent.AXIS_BRAKE, brake);
        axes.setAxisValue(MotionEvent.AXIS_GAS, gas);
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {pointer},
                new MotionEvent.PointerCoords[] {axes}, 0, 0, 1, 1, 0, 0, source, 0);
    }

    @Test
    public void gamepadEventsReachTheGameAndTheRemote() {
        MainActivity main = open(MainActivity.class);
        int x = main.robot[0].x;
        // x 0.1 is inside the dead zone, y -0.9 gives -1, rz -0.8 closes and full gas is turbo.
        main.dispatchGenericMotionEvent(gamepad(InputDevice.SOURCE_JOYSTICK, 0.1f, -0.9f, -0.8f, 0, 1));
        assertEquals(-1, VirtualJoystick.AxisY);
        assertTrue(VirtualJoystick.KeyClose && VirtualJoystick.KeyTurbo && VirtualJoystick.GamePad);
        idle(15);
        // A turbo step moves 16 px, against 11 at normal speed.
        assertEquals("turbo drives forward at 16", x + 16, main.robot[0].x);

        RobotActivity remote = open(RobotActivity.class);
        // x -0.9 gives -1, rz 0.8 opens, and brake 0.7 is also turbo; opening clears the close key
        // set earlier.
        remote.dispatchGenericMotionEvent(gamepad(InputDevice.SOURCE_JOYSTICK, -0.9f, 0, 0.8f, 0.7f, 0));
        assertEquals(-1, VirtualJoystick.AxisX);
        assertTrue(VirtualJoystick.KeyOpen && VirtualJoystick.KeyTurbo);
        assertFalse(VirtualJoystick.KeyClose);
    }

    @Test
    public void sticksHaveADeadZoneAndYHoldsUntilNearlyCentred() {
        // The dead zone lies between 0.4 and 0.41: 0.4 gives 0 and -0.41 gives -1.
        VirtualJoystick.setAxis(0.4f, 0.5f);
        assertEquals(0, VirtualJoystick.AxisX);
        assertEquals(1, VirtualJoystick.AxisY);
        // Y stays at 1 at 0.3 and drops to 0 only near the centre, at 0.05. From 0, a value of
        // -0.3 keeps it at 0.
        VirtualJoystick.setAxis(-0.41f, 0.3f);
        assertEquals(-1, VirtualJoystick.AxisX);
        assertEquals(1, VirtualJoystick.AxisY);
        VirtualJoystick.setAxis(0, 0.05f);
        assertEquals(0, VirtualJoystick.AxisY);
        VirtualJoystick.setAxis(0, -0.3f);
        assertEquals(0, VirtualJoystick.AxisY);
    }

    @Test
    public void centredTriggersReleaseAndOtherSourcesAreLeftAlone() {
        VirtualJoystick.onGenericMotionEvent(gamepad(InputDevice.SOURCE_JOYSTICK, 0, 0, -0.8f, 0, 1));
        // An rz of 0.3 and triggers at 0.2 release open, close and turbo together.
        VirtualJoystick.onGenericMotionEvent(gamepad(InputDevice.SOURCE_JOYSTICK, 0, 0, 0.3f, 0.2f, 0.2f));
        assertFalse(VirtualJoystick.KeyOpen || VirtualJoystick.KeyClose || VirtualJoystick.KeyTurbo);
        // A mouse event is refused and leaves the axes untouched.
        assertFalse(VirtualJoystick.onGenericMotionEvent(gamepad(InputDevice.SOURCE_MOUSE, 1, 1, 1, 1, 1)));
        assertEquals(0, VirtualJoystick.AxisX);
    }
}
