/*
 * Sets up the image loader once when the process starts, and holds at most one serial port. That
 * port is opened lazily from the default preferences and shared by every caller until
 * closeSerialPort drops it; the next getSerialPort then opens a new one.
 */
package com.evravex.nfc.global;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;

import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortFinder;

public class YZApplication extends Application {
    public SerialPortFinder mSerialPortFinder = new SerialPortFinder();
    private SerialPort mSerialPort = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // InternetService.downloadImage loads the photos with loadImageSync, which needs a configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Opens the serial card reader named by the settings "DEVICE" (its path) and "BAUDRATE".
     */
    public SerialPort getSerialPort() throws SecurityException, IOException, InvalidParameterException {
        // The port is opened only on the first call after creation or after a close. Later calls
        // return the same port even if the settings have since changed.
        if (mSerialPort == null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            String path = sp.getString("DEVICE", "");
            // Integer.decode reads decimal, 0x-prefixed hex and leading-zero octal, so "9600"
            // gives 9600 and "010" gives 8. A missing setting gives -1, and non-numeric text
            // throws NumberFormatException.
            int baudrate = Integer.decode(sp.getString("BAUDRATE", "-1"));
            // An empty path or a baudrate of -1 is rejected before any file is touched.
            // mSerialPort stays null, so a later call tries again.
            if (path.length() == 0 || baudrate == -1) {
                throw new InvalidParameterException();
            }
            mSerialPort = new SerialPort(new File(path), baudrate);
        }
        return mSerialPort;
    }

    public void closeSerialPort() {
        if (mSerialPort != null) {
            mSerialPort.close();
            // Clearing the field makes the next getSerialPort reopen the port from the current
            // settings.
            mSerialPort = null;
        }
    }
}
