package ru.vallaria.zahvatflaga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

public class Ev3ControllerTest extends AppCase {

    /**
     * JUnit makes a new test instance for each method, so each test gets an unconnected controller
     * of its own, separate from the static Ev3Controller.ev3 that freshStart replaces.
     */
    final Ev3Controller ev3 = new Ev3Controller();

    @Test
    public void eachDirectCommandGoesOutByteExact() throws Exception {
        brick = new Ev3Brick();
        brick.batteryPercent = 63;
        // The brick is the only bonded device here, so the list holds just its name.
        assertEquals(Collections.singletonList("EV3"), ev3.getDevices());
        assertTrue(ev3.connect());

        ev3.bip();
        ev3.playNote(440, 200, 50);
        ev3.setSpeed(50);
        ev3.setSpeed(Ev3Controller.MOTOR_A, -30);
        ev3.setPower(Ev3Controller.MOTOR_D, 100);
        ev3.start(Ev3Controller.MOTOR_B | Ev3Controller.MOTOR_C);
        ev3.stop(Ev3Controller.MOTOR_A, true);
        ev3.moveTest();
        ev3.move(-90, 0, 70000, -5, false);
        ev3.setLight(3);
        // 63 is the single global byte that the brick puts in its reply to the battery read.
        assertEquals(63, ev3.getBatteryLevel());
        ev3.startMotors(2, 20, 4, 20);
        ev3.startPower(2, 10, 4, -10);
        ev3.startMotors(1, 40);
        // Frames appear in call order, and one call can send more than one frame. startMotors with
        // equal speeds on ports 2 and 4 sends one frame on the mask 06 (2 | 4) and then a start.
        // startPower with 10 and -10 sends one frame per port. The battery read is the only frame
        // with 00 in its fifth byte, so it is the only one the brick answers.
        assertEquals(frames(
                "0e00 0000 80 0000 9401 02 82e803 82e803",
                "0e00 0000 80 0000 9401 32 82b801 82c800",
                "0a00 0300 80 0000 a5 00 06 8132",
                "0a00 0300 80 0000 a5 00 01 81e2",
                "0a00 0300 80 0000 a4 00 08 8164",
                "0800 0300 80 0000 a6 00 06",
                "0a00 0300 80 0000 a3 00 01 8101",
                "1b00 0200 80 0000 ae 00 06 8132 8300000000 8384030000 83b4000000 8101",
                "1b00 0200 80 0000 ae 00 06 81fb 83a6ffffff 8300000000 8370110100 8100",
                "0800 0500 80 0000 821b 03",
                "0800 0f00 00 0100 8112 60",
                "0a00 0300 80 0000 a5 00 06 8114", "0800 0300 80 0000 a6 00 06",
                "0a00 0300 80 0000 a4 00 02 810a", "0a00 0300 80 0000 a4 00 04 81f6", "0800 0300 80 0000 a6 00 06",
                "0a00 0300 80 0000 a5 00 01 8128", "0800 0300 80 0000 a6 00 01"), sent());

        assertTrue(ev3.checkBluetooth());
        // On a live connection, checkBluetooth sends the same tone frame that bip sent first.
        assertEquals(frames("0e00 0000 80 0000 9401 02 82e803 82e803"), sent());
        ev3.close();
        assertFalse(ev3.isConnected());
    }

    @Test
    public void connectFailsWithoutThatRobotOrWhenTheSocketFails() throws Exception {
        brick = new Ev3Brick();
        ev3.selectedDeviceName = "ev3";
        // The name match is case-sensitive: "ev3" does not find the device named EV3.
        assertFalse(ev3.connect());
        ev3.selectedDeviceName = "EV3";
        // Closing the brick's socket beforehand makes the next attempt fail even with the right
        // name.
        brick.socket.close();
        assertFalse(ev3.connect());
        assertFalse(ev3.isConnected());
        assertFalse(ev3.checkBluetooth());
    }

    @Test
    public void withoutAConnectionNothingIsSent() throws Exception {
        brick = new Ev3Brick();
        assertFalse(ev3.setLight(1));
        assertEquals(0, ev3.getBatteryLevel());
        ev3.close();
        // Neither setLight, the battery read nor close put any bytes on the socket.
        assertEquals(0, sent().size());
    }

    @Test
    public void aShortBatteryReplyReadsAsZero() throws Exception {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:16:53:00:00:02");
        shadowOf(device).setName("EV3");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        // No Ev3Brick reads this socket, so the test plays the brick itself.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // The reply is queued before connecting. Its length of 3 covers only the message number
        // and the status byte, so the global byte holding the percentage is missing.
        shadowOf(socket).getInputStreamFeeder().write(new byte[] {3, 0, 0x0f, 0, 0x02});
        assertTrue(ev3.connect());
        assertEquals(0, ev3.getBatteryLevel());
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] command = new byte[10];
        // The controller wrote exactly the 10-byte battery read, the same frame as "0800 0f00 00
        // 0100 8112 60" in the first test.
        assertEquals(10, sink.read(command));
        assertArrayEquals(new byte[] {8, 0, 0x0f, 0, 0, 1, 0, (byte) 0x81, 0x12, 0x60}, command);
    }
}
