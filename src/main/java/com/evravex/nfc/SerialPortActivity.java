package com.evravex.nfc;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.evravex.nfc.global.YZApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the serial card reader that YZApplication opens, and hands each read to onDataReceived on
 * the reader's own thread. Without a reader the activity carries on, and cards are read by NFC.
 */
public abstract class SerialPortActivity extends Activity {
    private InputStream mInputStream;
    private ReadThread mReadThread;

    private class ReadThread extends Thread {
        @Override
        public void run() {
            try {
                while (!isInterrupted()) {
                    byte[] buffer = new byte[64];
                    int size = mInputStream.read(buffer);
                    if (size < 0) {
                        return;
                    }
                    onDataReceived(buffer, size);
                }
            } catch (IOException e) {
                // the port was closed in onDestroy
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mInputStream = ((YZApplication) getApplication()).getSerialPort().getInputStream();
            mReadThread = new ReadThread();
            mReadThread.start();
        } catch (Exception e) {
            Toast.makeText(this, "串口打开失败", Toast.LENGTH_LONG).show();
        }
    }

    protected abstract void onDataReceived(final byte[] buffer, final int size);

    @Override
    protected void onDestroy() {
        if (mReadThread != null) {
            mReadThread.interrupt();
        }
        ((YZApplication) getApplication()).closeSerialPort();
        super.onDestroy();
    }
}
