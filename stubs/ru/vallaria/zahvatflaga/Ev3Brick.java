/*
 * Stand-in for the LEGO EV3 brick, a device that is not rebuilt here. It pairs a device named EV3
 * with Robolectric's Bluetooth adapter, takes the app's RFCOMM socket and, on its own thread,
 * reads each direct command that the app writes, keeping the frames in order. A command that
 * wants a reply gets one: the global bytes are zero, but for the battery read (opcode 0x81, 0x12),
 * whose byte is batteryPercent. There is no motor model.
 */
package ru.vallaria.zahvatflaga;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Ev3Brick {
    /** What the brick answers to the battery read. */
    public volatile int batteryPercent = 100;
    /** The app's RFCOMM socket: Robolectric hands the same one to every caller in a run. */
    public final BluetoothSocket socket;

    private final List<byte[]> frames = new ArrayList<>();
    private final InputStream fromApp;
    private final OutputStream toApp;
    private volatile boolean midFrame;

    public Ev3Brick() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:16:53:00:00:01");
        shadowOf(device).setName("EV3");
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);

        socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        fromApp = shadowOf(socket).getOutputStreamSink();
        toApp = shadowOf(socket).getInputStreamFeeder();
        Thread thread = new Thread(this::serve, "ev3-brick");
        thread.setDaemon(true);
        thread.start();
    }

    /** The frames received so far, each with its length prefix, once all that was written is read. */
    public List<byte[]> frames() throws IOException, InterruptedException {
        while (midFrame || fromApp.available() > 0) {
            Thread.sleep(1);
        }
        synchronized (frames) {
            return new ArrayList<>(frames);
        }
    }

    private void serve() {
        DataInputStream in = new DataInputStream(fromApp);
        try {
            while (true) {
                int low = in.read();
                if (low < 0) return;
                midFrame = true;
                int size = low | in.readUnsignedByte() << 8;
                byte[] frame = new byte[size + 2];
                frame[0] = (byte) low;
                frame[1] = (byte) (size >> 8);
                in.readFully(frame, 2, size);
                synchronized (frames) {
                    frames.add(frame);
                }
                if (size >= 5 && frame[4] == 0x00) {
                    reply(frame);
                }
                midFrame = false;
            }
        } catch (IOException e) {
            midFrame = false;
        }
    }

    /** Length, the command's message number, 0x02 (ok), then its global bytes. */
    private void reply(byte[] frame) throws IOException {
        int globals = (frame[5] & 0xff) | (frame[6] & 0x03) << 8;
        int size = 3 + globals;
        byte[] reply = new byte[2 + size];
        reply[0] = (byte) size;
        reply[1] = (byte) (size >> 8);
        reply[2] = frame[2];
        reply[3] = frame[3];
        reply[4] = 0x02;
        if (globals > 0 && frame.length > 8 && (frame[7] & 0xff) == 0x81 && frame[8] == 0x12) {
            reply[5] = (byte) batteryPercent;
        }
        toApp.write(reply);
        toApp.flush();
    }
}
