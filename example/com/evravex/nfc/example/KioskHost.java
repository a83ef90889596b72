package com.evravex.nfc.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.evravex.nfc.MainActivity;
import com.evravex.nfc.R;
import com.evravex.nfc.stubs.SchoolServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of a run of the kiosk under Robolectric: it starts the school server's stand-in,
 * gives the device an NFC reader, a camera, Chinese speech and a serial reader (a pipe), launches
 * MainActivity, and then reads host events from standard input, one a line (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class KioskHost {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(KioskHost.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Points the app at a server on this machine's loopback and returns its port. */
    public static int serverPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("nfc.serverAddress", "http://127.0.0.1:" + socket.getLocalPort() + "/");
            return socket.getLocalPort();
        }
    }

    /** The device: NFC present and on, Chinese speech, photos kept under folder. */
    public static void device(File folder) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        folder.mkdirs();
        MainActivity.filePath = new File(folder, "photos").getPath() + "/";
    }

    /** Sets the app's serial reader to device. */
    public static void serialReader(String device) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("DEVICE", device).putString("BAUDRATE", "9600").commit();
    }

    /** Launches MainActivity as the launcher does, then gives it its camera surface and speech engine. */
    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        SurfaceHolder holder = ((SurfaceView) activity.findViewById(R.id.camera_preview)).getHolder();
        activity.surfaceCreated(holder);
        activity.surfaceChanged(holder, PixelFormat.RGBA_8888, 640, 480);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        settle();
        return controller;
    }

    /** Runs the main looper until the app is idle: its worker threads done and nothing left to run. */
    public static void settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy() ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A thread other than this one runs the app's code (not asleep, nor the serial reader's or the input's wait). */
    private static boolean busy() {
        if (!shadowOf(Looper.getMainLooper()).isIdle()) {
            return true;
        }
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() != Thread.State.RUNNABLE) {
                continue;
            }
            boolean app = false;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.evravex.nfc.SerialPortActivity")
                        || frame.getClassName().equals(KioskHost.class.getName())) {
                    app = false;
                    break;
                }
                app |= frame.getClassName().startsWith("com.evravex.nfc.");
            }
            if (app) {
                return true;
            }
        }
        return false;
    }

    /** The intent with which a device hands a card with this ID to the activity in front. */
    public static Intent card(String hex) {
        byte[] id = new BigInteger(hex, 16).toByteArray();
        if (id.length > 1 && id[0] == 0) {
            id = Arrays.copyOfRange(id, 1, id.length);
        }
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, id)
                .putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(id, new int[0], new Bundle[0], 0));
    }

    /**
     * The network goes away (the server stops answering, the device has no active network) or comes
     * back (the server answers again, the device has a connected network), then the connectivity
     * broadcast is sent.
     */
    public static void network(SchoolServer server, boolean on) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (on) {
            server.start();
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        } else {
            server.stop();
            shadowOf(manager).setActiveNetworkInfo(null);
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Sends text as the serial reader does, and waits until the app has it. */
    public static void serial(OutputStream reader, String text) throws Exception {
        reader.write((text + "\n").getBytes(StandardCharsets.US_ASCII));
        reader.flush();
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
    }

    /** The windows on the screen, bottom first: the activity's, then dialogs and popups above it. */
    public static List<View> windows() {
        List<View> windows = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.isShown()) {
                boolean activity = ((WindowManager.LayoutParams) window.getLayoutParams()).type
                        == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
                windows.add(activity ? 0 : windows.size(), window);
            }
        }
        return windows;
    }

    /** The view with that id on the screen, the topmost window first; null when none shows it. */
    public static View view(String id) {
        int resId = RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id", "com.evravex.nfc");
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(resId);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The texts that a window shows; an empty field shows its hint, a field's error follows it. */
    public static String texts(View view) {
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof ViewGroup) {
            StringBuilder texts = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                texts.append(texts.length() > 0 && !child.isEmpty() ? " | " : "").append(child);
            }
            return texts.toString();
        }
        if (!(view instanceof TextView)) {
            return "";
        }
        TextView text = (TextView) view;
        String shown = text.getText().length() > 0 ? text.getText().toString()
                : text.getHint() != null ? "(" + text.getHint() + ")" : "";
        return text.getError() != null ? shown + " !" + text.getError() : shown;
    }

    /** What the screen shows: each window drawn where its gravity puts it, the activity's first. */
    public static Bitmap screenshot() {
        List<View> windows = windows();
        Bitmap shot = Bitmap.createBitmap(windows.get(0).getWidth(), windows.get(0).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        for (View window : windows) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            Rect frame = new Rect();
            Gravity.apply(params.gravity == 0 ? Gravity.TOP | Gravity.LEFT : params.gravity, window.getWidth(),
                    window.getHeight(), new Rect(0, 0, shot.getWidth(), shot.getHeight()), params.x, params.y, frame);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            window.draw(canvas);
            canvas.restore();
        }
        return shot;
    }

    private static void print() {
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            System.out.println((i == 0 ? "screen: " : "window: ") + texts(windows.get(i)).replace("\n", " / "));
        }
        System.out.println("toast:  " + ShadowToast.getTextOfLatestToast());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (opened != null) {
            System.out.println("opened: " + opened);
        }
        System.out.println("spoken: " + shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    private static void copy(File from, File to) {
        try (Stream<Path> files = Files.walk(from.toPath())) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.toPath().resolve(from.toPath().relativize(file));
                if (!Files.isDirectory(target)) {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (NoSuchFileException e) {
            // a first start: nothing kept yet
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void run() throws Exception {
        File folder = new File("target/kiosk").getAbsoluteFile();
        SchoolServer server = new SchoolServer(serverPort(), new File(folder, "server"), new File("stubs/school.txt"));
        server.start();
        device(folder);
        File pipe = new File(folder, "serial");
        pipe.delete();
        new ProcessBuilder("mkfifo", pipe.getPath()).inheritIO().start().waitFor();
        serialReader(pipe.getPath());
        // the device keeps the app's data (settings, database) from one start to the next
        File data = RuntimeEnvironment.getApplication().getDataDir();
        File kept = new File(folder, "data");
        copy(kept, data);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("(the app has exited)")));

        ActivityController<MainActivity> controller = launch();
        Activity activity = controller.get();
        OutputStream serial = new FileOutputStream(pipe);
        System.out.println("server " + System.getProperty("nfc.serverAddress") + ", serial reader " + pipe);
        print();
        copy(data, kept);
        // the input's lines, read aside, so that the app runs on while the host waits (empty: its end)
        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(Optional.of(line));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add(Optional.empty());
        });
        reader.setDaemon(true);
        reader.start();
        long last = System.currentTimeMillis();
        for (Optional<String> next; (next = lines.poll(100, TimeUnit.MILLISECONDS)) == null || next.isPresent(); ) {
            // the app's clock goes on as the host's does, while it waits for input too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - last));
            last = System.currentTimeMillis();
            String line = next == null ? "" : next.get();
            String[] event = line.trim().split(" ", 3);
            if (event[0].isEmpty() || event[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            View view = event.length > 1 ? view(event[1]) : null;
            switch (event[0]) {
                case "tap":
                    if (view != null) {
                        view.performClick();
                    }
                    break;
                case "type":
                    if (view instanceof EditText) {
                        ((EditText) view).setText(event.length > 2 ? event[2] : "");
                    }
                    break;
                case "nfc":
                    controller.newIntent(card(event[1]));
                    break;
                case "serial":
                    serial(serial, line.trim().substring(7));
                    break;
                case "key":
                    if ("back".equals(event[1])) {
                        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    }
                    break;
                case "net":
                    network(server, !(event.length > 1 && event[1].equals("off")));
                    break;
                case "home":
                    activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                    break;
                case "screen":
                    settle();
                    try (OutputStream png = new FileOutputStream(event[1])) {
                        screenshot().compress(Bitmap.CompressFormat.PNG, 100, png);
                    }
                    System.out.println("wrote " + event[1]);
                    break;
                default:
                    System.out.println("events: tap ID, type ID TEXT, nfc HEX, serial TEXT, key back, net, net off, home, screen FILE");
            }
            if ((event[0].equals("tap") || event[0].equals("type")) && view == null) {
                System.out.println("no view " + event[1] + " on the screen");
            }
            settle();
            print();
            copy(data, kept);
        }
        serial.close();
        controller.pause().stop().destroy();
    }
}
