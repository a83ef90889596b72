/*
 * Stand-in for android_serialport_api.SerialPort, the serial device's driver, which no registry serves.
 * It opens the device path read-write as a plain file, as a tty opens, so a FIFO opens without
 * blocking; the baud rate belongs to a real line and is not set here.
 */
package android_serialport_api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;

public class SerialPort {
    private final FileChannel mChannel;

    public SerialPort(File device, int baudrate) throws IOException {
        mChannel = FileChannel.open(device.toPath(), StandardOpenOption.READ, StandardOpenOption.WRITE);
    }

    public InputStream getInputStream() {
        return Channels.newInputStream(mChannel);
    }

    public void close() {
        try {
            mChannel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
