/*
 * End-to-end tests of the kiosk screen. Each test launches MainActivity and acts on it through
 * taps, typed text, card intents and serial input. It then checks the views, what was spoken, the
 * local DatabaseService, the photos under MainActivity.filePath and the swipes.txt lines the
 * server wrote. Most tests log in and sync first, because card lookups and uploads rely on stored
 * students. A test that stops the server or swaps its data file restores stubs/school.txt in a
 * finally block, because the static server is shared by every later test.
 */
package com.evravex.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.evravex.nfc.entity.NfcCartStatic;
import com.evravex.nfc.example.KioskHost;
import com.evravex.nfc.service.DatabaseService;
import com.evravex.nfc.service.InternetService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends KioskTest {

    private String board() {
        return ((TextView) activity.findViewById(R.id.board)).getText().toString();
    }

    /**
     * Throws if the server has written no swipe yet.
     */
    private static String lastSwipeReceived() throws Exception {
        List<String> swipes = swipesReceived();
        return swipes.get(swipes.size() - 1);
    }

    @Test
    public void firstStartShowsTheSwipePromptAndTheLoginDialog() {
        launch();
        assertEquals("请将卡靠近刷卡区进行刷卡", ((TextView) activity.findViewById(R.id.msg)).getText().toString());
        assertNotNull(view("dialog_login_btn"));
    }

    @Test
    public void loginSavesTheKindergartenOrSaysWhyNot() {
        launch();
        tap("dialog_login_btn");
        // With both fields empty the user name field shows an error and the button keeps its
        // label.
        assertEquals("不能为空", ((EditText) view("userName")).getError().toString());
        assertEquals("确  定", text("dialog_login_btn"));

        login("teacher", "wrong");
        // A wrong password turns the button itself into a red failure message and stores no
        // kindergarten.
        assertEquals("登录失败,权限不足", text("dialog_login_btn"));
        assertEquals(activity.getResources().getColor(R.color.red), ((TextView) view("dialog_login_btn")).getCurrentTextColor());
        assertTrue(new DatabaseService(activity).getCompanyInfo().isEmpty());

        login("teacher", "123456");
        // After a good login the dialog is gone (view gives null), and the kindergarten's uid and
        // name are stored.
        assertEquals("登录成功", title());
        assertNull(view("dialog_login_btn"));
        assertEquals(Arrays.asList("K001", "阳光幼儿园"), new DatabaseService(activity).getCompanyInfo());
    }

    @Test
    public void nextStartLogsInWithTheStoredAccount() {
        launch();
        login("teacher", "123456");
        restart();
        // The restart clears isLogin, yet no login dialog appears and sync opens, so the stored
        // account was used.
        assertNull(view("dialog_login_btn"));
        tap("setting_btn");
        tap("setting_synchronous");
        assertNotNull(view("synchonousBtn"));
    }

    @Test
    public void syncNeedsALoginThenStoresTheStudentsAndTheirPhotos() {
        launch();
        tap("setting_btn");
        tap("setting_synchronous");
        // Before any login the sync dialog is refused with a title.
        assertEquals("请先登录账号", title());

        login("teacher", "123456");
        tap("setting_btn");
        tap("setting_synchronous");
        tap("synchonousBtn");
        // A finished sync leaves the button at progress 100. Card 6699's photo decodes 120 pixels
        // wide; 11259375 has no photo and gives null.
        assertEquals(100, ((CircularProgressButton) view("synchonousBtn")).getProgress());
        DatabaseService db = new DatabaseService(activity);
        assertEquals(3, db.getAllStudent().size());
        assertEquals(120, db.getImageByICNumber("6699").getWidth());
        assertNull(db.getImageByICNumber("11259375"));
    }

    @Test
    public void aPhotoThatFailsToLoadLeavesTheOthersAndTheSyncFails() throws Exception {
        // the server lacks 6699's photo, and it lists 6699 before 305419896
        File lost = folder.newFile();
        // Replaces the photo colour "4caf50" with "lost". That is not six hex digits, so the
        // server answers 404 for that student's photo.
        Files.write(lost.toPath(), String.join("\n", Files.readAllLines(Paths.get("stubs/school.txt")))
                .replace("4caf50", "lost").getBytes(StandardCharsets.UTF_8));
        stopServer();
        try {
            startServer(lost.getPath());
            launch();
            login("teacher", "123456");
            tap("setting_btn");
            tap("setting_synchronous");
            tap("synchonousBtn");
        } finally {
            // Runs even if a tap throws, so later tests get the usual data back.
            stopServer();
            startServer("stubs/school.txt");
        }
        // The sync as a whole reports failure, yet 305419896, listed after the lost photo, still
        // has its picture.
        assertEquals("同步失败", text("synchonousBtn"));
        DatabaseService db = new DatabaseService(activity);
        assertNull(db.getImageByICNumber("6699"));
        assertEquals(120, db.getImageByICNumber("305419896").getWidth());
    }

    @Test
    public void knownCardIsShownSpokenPhotographedAndUploaded() throws Exception {
        loginAndSync();
        // 0x1A2B = 26·256 + 43 = 6699, the card number the board shows.
        swipe("1A2B");
        assertEquals("\t姓名:张小明\n\t卡号:6699\n\t幼儿园:阳光幼儿园\n\t班级:大一班", board());
        ImageView head = activity.findViewById(R.id.head);
        assertEquals(120, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
        // For a card read this way the speech is the kindergarten followed by the name.
        assertEquals("阳光幼儿园张小明", spoken());
        File[] photos = new File(MainActivity.filePath).listFiles();
        // Exactly one photo was taken and kept for the swipe.
        assertEquals(1, photos.length);
        assertTrue(lastSwipeReceived().matches("swipe 6699 .* photo .*"));
        File uploaded = new File(received, photos[0].getName());
        // The server names its copy after the card and the digits of the time, for example
        // 6699_20261216080000.jpg. Looking it up by the local name therefore also checks that the
        // app named its photo the same way.
        assertTrue(Arrays.equals(Files.readAllBytes(photos[0].toPath()), Files.readAllBytes(uploaded.toPath())));
        // A successful upload leaves nothing in the failed-upload table.
        assertTrue(new DatabaseService(activity).getUploadFailInfo().isEmpty());
    }

    @Test
    public void unknownCardShowsItsNumberInRedAndSaysSo() {
        launch();
        // No sync has run, so 0xFFFF = 65535 matches no student.
        swipe("FFFF");
        TextView msg = activity.findViewById(R.id.msg);
        assertEquals("未查询到该学生65535的信息,请联系相关人员同步学员数据。", msg.getText().toString());
        Spanned text = (Spanned) msg.getText();
        // The first colour span covers exactly the card number.
        ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("65535", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());
        assertEquals(activity.getResources().getColor(R.color.red), red.getForegroundColor());
        // The whole message is spoken as shown.
        assertEquals(msg.getText().toString(), spoken());
    }

    @Test
    public void aSecondSwipeInsideTheIntervalIsRefused() {
        loginAndSync();
        tap("setting_btn");
        tap("setting_time");
        type("time_edt", "60");
        tap("time_setting");
        swipe("1A2B");
        // The second card, within 60 s of the first, is refused: the board keeps the first
        // student, and no second photo is taken.
        swipe("12345678");
        assertEquals("刷卡时间间隔为60秒", title());
        assertTrue(board().contains("张小明"));
        assertEquals(1, new File(MainActivity.filePath).listFiles().length);
    }

    @Test
    public void intervalDialogKeepsANumberRefusesANegativeOneAndIgnoresNone() {
        launch();
        tap("setting_btn");
        tap("setting_time");
        // A negative value sets an error on the field, an empty one leaves the dialog open, and 7
        // is saved and survives a restart.
        type("time_edt", "-1");
        tap("time_setting");
        assertEquals("时间设置不能小于0", ((EditText) view("time_edt")).getError().toString());
        type("time_edt", "");
        tap("time_setting");
        assertNotNull(view("time_setting"));
        type("time_edt", "7");
        tap("time_setting");
        assertEquals("时间设置成功", title());

        restart();
        tap("setting_btn");
        tap("setting_time");
        assertEquals("7", text("time_edt"));
    }

    @Test
    public void withPhotosOffASwipeIsUploadedWithoutOne() throws Exception {
        loginAndSync();
        tap("setting_btn");
        // The same setting toggles photos, and this title confirms they are now off.
        tap("setting_camera");
        assertEquals("拍照功能已关闭", title());
        tap("setting_btn");
        tap("setting_time");
        type("time_edt", "60");
        tap("time_setting");
        int received = swipesReceived().size();
        swipe("1A2B");
        assertEquals("刷卡成功", ShadowToast.getTextOfLatestToast());
        // With photos off, the upload carries no photo part, and the server writes "without
        // photo".
        assertTrue(lastSwipeReceived().matches("swipe 6699 .* without photo"));
        swipe("1A2B");
        assertEquals("刷卡时间间隔为60秒", title());
        // The refused second swipe sent nothing, so exactly one line was added.
        assertEquals(received + 1, swipesReceived().size());
        // With photos off, the photo folder is never created.
        assertFalse(new File(MainActivity.filePath).exists());

        restart();
        tap("setting_btn");
        // The button offers to turn photos on after a restart, so the off state was stored.
        assertEquals("开启拍照", text("setting_camera"));
    }

    @Test
    public void rotateTurnsTheCameraAndItsPhotosHalfwayRoundAndKeepsIt() throws Exception {
        loginAndSync();
        tap("setting_btn");
        tap("rotate");
        // myCamera is private and is reached by reflection; its shadow records the display
        // orientation.
        ShadowCamera camera = Shadow.extract(ReflectionHelpers.getField(activity, "myCamera"));
        assertEquals(180, camera.getDisplayOrientation());
        swipe("1A2B");
        // the camera's frame is dark above and light below
        byte[] jpeg = Files.readAllBytes(new File(MainActivity.filePath).listFiles()[0].toPath());
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The photo's top row comes out redder than its bottom row, the opposite of the dark-above
        // frame, so the saved JPEG was turned as well. The rows checked need a photo at least 391
        // pixels high.
        assertTrue(Color.red(photo.getPixel(200, 10)) > Color.red(photo.getPixel(200, 390)));

        restart();
        camera = Shadow.extract(ReflectionHelpers.getField(activity, "myCamera"));
        assertEquals(180, camera.getDisplayOrientation());
        tap("setting_btn");
        tap("rotate");
        // The orientation was restored as 180 from storage, and a second rotate brings it back to
        // 0.
        assertEquals(0, camera.getDisplayOrientation());
    }

    @Test
    public void serialCardShowsTheStudentAndSpeaksClassAndName() throws Exception {
        File pipe = new File(folder.getRoot(), "serial");
        // mkfifo makes a named pipe. Opening a FIFO for writing blocks until something opens it
        // for reading, which is why the reader path is set before the app is launched.
        new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
        KioskHost.serialReader(pipe.getPath());
        loginAndSync();
        try (OutputStream reader = new FileOutputStream(pipe)) {
            KioskHost.serial(reader, "ABCDEF");
        }
        KioskHost.settle();
        // 0xABCDEF = 11259375. This student has no photo, so the head shows R.drawable.none, read
        // from ImageView's private mResource.
        assertEquals("\t姓名:王小刚\n\t卡号:11259375\n\t幼儿园:阳光幼儿园\n\t班级:小一班", board());
        ImageView head = activity.findViewById(R.id.head);
        assertEquals(R.drawable.none, (int) ReflectionHelpers.getField(head, "mResource"));
        // Unlike an NFC card, a serial card speaks the class followed by the name.
        assertEquals("小一班王小刚", spoken());
    }

    @Test
    public void swipesTheServerMissedGoUpWhenTheNetworkComesBack() throws Exception {
        loginAndSync();
        int received = swipesReceived().size();
        DatabaseService db = new DatabaseService(activity);
        KioskHost.network(server, false);
        try {
            KioskHost.settle();
            // The app notices the lost network and shows this title.
            assertEquals("网络断开", title());
            swipe("1A2B");
            // The swipe could not reach the server, so it waits in the failed-upload table.
            assertEquals(1, db.getUploadFailInfo().size());
            assertEquals(received, swipesReceived().size());
            tap("setting_btn");
            tap("setting_synchronous");
            tap("synchonousBtn");
            // Sync without a network is refused with an alert.
            assertEquals("无可用网络连接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            // Restores the network even when an assertion above fails, so later tests can reach
            // the server.
            KioskHost.network(server, true);
        }
        KioskHost.settle();
        // On reconnection the waiting swipe is sent with its photo, and the table is emptied.
        assertEquals("网络连接中", ShadowToast.getTextOfLatestToast());
        assertEquals(received + 1, swipesReceived().size());
        assertTrue(lastSwipeReceived().matches("swipe 6699 .* photo .*"));
        assertTrue(db.getUploadFailInfo().isEmpty());
    }

    @Test
    public void updateInstallsANewerVersionAndSaysWhenThereIsNoneOrNoServer() throws Exception {
        launch();
        tap("setting_btn");
        tap("setting_update");
        // The server's version is newer, so the app downloads the APK and starts an install intent
        // for it with the package-archive MIME type.
        tap("downloadBtn");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("NFC attendance kiosk, version 1.1\n",
                new String(Files.readAllBytes(Paths.get(install.getData().getPath())), StandardCharsets.UTF_8));

        File sameVersion = folder.newFile();
        // A data file that holds only a version line, so this server has no accounts or students.
        Files.write(sameVersion.toPath(), "version\t1.0\n".getBytes(StandardCharsets.UTF_8));
        stopServer();
        try {
            tap("setting_btn");
            tap("setting_update");
            // With the server stopped, the update check fails with this title.
            assertEquals("检查更新出现异常，是否无可用网络连接", title());
            startServer(sameVersion.getPath());
            tap("setting_btn");
            tap("setting_update");
            // This server reports no newer version and so sends no APK link.
            assertEquals("您使用的已经是最新版本", title());
        } finally {
            stopServer();
            startServer("stubs/school.txt");
        }
    }

    @Test
    public void swipeNewsReachTheHandlerAsMessage22() throws Exception {
        launch();
        login("teacher", "123456");
        InternetService internet = new InternetService(activity);
        // A swipe uploaded with a null photo; the news request should then list it.
        internet.uploadStudentInfo("6699", "2026/12/16 08:00:00", null);
        List<Message> messages = new ArrayList<>();
        internet.getNFCCartNewsInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Looper recycles a message once handleMessage returns, so a copy is kept.
                messages.add(Message.obtain(msg));
            }
        });
        // Runs the posted delivery before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22, messages.get(0).what);
        boolean found = false;
        for (NfcCartStatic swipe : (List<NfcCartStatic>) messages.get(0).obj) {
            // The shared server also keeps swipes from earlier tests, so any entry may match.
            // getPath carries the student's member uid "S001".
            found |= swipe.getTime().equals("2026/12/16 08:00:00") && swipe.getCartNum().equals("6699")
                    && swipe.getPath().equals("S001");
        }
        assertTrue(found);
    }

    /**
     * The security manager turns System.exit into a SecurityException with the message "exit
     * <status>". That exception may arrive wrapped, so the loop walks the causes until it finds
     * it, then checks for status 0.
     */
    private void assertExits(Runnable action) {
        try {
            action.run();
            KioskHost.settle();
            fail("the app did not exit");
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (!(cause instanceof SecurityException) && cause.getCause() != null) {
                cause = cause.getCause();
            }
            assertEquals("exit 0", cause.getMessage());
        }
        assertTrue(activity.isFinishing());
        // The next launch overwrites controller and activity, so the exited activity is destroyed
        // here or it would never be torn down.
        controller.pause().stop().destroy();
    }

    @Test
    public void exitBackAndHomeEndTheAppButBackAsksWhilePhotosDownload() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Grants every permission check but turns any exit into an exception, so the test JVM
        // survives. It is removed in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            launch();
            tap("setting_btn");
            assertExits(() -> view("setting_exit").performClick());
            launch();
            assertExits(() -> activity.dispatchKeyEvent(back));
            launch();
            // A close-system-dialogs broadcast with reason "homekey" stands for the home key.
            assertExits(() -> activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey")));

            launch();
            login("teacher", "123456");
            tap("setting_btn");
            tap("setting_synchronous");
            view("synchonousBtn").performClick();
            // Steps the main looper one task at a time, rather than settling, until synCount is no
            // longer 0. The back press then arrives while the sync is still running.
            while ((int) ReflectionHelpers.getField(activity, "synCount") == 0) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            activity.dispatchKeyEvent(back);
            assertFalse(activity.isFinishing());
            // Mid-sync, back asks for confirmation instead of finishing.
            assertEquals("数据同步中是否退出?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void networkLineShowsTheSpeed() throws Exception {
        launch();
        // 3 MB received over loopback within the next 3 s round
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket sender = new Socket(listener.getInetAddress(), listener.getLocalPort());
             Socket receiver = listener.accept()) {
            // Writing runs on its own thread because the socket buffers cannot hold 3 << 20 =
            // 3,145,728 bytes until this thread reads them. Closing out ends the stream, so
            // readAllBytes returns.
            new Thread(() -> {
                try (OutputStream out = sender.getOutputStream()) {
                    out.write(new byte[3 << 20]);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }).start();
            assertEquals(3 << 20, receiver.getInputStream().readAllBytes().length);
        }
        // 3,145,728 bytes over 3 s is 1,048,576 bytes a second. That comes to over 1000 kb/s
        // whether a kilo is 1000 or 1024.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String line = ((TextView) activity.findViewById(R.id.showNetWrok)).getText().toString();
        assertTrue(line, line.matches("网络使用情况:\\d+kb/s") && Long.parseLong(line.replaceAll("\\D", "")) >= 1000);
    }
}
