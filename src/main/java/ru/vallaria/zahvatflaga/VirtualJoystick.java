package ru.vallaria.zahvatflaga;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Holds gamepad state in static fields. The stick axes are reduced to -1, 0 or 1, and the triggers
 * and right stick are reduced to flags.
 */
public class VirtualJoystick {
    // axis values jostik 1
    public static int AxisX = 0; // -1,0,1
    public static int AxisY = 0;
    // float values joystick 1
    public static float AxisXFloat = 0;
    public static float AxisYFloat = 0;
    public static boolean KeyOpen = false;
    public static boolean KeyClose = false;
    // нижние курки
    public static boolean KeyTurbo = false;
    public static boolean GamePad = false;


    static void setAxis(float x, float y) {

        AxisXFloat = x;
        AxisYFloat = y;

        float trigger = 0.4f;

        // X has a fixed dead zone: |x| ≤ 0.4 gives 0, and anything beyond gives ±1 by sign.
        if (x > trigger) AxisX = 1;
        else if (x < -trigger) AxisX = -1;
        else AxisX = 0;

        // Hysteresis: once AxisY is non-zero, the threshold drops from 0.4 to 0.1, so the stick
        // must come almost back to centre to release. For example, y = 0.5 gives 1, a later y =
        // 0.3 still gives 1, and y = 0.05 gives 0. This line must read the old AxisY, so keep it
        // before the assignments below.
        if (AxisY != 0) trigger = 0.1f;
        if (y > trigger) AxisY = 1;
        else if (y < -trigger) AxisY = -1;
        else AxisY = 0;
    }
    /**
     * Only rz decides: above 0.5 opens, below -0.5 closes, and in between sets neither. KeyOpen
     * and KeyClose are never both true.
     */
    static void setAxis2(float z, float rz) {
        if (rz > 0.5) {
            KeyOpen = true;
            KeyClose = false;
        } else if (rz < (-0.5)) {
            KeyOpen = false;
            KeyClose = true;
        } else {
            KeyOpen = false;
            KeyClose = false;
        }
    }
    /**
     * Either trigger past 0.5 turns turbo on, and both released turns it off.
     */
    static void setAxis3(float brake, float gas) {
        if (brake > 0.5) {
            KeyTurbo = true;
        } else if (gas > 0.5) {
            KeyTurbo = true;
        } else KeyTurbo = false;
    }

    /**
     * Only joystick-class sources with ACTION_MOVE update state and are consumed. Everything else
     * returns false so the caller can handle it.
     */
    public static boolean onGenericMotionEvent(MotionEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0
                && event.getAction() == MotionEvent.ACTION_MOVE) {

            setAxis(event.getAxisValue(MotionEvent.AXIS_X), event.getAxisValue(MotionEvent.AXIS_Y));
            setAxis2(event.getAxisValue(MotionEvent.AXIS_Z), event.getAxisValue(MotionEvent.AXIS_RZ));
            setAxis3(event.getAxisValue(MotionEvent.AXIS_BRAKE), event.getAxisValue(MotionEvent.AXIS_GAS));
            // GamePad is only ever set to true, so it stays true after the first joystick move.
            GamePad = true;
            return true;
        }
        return false;
    }

    /**
     * A and B are consumed on ACTION_DOWN and ACTION_UP without changing any state, and every
     * other key returns false.
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {

        int code = event.getAction();

        if(keyCode == KeyEvent.KEYCODE_BUTTON_B&&code == KeyEvent.ACTION_DOWN){

            return true;
        }

        if(keyCode == KeyEvent.KEYCODE_BUTTON_B&&code == KeyEvent.ACTION_UP){

            return true;
        }

        if(keyCode == KeyEvent.KEYCODE_BUTTON_A&&code == KeyEvent.ACTION_DOWN){

            return true;
        }

        if(keyCode == KeyEvent.KEYCODE_BUTTON_A&&code == KeyEvent.ACTION_UP){

            return true;
        }
        else return false;
    }

}
