package ru.vallaria.zahvatflaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class SettingsActivityTest extends AppCase {

    /**
     * These are the preferences file and keys that the settings screen writes.
     */
    static SharedPreferences stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(V.Settings, Context.MODE_PRIVATE);
    }

    @Test
    public void listsPairedDevicesAndStoresEachChoice() throws Exception {
        BluetoothDevice phone = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(phone).setName("Телефон");
        // The phone must be bonded before the brick is built: Ev3Brick copies the bonded set and
        // adds itself, while bonding afterwards would replace the set and drop EV3.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(phone));
        brick = new Ev3Brick();
        SettingsActivity settings = open(SettingsActivity.class);
        assertEquals(2, settings.spinner.getCount());
        // EV3 is the selected item even though a second device is listed.
        assertEquals("EV3", settings.spinner.getSelectedItem());

        settings.inversiyMotor.performClick();
        // freshStart already set -1, so only the stored flag shows that this click changed
        // anything; the second click proves the toggle.
        assertEquals(-1, V.invers);
        assertEquals(true, stored().getBoolean(V.INVERSE_MOVE, false));
        settings.inversiyMotor.performClick();
        assertEquals(1, V.invers);
        assertEquals(false, stored().getBoolean(V.INVERSE_MOVE, true));
        settings.inversiyClaw.performClick();
        assertEquals(-1, V.inverClaw);
        assertEquals(true, stored().getBoolean(V.INVERSE_CLAW, false));
        settings.srednieMotor.performClick();
        assertEquals(1, V.sredniymotor);
        assertEquals(true, stored().getBoolean(V.MIDDLE_MOTORS, false));

        // The seek bars come in the order the screen added them: motor speed first, then claw
        // speed. setProgress alone triggers the store.
        views(settings, SeekBar.class).get(0).setProgress(80);
        assertEquals(80, V.speed);
        assertEquals(80, stored().getInt(V.MOTOR_SPEED, 0));
        views(settings, SeekBar.class).get(1).setProgress(25);
        assertEquals(25, V.clawSpeed);
        assertEquals(25, stored().getInt(V.CLAW_SPEED, 0));
    }

    @Test
    public void connectOpensTheRemoteAndDisconnectStopsTheBrick() throws Exception {
        brick = new Ev3Brick();
        SettingsActivity settings = open(SettingsActivity.class);
        settings.buttonConnect.performClick();
        assertEquals(RobotActivity.class.getName(), nextStarted(settings));

        settings.buttonDisconnect.performClick();
        // Disconnect sends a light frame with 00 and a stop on mask 01, then closes the socket.
        assertEquals(frames(
                "0800 0500 80 0000 821b 00",
                "0a00 0300 80 0000 a3 00 01 8100"), sent());
        assertFalse(brick.socket.isConnected());
        assertFalse(Ev3Controller.ev3.isConnected());

        // The robot button opens the remote even after disconnecting.
        tap(settings.robotButton.image);
        assertEquals(RobotActivity.class.getName(), nextStarted(settings));
    }

    @Test
    public void connectWithoutARobotShowsAnError() {
        SettingsActivity settings = open(SettingsActivity.class);
        // With no EV3 bonded, the spinner holds only this placeholder, and it ends up inside the
        // error toast.
        assertEquals("Подключите робота через bluetooth", settings.spinner.getSelectedItem());
        settings.buttonConnect.performClick();
        assertEquals("Ошибка подключения к Подключите робота через bluetooth", ShadowToast.getTextOfLatestToast());
        assertFalse(Ev3Controller.ev3.isConnected());
    }

    @Test
    public void storedChoicesSetWhatTheRobotFollows() {
        // commit writes synchronously, so the values are in place before the screen reads them on
        // open.
        stored().edit().putBoolean(V.INVERSE_MOVE, false).putBoolean(V.INVERSE_CLAW, true)
                .putBoolean(V.MIDDLE_MOTORS, true).commit();
        open(SettingsActivity.class);
        assertEquals(1, V.invers);
        assertEquals(-1, V.inverClaw);
        assertEquals(1, V.sredniymotor);
    }
}
