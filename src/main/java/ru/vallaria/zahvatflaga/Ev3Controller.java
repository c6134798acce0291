package ru.vallaria.zahvatflaga;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Sends EV3 direct commands over a Bluetooth RFCOMM socket. Every message is a 2-byte
 * little-endian length, then a body: 2-byte message number, reply type, variable allocation, then
 * opcode and parameters.
 */
public class Ev3Controller
{
    /**
     * Port bitmasks that combine with |, e.g. MOTOR_B | MOTOR_C = 0x02 | 0x04 = 0x06, the ports
     * that setSpeed(int) and move always drive.
     */
    public static final int MOTOR_A = 0x01;
    public static final int MOTOR_B = 0x02;
    public static final int MOTOR_C = 0x04;
    public static final int MOTOR_D = 0x08;

    /**
     * Shared instance; the open socket belongs to it, so every screen using ev3 talks over the
     * same connection.
     */
    public static Ev3Controller ev3 = new Ev3Controller();

    private BluetoothSocket _socket = null;
    public String selectedDeviceName = "EV3";

    boolean isConnected()
    {
        return (_socket != null);
    }

    /**
     * Returns true at once if a socket is already held, without checking that it is still alive.
     * Otherwise it picks the first bonded device whose name equals selectedDeviceName exactly,
     * case included.
     */
    public boolean connect()
    {
        if (_socket != null)
            return true;

        BluetoothDevice ev3device = null;
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices())
        {
            if (selectedDeviceName.equals(device.getName()))
            {
                ev3device = device;
                break;
            }
        }

        if (ev3device != null)
        {
            try
            {
                // Standard Serial Port Profile UUID, which gives a plain byte stream to the brick.
                BluetoothSocket socket = ev3device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                try
                {
                    socket.connect();
                }
                catch (IOException e)
                {
                    socket.close();
                    throw e;
                }
                // Stored only after connect() succeeds, so isConnected() stays false when
                // connecting fails.
                _socket = socket;
                return true;
            }
            catch (IOException e)
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Errors on close are ignored and the field is cleared anyway, so a later connect() opens a
     * fresh socket.
     */
    public void  close()
    {
        if (!isConnected())
            return;

        try
        {
            _socket.close();
        }
        catch (IOException e)
        {}
        _socket = null;
    }

    public List<String> getDevices()
    {
        List<String> devices = new ArrayList<>();

        for(BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices())
            if (device.getName() != null)
                devices.add(device.getName());

        return devices;
    }

    /**
     * Uses its own short-lived socket and never touches _socket. Returns true only if the device
     * is bonded, connects and accepts the tone command.
     */
    public boolean checkBluetooth()
    {
        boolean ret = false;
        BluetoothDevice ev3device = null;
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices())
        {
            if (selectedDeviceName.equals(device.getName()))
            {
                ev3device = device;
                break;
            }
        }

        if (ev3device != null)
        {
            try
            {
                BluetoothSocket socket = ev3device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                try
                {
                    socket.connect();
                    // The leading 14 is the number of bytes after the length field:
                    // 2+1+2+1+1+1+3+3. 0xE8, 0x03 is 1000 little-endian (0x03E8).
                    socket.getOutputStream().write(new byte[] {
                            14, 0, 0, 0, // длина команды, номер сообщения
                            (byte) 0x80, // код того, что метод не возвращает результат выполнения
                            0, 0, // количество глобальных переменных и локальных переменных
                            (byte) 0x94, // код звука
                            1, // Играть ноту
                            2, // Громкость
                            (byte) 0x82, (byte) 0xE8, 0x03, // = 1000Гц
                            (byte) 0x82, (byte) 0xE8, 0x03, // = 1000 милисекунд
                    });
                    ret = true;
                }
                finally
                {
                    // Closed in finally so a failed connect or write still releases the temporary
                    // socket.
                    socket.close();
                }
            }
            catch (IOException e)
            {
                ret = false;
            }
        }

        return ret;
    }

    public void bip()
    {
        playNote(1000, 1000, 2);
    }

