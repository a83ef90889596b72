package com.evravex.nfc.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.evravex.nfc.global.GlobalVariable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadUtil {

    /**
     * @return done as a percentage of total, 0 to 100, as the progress buttons show it
     */
    public static int calculationAngle(long done, long total) {
        return (int) (done * 100 / total);
    }

    /**
     * Saves url's file on its own thread and tells handler: 1 with the progress in arg1, 2 when the
     * file is saved (its path in GlobalVariable.getFilePath()), 3 when the download failed.
     */
    public static void download(final Context context, final String url, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URLConnection connection = new URL(url).openConnection();
                    long total = connection.getContentLength();
                    File file = new File(context.getExternalFilesDir(null), url.substring(url.lastIndexOf('/') + 1));
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int size;
                    while ((size = in.read(buffer)) != -1) {
                        out.write(buffer, 0, size);
                        done += size;
                        if (total > 0) {
                            handler.obtainMessage(1, calculationAngle(done, total), 0).sendToTarget();
                        }
                    }
                    out.close();
                    in.close();
                    GlobalVariable.setFilePath(file.getPath());
                    handler.obtainMessage(2).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(3).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Opens the system's package installer on file.
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
