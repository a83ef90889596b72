/*
 * Base for the Robolectric tests that drive MainActivity through its views. On the first @Before
 * in the JVM it picks a port from KioskHost, makes a folder for what the server receives, and
 * starts a SchoolServer from stubs/school.txt. The server and that folder are static, so every
 * later test and subclass shares them. Each test also gets its own temporary folder, handed to
 * KioskHost.device. The helpers below find views by id name through KioskHost, press them and then
 * call KioskHost.settle, and read back what was spoken or sent to the server.
 */
package com.evravex.nfc;

import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evravex.nfc.example.KioskHost;
import com.evravex.nfc.stubs.SchoolServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** Runs MainActivity as the start does, against the school server's stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class KioskTest {
    /**
     * Chosen once, together with the first server, so a server that startServer makes again
     * answers on the same address.
     */
    private static int port;
    static SchoolServer server;
    static File received;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void device() throws Exception {
        // Only the first test starts the server, so the swipes it writes pile up across tests, and
        // tests compare counts taken before and after their own swipes.
        if (server == null) {
            port = KioskHost.serverPort();
            received = Files.createTempDirectory("received").toFile();
            startServer("stubs/school.txt");
        }
        KioskHost.device(folder.getRoot());
    }

    @After
    public void close() {
        // Skips the teardown when the test has already destroyed the activity itself, as restart
        // and assertExits do.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    static void startServer(String data) throws IOException {
        // Replaces the static server with one that reads another data file on the same port, so
        // callers stop the running one first: two servers cannot bind the same loopback address.
        server = new SchoolServer(port, received, new File(data));
        server.start();
    }

    static void stopServer() {
        server.stop();
    }

    /** A new process: MainActivity's static state starts afresh, as after its System.exit. */
    void launch() {
        // A static field keeps its value for as long as the JVM runs, so without this reset a
        // launch would inherit the login of an earlier test.
        ReflectionHelpers.setStaticField(MainActivity.class, "isLogin", false);
        controller = KioskHost.launch();
        activity = controller.get();
    }

    void restart() {
        controller.pause().stop().destroy();
        launch();
    }

    static View view(String id) {
        return KioskHost.view(id);
    }

    static String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The title that showDialogTitle set last; the close that an earlier title sent may have hidden it. */
    String title() {
        // showTitle is private, so the field is read by reflection.
        return ((TextView) ReflectionHelpers.getField(activity, "showTitle")).getText().toString();
    }

    static void tap(String id) {
        view(id).performClick();
        KioskHost.settle();
    }

    static void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    void login(String user, String pwd) {
        type("userName", user);
        type("pwd", pwd);
        tap("dialog_login_btn");
    }

    /**
     * Logs in with the account that the tests expect to succeed, opens the sync dialog and presses
     * its button twice.
     */
    void loginAndSync() {
        launch();
        login("teacher", "123456");
        tap("setting_btn");
        tap("setting_synchronous");
        tap("synchonousBtn");
        tap("synchonousBtn");
    }

    void swipe(String hex) {
        // The card arrives as a new intent to the running activity; "1A2B", for example, is read
        // as card number 6699.
        controller.newIntent(KioskHost.card(hex));
        KioskHost.settle();
    }

    static String spoken() {
        // Only the most recently created TextToSpeech is checked.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return shadowOf(tts).getLastSpokenText();
    }

    /** The lines that the server wrote for the swipes it received. */
    static List<String> swipesReceived() throws IOException {
        File swipes = new File(received, "swipes.txt");
        // Until the server writes its first swipe there is no file, and the count is 0.
        return swipes.exists() ? Files.readAllLines(swipes.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
    }
}