    /**
     * Needs a connected socket: with _socket null, getOutputStream throws NullPointerException,
     * which only IOException handling does not catch.
     */
    public boolean playNote(int frequency, int delay, int volume)
    {
        try
        {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // These two bytes stay in the body and go out as the message number; the real length
            // is prefixed separately below.
            writeUShort(byteArrayOutputStream, 0x00);    // Длина команды. Пока заглушка
            writeUByte(byteArrayOutputStream, 0x80);     // Код того, что метод не возвращает результат выполнения
            writeVariablesAllocation(byteArrayOutputStream, 0, 0); // Глобальных и локальных переменных в программе нет
            writeCommand(byteArrayOutputStream, 0x94, 0x01);
            // Код звука + игра нот
            writeParameterAsSmallByte(byteArrayOutputStream, volume);       // Громкость
            writeParameterAsShort(byteArrayOutputStream, frequency);      // Частота (в Гц)
            writeParameterAsShort(byteArrayOutputStream, delay);      // Время (в мс)

            // Пишем размер в заглушку 0x00, которую мы записали ранее
            OutputStream outputStream = _socket.getOutputStream();
            // The body is built first so its size is known before sending. Here it is
            // 2+1+2+2+1+3+3 = 14, the same as checkBluetooth's array.
            writeUShort(outputStream, byteArrayOutputStream.size());

            // Прописываем в поток новые байты
            byteArrayOutputStream.writeTo(outputStream);
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public void moveTest()
    {
        move(0, 900, 180, 50, true);
    }

    /**
     * Always targets ports B+C; the overload below takes the mask.
     */
    public boolean setSpeed(int speed)
    {
        try
        {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Becomes message number 3, not a length; the size is prefixed later.
            writeUShort(byteArrayOutputStream, 0x03);                   // Длина команды, пока заглушка
            writeUByte(byteArrayOutputStream, 0x80);                    // Код того, что метод не возвращает результат выполнения
            writeVariablesAllocation(byteArrayOutputStream, 0, 0);      // Глобальных и локальных переменных в программе нет
            writeCommand(byteArrayOutputStream, 0xA5);                  // Код задания скорости вращения мотора
            writeParameterAsSmallByte(byteArrayOutputStream, 0);        // Слой
            writeParameterAsSmallByte(byteArrayOutputStream, MOTOR_B | MOTOR_C); // Порты B+C
            // Sent as a signed DATA8, so speed must fit in -128..127; larger values are cut to
            // their low byte.
            writeParameterAsByte(byteArrayOutputStream, speed);         // Значение скорости

            // Пишем размер в заглушку 0x03, которую мы записали ранее
            OutputStream outputStream = _socket.getOutputStream();
            writeUShort(outputStream, byteArrayOutputStream.size());

            // Прописываем в поток новые байты
            byteArrayOutputStream.writeTo(outputStream);

            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * ports is a mask of MOTOR_* bits. Only sets the speed; start() must follow for the motors to
     * turn.
     */
    public boolean setSpeed(int ports, int speed)
    {
        try
        {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            writeUShort(byteArrayOutputStream, 0x03);                   // Длина команды, пока заглушка
            writeUByte(byteArrayOutputStream, 0x80);                    // Код того, что метод не возвращает результат выполнения
            writeVariablesAllocation(byteArrayOutputStream, 0, 0);      // Глобальных и локальных переменных в программе нет
            writeCommand(byteArrayOutputStream, 0xA5);                  // Код задания скорости вращения мотора
            writeParameterAsSmallByte(byteArrayOutputStream, 0);        // Слой
            writeParameterAsSmallByte(byteArrayOutputStream, ports);    // Порты
            writeParameterAsByte(byteArrayOutputStream, speed);         // Значение скорости

            // Пишем размер в заглушку 0x03, которую мы записали ранее
            OutputStream outputStream = _socket.getOutputStream();
            writeUShort(outputStream, byteArrayOutputStream.size());

            // Прописываем в поток новые байты
            byteArrayOutputStream.writeTo(outputStream);

            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public boolean setPower(int ports, int power)
    {
        try
        {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            writeUShort(byteArrayOutputStream, 0x03);                   // Длина команды, пока заглушка
            writeUByte(byteArrayOutputStream, 0x80);                    // Код того, что метод не возвращает результат выполнения
            writeVariablesAllocation(byteArrayOutputStream, 0, 0);      // Глобальных и локальных переменных в программе нет
            writeCommand(byteArrayOutputStream, 0xA4);                  // Код задания мощности вращения мотора
            writeParameterAsSmallByte(byteArrayOutputStream, 0);        // Слой
            writeParameterAsSmallByte(byteArrayOutputStream, ports);    // Порты
            writeParameterAsByte(byteArrayOutputStream, power);         // Значение мощности

            // Пишем размер в заглушку 0x03, которую мы записали ранее
            OutputStream outputStream = _socket.getOutputStream();
            writeUShort(outputStream, byteArrayOutputStream.size());

            // Прописываем в поток новые байты
            byteArrayOutputStream.writeTo(outputStream);

            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Equal speeds go out as one command for both ports. The setSpeed results are ignored; only
     * start()'s result is returned.
     */
    public boolean startMotors(int port1, int speed1, int port2, int speed2)
    {
        if (speed1 == speed2)
            setSpeed(port1 | port2, speed1);
        else
        {
            setSpeed(port1, speed1);
            setSpeed(port2, speed2);
        }

        return start(port1 | port2);
    }

    public boolean startMotors(int ports, int speed)
    {
        setSpeed(ports, speed);

        return start(ports);
    }

    /**
     * Same pattern as startMotors, but sets power instead of speed.
     */
    public boolean startPower(int port1, int power1, int port2, int power2)
    {
        if (power1 == power2)
            setPower(port1 | port2, power1);
        else
        {
            setPower(port1, power1);
            setPower(port2, power2);
        }

        return start(port1 | port2);
    }

    /**
     * Starts the motors in the mask using whatever speed or power was set last.
     */
    public boolean start(int ports)
    {
        try
        {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            writeUShort(byteArrayOutputStream, 0x03);                   // Длина команды, пока заглушка
            writeUByte(byteArrayOutputStream, 0x80);                    // Код того, что метод не возвращает результат выполнения
            writeVariablesAllocation(byteArrayOutputStream, 0, 0);      // Глобальных и локальных переменных в программе нет
            writeCommand(byteArrayOutputStream, 0xA6);                  // Код запуска мотора
            writeParameterAsSmallByte(byteArrayOutputStream, 0);        // Слой
            writeParameterAsSmallByte(byteArrayOutputStream, ports);    // Порты

            // Пишем размер в заглушку 0x03, которую мы записали ранее
            OutputStream outputStream = _socket.getOutputStream();
            writeUShort(outputStream, byteArrayOutputStream.size());

            // Прописываем в поток новые байты
            byteArrayOutputStream.writeTo(outputStream);

            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * br is sent as DATA8 1 or 0.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean stop(int ports, boolean br)
    {
        try
        {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            writeUShort(byteArrayOutputStream, 0x03);                   // Длина команды, пока заглушка
            writeUByte(byteArrayOutputStream, 0x80);                    // Код того, что метод не возвращает результат выполнения
            writeVariablesAllocation(byteArrayOutputStream, 0, 0);      // Глобальных и локальных переменных в программе нет
            writeCommand(byteArrayOutputStream, 0xA3);                  // Код остановки мотора
            writeParameterAsSmallByte(byteArrayOutputStream, 0);        // Слой
            writeParameterAsSmallByte(byteArrayOutputStream, ports);    // Порты
            writeParameterAsUByte(byteArrayOutputStream, br ? 1 : 0);    // Использовать тормоз

            // Пишем размер в заглушку 0x03, которую мы записали ранее
            OutputStream outputStream = _socket.getOutputStream();
            writeUShort(outputStream, byteArrayOutputStream.size());

            // Прописываем в поток новые байты
            byteArrayOutputStream.writeTo(outputStream);

            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Always drives ports B+C. The three DATA32 values are the degrees for speeding up, for moving
     * at speed and for slowing down, in that order.
     */
    public boolean move(int degStart, int degMove, int degStop, int speed, boolean stop)
    {
        try
        {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            writeUShort(byteArrayOutputStream, 0x02);                        // Длина команды, пока заглушка
            writeUByte(byteArrayOutputStream, 0x80);                         // Код того, что метод не возвращает результат выполнения
            writeVariablesAllocation(byteArrayOutputStream, 0, 0);           // Глобальных и локальных переменных в программе нет
            writeCommand(byteArrayOutputStream, 0xAE);                       // Код перемещения мотора на определённое количество градусов
            writeParameterAsSmallByte(byteArrayOutputStream, 0);             // Слой
            writeParameterAsSmallByte(byteArrayOutputStream, MOTOR_B | MOTOR_C);  // Порты B+C
            writeParameterAsByte(byteArrayOutputStream, speed);        // Скорость мотора
            // Each angle takes 5 bytes: 0x83, then 4 little-endian bytes; 900 becomes 83 84 03 00
            // 00.
            writeParameterAsInteger(byteArrayOutputStream, degStart);         // Начать перемещение через (в градусах)
            writeParameterAsInteger(byteArrayOutputStream, degMove);         // Переместиться на (в градусах)
            writeParameterAsInteger(byteArrayOutputStream, degStop);         // Остановиться через (в градусах)
            writeParameterAsUByte(byteArrayOutputStream, stop ? 1 : 0);                         // Использовать тормоз

            // Пишем размер в заглушку 0x02, которую мы записали ранее
            OutputStream outputStream = _socket.getOutputStream();
            writeUShort(outputStream, byteArrayOutputStream.size());

            // Прописываем в поток новые байты
            byteArrayOutputStream.writeTo(outputStream);

            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Returns 0 when not connected, on any IO error, and when the reply is too short, so 0 cannot
     * be told apart from a real reading.
     */
    int getBatteryLevel()
    {
        if (!isConnected())
            return 0;

        try
        {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            writeUShort(byteArrayOutputStream, 0x0F);                       // Длина команды, пока заглушка
            writeUByte(byteArrayOutputStream, 0x00);                        // Код того, что строка возвращает результат
            // One global byte reserved, so the reply carries one value after its header.
            writeVariablesAllocation(byteArrayOutputStream, 1, 0);          // Глобальная переменная инициализируется: 1 байт на индекс (0-го) глобальной переменой
            writeCommand(byteArrayOutputStream, 0x81, 0x12);                // Чтение уровня батареи. Возвращается 1 байт (тип DATA8).
            writeGlobalIndex(byteArrayOutputStream, 0);                     // Результат пишется в 0-ю глобальную переменую

            // Пишем размер в заглушку 0x0F, которую мы записали ранее
            OutputStream outputStream = _socket.getOutputStream();
            writeUShort(outputStream,  byteArrayOutputStream.size());

            byteArrayOutputStream.writeTo(outputStream);

            // Читаем ответ: размер, затем сами байты
            InputStream inputStream = _socket.getInputStream();

            // The reply has its own 2-byte length prefix, read before the body.
            int replySize = readUShort(inputStream);

            byte[] reply_bytes = new byte[replySize];
            new DataInputStream(inputStream).readFully(reply_bytes, 0, replySize);

            int result = 0;
            // Bytes 0-1 are the message number and byte 2 is the reply status, so the first global
            // value is at index 3; shorter replies leave 0.
            if (replySize > 3)
                result = reply_bytes[3];

            return result;
        }
        catch (IOException e)
        {
            return 0;
        }
    }

    boolean setLight(int led)
    {
        if (!isConnected())
            return false;

        try
        {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            writeUShort(byteArrayOutputStream, 0x05);                       // Длина команды, пока заглушка
            writeUByte(byteArrayOutputStream, 0x80);                        // Код того, что метод не возвращает результат выполнения
            writeVariablesAllocation(byteArrayOutputStream, 0, 0);          // Глобальных и локальных переменных в программе нет
            writeCommand(byteArrayOutputStream, 0x82, 0x1b);                // Код для UI_WRITE: 0x82 (UIWRITE), 0x1B (LED PATTERN)
            writeParameterAsSmallByte(byteArrayOutputStream, led);                // 0: off; 1: green; 2: red; 3: orange. 4: blinking. 5: double-blinking.

            // Пишем размер в заглушку 0x05, которую мы записали ранее
            OutputStream outputStream = _socket.getOutputStream();
            writeUShort(outputStream, byteArrayOutputStream.size());

            byteArrayOutputStream.writeTo(outputStream);

            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * OutputStream.write keeps only the low 8 bits, so 0xE8 and 0xE8 - 0x100 = -24 send the same
     * byte.
     */
    private void writeUByte(OutputStream _stream, int _ubyte) throws IOException
    {
        _stream.write((_ubyte > 0x7f) ? _ubyte - 0x100 : _ubyte);
    }

    private void writeByte(OutputStream _stream, byte _byte) throws IOException
    {
        _stream.write(_byte);
    }

    /**
     * Low byte first: 1000 is written as E8 03. Bits above 16 are dropped.
     */
    private void writeUShort(OutputStream _stream, int _ushort) throws IOException
    {
        writeUByte(_stream, _ushort & 0xff);
        writeUByte(_stream, _ushort >> 8 & 0xff);
    }

    /**
     * Little-endian like writeUShort; -1 is written as FF FF.
     */
    private void writeShort(OutputStream _stream, short _short) throws IOException
    {
        byte[] bytes = new byte[2];
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putShort(_short);
        _stream.write(bytes);
    }

    private void writeCommand(OutputStream _stream, int opCode) throws IOException
    {
        writeUByte(_stream, opCode);
    }

    private void writeCommand(OutputStream _stream, int opCode, int cmd) throws IOException
    {
        writeUByte(_stream, opCode);
        writeUByte(_stream, cmd);
    }

    /**
     * The first byte holds bits 0-7 of the global size. The second byte holds global bits 8-9 in
     * its low 2 bits and the local size in the upper 6 bits, so globals up to 1023 and locals up
     * to 63 fit. (1, 0) gives 01 00.
     */
    private void writeVariablesAllocation(OutputStream _stream, int globalSize, int localSize) throws IOException
    {
        writeUByte(_stream, globalSize & 0xff);
        writeUByte(_stream, globalSize >> 8 & 0x3 | localSize << 2 & 0xfc);
    }

    /**
     * Indexes 0..31 fit in one byte as 0x60 | index, e.g. 0 gives 0x60. Larger ones take a prefix
     * of 0xE1, 0xE2 or 0xE3, followed by 1, 2 or 4 little-endian bytes.
     */
    private void writeGlobalIndex(OutputStream _stream, int index) throws IOException
    {
        if (index <= 31)
        {
            writeUByte(_stream, index | 0x60);
        }
        else
        {
            if (index <= 255)
            {
                writeUByte(_stream, 0xE1);
                writeUByte(_stream, index);
            }
            else
            if (index <= 65535)
            {
                writeUByte(_stream, 0xE2);
                writeUShort(_stream, index);
            }
            else
            {
                writeUByte(_stream, 0xE3);
                writeUByte(_stream, index & 0xff);
                writeUByte(_stream, index >> 8 & 0xff);
                writeUByte(_stream, index >> 16 & 0xff);
                writeUByte(_stream, 0xff & index >> 24);
            }
        }
    }

    /**
     * Written as the bare byte with no type prefix, unlike the other parameter writers.
     */
    private void writeParameterAsSmallByte(OutputStream _stream, int value) throws IOException
    {
        if (value < 0x00 && value > 0x1f)
            throw new IllegalArgumentException("Значение должно быть в интервале от 0 до 31.");

        writeUByte(_stream, value);
    }

    private void writeParameterAsUByte(OutputStream _stream, int value) throws IOException
    {
        if (value < 0x00 && value > 0xff)
            throw new IllegalArgumentException("Значение должно быть в интервале от 0 до 255.");

        writeUByte(_stream, 0x81);  // Устанавливаем тип данных (в данном случае DATA8 = 0x81)
        writeUByte(_stream, value);        // Значение передаётся в UBYTE
    }

    private void writeParameterAsByte(OutputStream _stream, int value) throws IOException
    {
        if (value < -128 && value > 127)
            throw new IllegalArgumentException("Значение должно быть в интервале от -128 до 127.");

        writeUByte(_stream, 0x81);    // Устанавливаем тип данных (в данном случае DATA8 = 0x81)
        writeByte(_stream, (byte) value);        // Значение передаётся в SBYTE
    }

    private void writeParameterAsUShort(OutputStream _stream, int value) throws IOException
    {
        if (value < 0x0000 && value > 0xffff)
            throw new IllegalArgumentException("Значение должно быть в интервале от 0 до 65535.");

        writeUByte(_stream, 0x82);    // Устанавливаем тип данных (в данном случае DATA16 = 0x82)
        writeUShort(_stream, value);         // Значение передаётся в UWORD
    }

    private void writeParameterAsShort(OutputStream _stream, int value) throws IOException
    {
        if (value < -32768 && value > 32767)
            throw new IllegalArgumentException("Значение должно быть в интервале от -32768 до 32767.");

        writeUByte(_stream, 0x82);    // Устанавливаем тип данных (в данном случае DATA16 = 0x82)
        writeShort(_stream, (short) value);         // Значение передаётся в SWORD
    }

    /**
     * No range check: any int fits in the 4 little-endian bytes after 0x83.
     */
    private void writeParameterAsInteger(OutputStream _stream, int value) throws IOException
    {
        writeUByte(_stream, 0x83);        // Устанавливаем тип данных (в данном случае DATA32 = 0x83)
        writeUByte(_stream, value & 0xff);
        writeUByte(_stream, value >> 8 & 0xff);
        writeUByte(_stream, value >> 16 & 0xff);
        writeUByte(_stream, value >> 24 & 0xff);
    }

    /**
     * Maps the signed Java byte back to 0..255, e.g. -24 becomes 232.
     */
    private int readUByte(InputStream _stream) throws IOException
    {
        byte[] bytes = new byte[1];
        //noinspection ResultOfMethodCallIgnored
        _stream.read(bytes);
        return (bytes[0] < 0) ? bytes[0] + 0x100 : bytes[0];
    }

    /**
     * Java evaluates the left operand first, so the first byte read is the low byte.
     */
    private int readUShort(InputStream _stream) throws IOException
    {
        return readUByte(_stream) | (readUByte(_stream) << 8);
    }
}
