/*
 * Runs a full-screen card check-in station. A card number arrives either from an NFC tag or as hex
 * text from the serial port. It is looked up in the local student database, and the student's
 * details and photo are shown and spoken aloud. When photos are enabled, the camera focuses and a
 * 400x400 JPEG is saved. Each accepted swipe is queued for upload on a worker pool and also
 * written to the database's upload-fail table, which uploadFailInfo replays whenever a network
 * connection appears. Worker threads report back to the main handler through message codes, and
 * those codes drive login, student sync, photo download, update checks and short status popups.
 * Preferences in the "time" file keep the swipe interval, the camera switch and the preview
 * rotation across restarts.
 */
package com.evravex.nfc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.text.Editable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.Html.TagHandler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import android_serialport_api.SerialPortFinder;

import com.dd.CircularProgressButton;
import com.evravex.nfc.View.MySurfaceView;
import com.evravex.nfc.card.NfcMessageParser;
import com.evravex.nfc.entity.NfcCartStatic;
import com.evravex.nfc.entity.StudentEntity;
import com.evravex.nfc.global.GlobalVariable;
import com.evravex.nfc.global.YZApplication;
import com.evravex.nfc.service.DatabaseService;
import com.evravex.nfc.service.InternetService;
import com.evravex.nfc.service.SharedPreferencesService;
import com.evravex.nfc.util.AppManager;
import com.evravex.nfc.util.DownloadUtil;
import com.evravex.nfc.util.NetWorkUtil;
import com.evravex.nfc.util.ThreadManager;
import com.evravex.nfc.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.XMLReader;

/**
 * [Title]:<br>
 * MainActivity<br>
 * <p>
 * [Description]:<br>
 * 刷卡的主Activity <br>
 */
@SuppressLint({"ResourceAsColor", "HandlerLeak", "SdCardPath", "ShowToast"})
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MainActivity extends SerialPortActivity implements SurfaceHolder.Callback, OnClickListener, AutoFocusCallback, ImageGetter, TagHandler, OnInitListener {
    // Message codes handled only by the handler built inside downloadImageForStudents. For
    // image_download_complete, arg1 is fed to the sync button as a progress value and is copied
    // into synCount.
    public static final int image_download_complete = 12;        //照片下载完成
    public static final int image_download_failed = 13;            //照片下载失败
    public static final int image_download_all_complete = 14;    //全部照片下载完成
    // Sent by a helper thread three seconds after a failed login, so that the login button gets
    // its normal text back.
    public static final int login_failed_text_change = 15;        //登录失败后按钮文字变换
    // Assigned in initView. showData, showSerialData, showHint and refreshStatus read it through
    // this static field, so none of them works before initView has run.
    public static Resources res;                             //资源对象
    // Formatted time of the latest accepted swipe, as "yyyy/MM/dd HH:mm:ss". onPictureTaken reads
    // it only when the photo arrives, so the photo is named after the swipe that was latest at
    // that moment.
    private static String date;                          //时间
    // Card number of the latest accepted swipe, shared between the swipe handlers and the photo
    // callback in the same way as date.
    private static String IcNum;                        //卡号
    // Full path of the latest swipe photo: filePath, the card number, an underscore, a 14-digit
    // time stamp and ".jpg".
    private static String imgName;
    // Static, so the static helpers and both swipe paths reach the same view. It is assigned in
    // initView.
    private static TextView board;                        //显示数据
    private static TextView msgShow;                    //显示提示
    private static ImageView head;                        //显示图片
    // Grows by one entry for each photo saved in onPictureTaken and is not cleared in this class.
    // getCartList copies the card numbers out of it.
    private static List<NfcCartStatic> cartlist = new ArrayList<NfcCartStatic>();
    // Holds the upload-fail records that were read during the latest uploadFailInfo run.
    private static List<NfcCartStatic> slist = null;
    private static ArrayList<String> cartNum = null;
    public static int screenHeight;
    public static int screenWidth;
    // Folder for the swipe photos. onPictureTaken creates it with mkdir, which makes only the last
    // path level.
    public static String filePath = "/sdcard/evravexNFCImg/";
    // Becomes true only when a login reply says login_success. While it is false, the sync menu
    // entry shows a "log in first" popup instead of the sync dialog.
    private static boolean isLogin = false;
    // Received kilobytes per second, derived every three seconds by netSpeedHandler.
    public static long s_KB = 0;
    // Static so that uploadFailInfo and deleteImage can use it without an instance. It is created
    // in initView.
    private static DatabaseService dbService;                 //数据库操作服务
    // The running activity, assigned in onCreate after initView and checkLoginStatus. The static
    // methods and the receivers cast it back to MainActivity or use it as a Context.
    private static Context m;
    private static SimpleDateFormat dateFormat;
    // The login_* values are passed to setLoginStatus, and login_success is also compared with the
    // int that internetService.login returns. The remaining constants are what codes for the main
    // handler.
    private final int login_success = 1;                        //登录成功标識
    private final int login_failed = 2;                            //登录失败标識
    private final int login_rejected = 3;                        //登录被拒绝标識
    private final int login_proccess = 4;                        //正在登录标識
    private final int internet_request_complete = 5;            //请求网络信息成功标識
    private final int internet_request_exception = 6;            //请求网络信息异常标識
    private final int synchonous_complete = 7;                    //同步完成标识
    private final int synchonous_exception = 8;                    //同步异常标识
    private final int update_y = 9;                                //有更新标識
    private final int update_n = 10;                            //无更新标識
    private final int update_e = 11;                            //更新异常标识

    // When true, an accepted swipe takes a photo before uploading; when false, it uploads without
    // a file. Preference key "open" stores 1 for false and 0 for true.
    private boolean camera_status = true;

    // Stored as the board's tag, so that refreshStatus can tell a hint from student data.
    private enum ContentType {HINT, DATA, MSG}

    private YZApplication mApplication;
    private SerialPortFinder mSerialPortFinder;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;                        //触发NFC事件的PendingIntent
    // dialog is reused for the login, update and time-setting layouts by swapping its window
    // content. synDialog hosts the sync layout. dialgT is the status popup that closes itself.
    private Dialog dialog, synDialog, dialogBtn, dialgT;

    private MySurfaceView mySurfaceView;                         //surface 视图
    private SurfaceHolder holder;                                //控制Surface
    private android.hardware.Camera myCamera;
    private String speekContent;
    private TextView showTitle;
    private View view;
    private TextView showNet;

    // Minimum gap in seconds between accepted swipes, loaded from preference key "t". A swipe
    // passes only when the gap is strictly greater, so with limit 5 a swipe exactly 5 s later is
    // refused and one 6 s later is accepted.
    private int limit = 0;                                        //刷卡间隔时间
    // Angle used both for the camera preview and for the saved photo. It starts at 180 in
    // landscape and 0 in portrait, unless preference "rotate" holds a stored value.
    private int rotate = 0;                                    //摄像头拍照旋转角度

    private DatabaseHelper helper;                                //数据库连接

    //设置按钮窗口
    private Button setting_update, setting_synchronous, setting_exit, setting_login, setting_camera, setting_time, setting_rotate;
    private ImageView setting;

    private InternetService internetService;
    private CircularProgressButton login_btn, synchronousBtn;
    private EditText username, pwd;
    // Tech lists for foreground dispatch. Each inner array is one alternative, so a tag that
    // offers NfcF, IsoDep or NfcV is delivered.
    private String[][] mTechLists;
    private LinearLayout loginDialog, synchonousDialog, updateDialog, settingTimeDialog;
    private TextView title, message;
    // Progress of the photo download, taken from image_download_complete messages. While it is not
    // 0, the exit and back paths ask for confirmation, and showSynchonousDialog reopens the
    // existing dialog instead of building a new one.
    private int synCount = 0;

    private PopupWindow popupwindow;
    private View settingView;
    private CircularProgressButton updateBtn;
    private SharedPreferencesService spService;                 //偏好参数服务
    private TextToSpeech tts;
    private SharedPreferences sp;
    private Editor edit;
    private LayoutInflater inflater;

    private Camera.PictureCallback jpeg;

    // Last card whose details the NFC path displayed. A repeat swipe of the same card skips
    // redrawing the board but still records the swipe.
    private String num = "11111";
    private Handler handler;                            //内部通信handler对象
    String serialData;
    // Seconds since midnight of the last accepted swipe. It starts at 0 and is compared with the
    // current swipe to enforce limit.
    int beforTime = 0;

    private IntentFilter[] mFilters;
    private PendingIntent mPendingIntent;

    // Registered in initView for connectivity changes and unregistered in onDestroy.
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // getActiveNetworkInfo returns null when no network is active; that is the case the
            // else branch reports as a disconnect.
            ConnectivityManager manager = (ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                showMsg(m, "网络连接中");

                // The replay runs on the short pool because uploadFailInfo reads the database.
                // Each record it finds is queued again as a separate upload task.
                doSomethingInWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            uploadFailInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            } else {

                showDialogTitle("网络断开");
            }
        }
    };

    /**
     * 上传失败信息.
     */
    public static void uploadFailInfo() {
        try {
            // Every stored record is sent again. The card number is recovered from the stored file
            // name: "12345_" followed by the stamp, split at "_", gives "12345". A null path marks
            // a swipe taken with photos off, so it is uploaded without a file.
            slist = dbService.getUploadFailInfo();
            if (slist.size() != 0) {
                for (int i = 0; i < slist.size(); i++) {
                    String path = slist.get(i).getPath();
                    if (path == null) {
                        ((MainActivity) m).uploadStudentInfo(slist.get(i).getCartNum().split("_")[0],
                                slist.get(i).getTime(), null);
                    } else {
                        ((MainActivity) m).uploadStudentInfo(slist.get(i).getCartNum().split("_")[0],
                                slist.get(i).getTime(), new File(slist.get(i).getPath()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the cart list.
     *
     * @return the cart list
     */
    public static ArrayList<String> getCartList() {
        // Builds a new list on every call, so callers get a snapshot of the card numbers that have
        // had photos saved.
        cartNum = new ArrayList<String>();
        if (cartlist != null) {
            for (int i = 0; i < cartlist.size(); i++) {
                cartNum.add(cartlist.get(i).getCartNum());
            }
        }
        return cartNum;
    }


    /**
     * 加载本地图片.
     *
     * @param url the url
     * @return bitmap
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Returns null when the file cannot be opened or decoded; the exception is only printed.
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 上传学员信息.
     *
     * @param ICNumber 卡号
     * @param data     日期
     * @param file     图片
     */

    public void uploadStudentInfo(final String ICNumber,
                                  final String data, final File file) {
        // Returns at once. The upload runs on the short pool, and any exception there is only
        // printed, so the caller never learns the result.
        System.out.println("上传信息"+ICNumber);
        doSomethingInWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    internetService.uploadStudentInfo(ICNumber, data, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 检测新版本是否有更新.
     *
     * @return true, 有更新 false,无更新
     * @throws Exception the exception
     */
    public boolean checkNewVersion() throws Exception {
        // Does network work, so update() calls it only from a worker thread.
        return internetService.checkNewVersion(this);
    }

    /**
     * 下载新的apk.
     */
    public void downloadNewApk() {
        // Created on the UI thread, so DownloadUtil's progress and result messages arrive where
        // updateBtn can be touched.
        Handler h = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    //进度变化
                    case 1:
                        // what 1 carries the download percentage in arg1.
                        updateBtn.setProgress(msg.arg1);
                        break;
                    //下载成功
                    case 2:

                        // On success the dialog is closed and the downloaded file at
                        // GlobalVariable.getFilePath() is handed to the installer.
                        updateBtn.setProgress(100);
                        if (dialog.isShowing()) {
                            dialog.cancel();
                        }
                        DownloadUtil.installApk(MainActivity.this, new File(GlobalVariable.getFilePath()));
                        break;
                    //下载失败
                    case 3:
                        // Progress -1 puts the button into its error state. The button's click
                        // handler is then replaced, so the next tap starts the download again.
                        updateBtn.setProgress(-1);
                        updateBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadNewApk();
                            }
                        });
                        break;
                }

            }
        };
        try {
            // Reports back through h: what 1 with arg1 progress, what 2 on success and what 3 on
            // failure, as the switch above expects.
            DownloadUtil.download(this, GlobalVariable.updateUrl, h);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView because the orientation chooses the layout, and initView
        // later uses the same comparison to choose the default rotation.
        screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must come before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        // activity_main is used for landscape and activity_main1 for portrait or square screens.
        if (screenWidth > screenHeight) {
            setContentView(R.layout.activity_main);
        } else {
            setContentView(R.layout.activity_main1);
        }
        // initView must run first. It creates spService, dialog and handler, which
        // checkLoginStatus and the login reply depend on.
        initView();

        checkLoginStatus();
        GlobalVariable.setContext(this);
        AppManager.getAppManager().addActivity(MainActivity.this);
        initNFC();

        // getVersion reads m, so this assignment has to come before it.
        m = this;
        getVersion();
        // Starts the three-second traffic sampling loop in mRunnable.
        netSpeedHandler.post(mRunnable);

    }


    //在检查更新按钮上显示当前版本号
    private void getVersion() {
        try {
            // Only versionName is read.
            String versionCode = m.getPackageManager().getPackageInfo("com.evravex.nfc", PackageManager.GET_ACTIVITIES).versionName;
            // The version name is shown on the update button; if the package lookup fails, the
            // button keeps its layout text.
            if (versionCode != null) {
                setting_update.setText("检查更新(V" + versionCode + ")");
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result coming back, for example from a settings screen, only refreshes the NFC
        // status title and hint.
        refreshStatus();
    }

    /**
     * Handle Html.TagHandler
     */
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Html.TagHandler hook. Closing a custom version tag inserts the app's version name at
        // that point of the text; opening tags and other tags add nothing.
        if (opening) {
            //do nothing
        } else if ("version".equals(tag)) {
            try {
                output.append(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (NameNotFoundException ignored) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Foreground dispatch stops while the activity is paused, so tag events are no longer
        // routed here.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the title and hint when an adapter exists. enableForegroundDispatch is then
        // called without a null check; with no adapter the call throws, and the catch only prints
        // it.
        if (nfcAdapter != null) {
            refreshStatus();
        }
        try {
            // Uses mPendingIntent, whose SINGLE_TOP flag brings each tag back to this instance
            // through onNewIntent.
            nfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {

            // Any exception from parsing or display is printed, so one bad tag does not stop later
            // swipes.
            getNfcMessage(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getNfcMessage(Intent intent) {
        List<String> tagMessage;
        NfcMessageParser nfcMessageParser;
        nfcMessageParser = new NfcMessageParser(intent);
        // Only the first entry of the parsed tag message is used, and it serves as the card
        // number.
        tagMessage = nfcMessageParser.getTagMessage();
        if (tagMessage != null) {
            if (tagMessage.size() != 0) {
                Date now = new Date();
                dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                date = dateFormat.format(now);
                // The time of day becomes seconds since midnight; for example 08:15:30 gives
                // 8*3600 + 15*60 + 30 = 29730.
                String[] time = date.split(" ")[1].split(":");
                int nowTime = Integer.parseInt(time[0]) * 60 * 60 + (Integer.parseInt(time[1]) * 60 + Integer.parseInt(time[2]));
                // The gap is an absolute difference within one day. With limit 5, a previous swipe
                // at 29727 and a current one at 29730 give 3, so the swipe is refused. A swipe at
                // 00:00:02 after one at 23:59:59 gives |2 - 86399| = 86397 and passes.
                if (Math.abs(nowTime - beforTime) > limit) {
                    String carinfo = tagMessage.get(0);
                    if (dbService.studentIsExists(carinfo)) {
                        // The board, photo and spoken text are refreshed only for a card different
                        // from the last one shown. A repeated card reuses the previous
                        // speekContent.
                        if (!carinfo.equals(num)) {
                            num = carinfo;
                            board.setVisibility(View.VISIBLE);
                            msgShow.setVisibility(View.GONE);
                            StudentEntity s = dbService.getStudentByIDNumber(carinfo);

                            board.setText("\t姓名:" + s.getName() + "\n\t卡号:" + s.getIDNumber() + "\n\t幼儿园:" + s.getCompanyName() + "\n\t班级:" + s.getClassName());
                            showData(board.getText().toString());
                            head.setImageBitmap(dbService.getImageByICNumber(carinfo));
                            speekContent = s.getCompanyName() + s.getName();
                        }
                        // Updated for every accepted swipe, even a repeat of the same card, so the
                        // interval is counted from the latest one.
                        IcNum = carinfo;
                        beforTime = nowTime;

                        // With photos on, the upload and the database record happen later, in
                        // onPictureTaken, after autofocus and capture.
                        if(camera_status == true) {
                            ((MainActivity) m).takePic();

                        }else{
                            // Same file-name rule as onPictureTaken, so uploadFailInfo can split
                            // the card number out of either kind of record.
                            String[] str = date.split(" ");
                            String fileName = IcNum + "_" + str[0].replace("/", "") + str[1].replace(":", "");
                            imgName = filePath + fileName + ".jpg";


                            ((MainActivity) m).uploadStudentInfo(IcNum, date, null);
                            // The record is written whether or not the queued upload succeeds, and
                            // uploadFailInfo replays it on the next connectivity change.
                            dbService.savaStudentUploadFailDb(fileName, date, null);
                            Toast.makeText(m, "刷卡成功", 1000).show();
                        }
                    } else {
                        // Unknown cards switch to the message view and are not recorded, uploaded
                        // or timed.
                        board.setVisibility(View.GONE);
                        msgShow.setVisibility(View.VISIBLE);
                        speekContent = "未查询到该学生" + carinfo + "的信息,请联系相关人员同步学员数据。";
                        SpannableStringBuilder style = new SpannableStringBuilder(speekContent);
                        // The fixed prefix "未查询到该学生" is 7 characters long, so the red span from 7
                        // to 7 plus the card length covers exactly the card number.
                        style.setSpan(new ForegroundColorSpan(m.getResources().getColor(R.color.red)), 7, 7 + carinfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        msgShow.setText(style);

                    }
                    // QUEUE_FLUSH drops any speech still playing, so quick swipes announce only
                    // the latest result.
                    tts.speak(speekContent, TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    showDialogTitle("刷卡时间间隔为" + limit + "秒");
                }
            }
        }
    }

    private void showData(String data) {
        try {
            // Only restyles the board for data display; callers set the board's text before
            // calling. Null or empty data falls back to the NFC hint.
            if (data == null || data.length() == 0) {
                showHint();
            } else {
                TextView board = MainActivity.board;
                Resources res = MainActivity.res;


                int padding = res.getDimensionPixelSize(R.dimen.pnl_margin);
                board.setPadding(padding, padding, padding, padding);
                board.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                board.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.text_middle));
                board.setTextColor(res.getColor(R.color.text_default));
                board.setGravity(Gravity.NO_GRAVITY);
                board.setTag(ContentType.DATA);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Same as showData, except that the text uses the btn_height dimension and is vertically
    // centred; the serial path uses this version.
    private void showSerialData(String data) {
        try {
            if (data == null || data.length() == 0) {
                showHint();
            } else {
                TextView board = MainActivity.board;
                Resources res = MainActivity.res;


                int padding = res.getDimensionPixelSize(R.dimen.pnl_margin);
                board.setPadding(padding, padding, padding, padding);
                board.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                board.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.btn_height));
                board.setTextColor(res.getColor(R.color.text_default));
                board.setGravity(Gravity.CENTER_VERTICAL);
                board.setTag(ContentType.DATA);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHint() {
        try {
            TextView board = MainActivity.board;
            Resources res = MainActivity.res;

            String hint;


            // Picks one of three hints: no NFC hardware, NFC on and waiting for a card, or NFC
            // switched off.
            if (nfcAdapter == null) {
                hint = res.getString(R.string.msg_nonfc);
            } else if (nfcAdapter.isEnabled()) {
                hint = res.getString(R.string.msg_nocard);
            } else {
                hint = res.getString(R.string.msg_nfcdisabled);
            }
            int padding = res.getDimensionPixelSize(R.dimen.text_middle);
            board.setPadding(padding, padding, padding, padding);
            board.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
            board.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.text_middle));
            board.setTextColor(res.getColor(R.color.text_tip));
            board.setGravity(Gravity.CENTER_VERTICAL);
            // The HINT tag lets refreshStatus replace this text later without overwriting student
            // data.
            board.setTag(ContentType.HINT);

            board.setText(Html.fromHtml(hint));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Puts the app name and the NFC state into the activity title.
    private void refreshStatus() {
        try {
            Resources r = res;
            String tip;
            if (nfcAdapter == null) {
                tip = r.getString(R.string.tip_nfc_notfound);
            } else if (nfcAdapter.isEnabled()) {
                tip = r.getString(R.string.tip_nfc_enabled);
            } else {
                tip = r.getString(R.string.tip_nfc_disabled);
            }

            StringBuilder s = new StringBuilder(r.getString(R.string.app_name));
            s.append("  --  ").append(tip);
            setTitle(s);

            CharSequence text = board.getText();

            // The board is rewritten only when it is empty or still shows a hint, so displayed
            // student details survive a resume.
            if (text == null || board.getTag() == ContentType.HINT) {
                showHint();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化所有控件.
     */
    public void initView() {
        // The engine starts asynchronously; onInit sets the language once it is ready.
        tts = new TextToSpeech(this, this);
        mApplication = (YZApplication) getApplication();
        mSerialPortFinder = mApplication.mSerialPortFinder;
        // The "time" preferences hold keys "t" for the interval, "rotate" for the angle and "open"
        // for the camera switch, all written through edit.
        sp = this.getSharedPreferences("time", Context.MODE_PRIVATE);

        board = (TextView) findViewById(R.id.board);
        msgShow = (TextView) findViewById(R.id.msg);

        msgShow.setVisibility(View.VISIBLE);
        board.setVisibility(View.GONE);
        msgShow.setText("请将卡靠近刷卡区进行刷卡");
        inflater = LayoutInflater.from(this);
        view = inflater.inflate(R.layout.title, null);
        dialgT = new Dialog(this, R.style.dialog);
        showTitle = (TextView) view.findViewById(R.id.receive_card);
        showNet = (TextView) findViewById(R.id.showNetWrok);

        // The status popup is drawn at 80% opacity.
        LayoutParams lp = dialgT.getWindow().getAttributes();
        lp.alpha = 0.8f;
        dialgT.getWindow().setAttributes(lp);

        res = getResources();
        dialog = new AlertDialog.Builder(this).create();
        synDialog = new AlertDialog.Builder(this).create();
        dialogBtn = new AlertDialog.Builder(this).create();

        setting = (ImageView) findViewById(R.id.setting_btn);
        settingView = inflater.inflate(R.layout.popwindow_right, null);
        edit = sp.edit();
        // Created focusable, so the popup takes touches and the back key while it is shown.
        popupwindow = new PopupWindow(settingView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupwindow.setAnimationStyle(R.style.AnimationFade);


        setting_update = (Button) settingView.findViewById(R.id.setting_update);
        setting_synchronous = (Button) settingView.findViewById(R.id.setting_synchronous);
        setting_exit = (Button) settingView.findViewById(R.id.setting_exit);
        setting_login = (Button) settingView.findViewById(R.id.setting_login);
        setting_camera = (Button) settingView.findViewById(R.id.setting_camera);
        setting_time = (Button) settingView.findViewById(R.id.setting_time);
        setting_rotate = (Button) settingView.findViewById(R.id.rotate);


        setting_login.setOnClickListener(this);
        setting_update.setOnClickListener(this);
        setting_camera.setOnClickListener(this);
        setting_synchronous.setOnClickListener(this);
        setting_time.setOnClickListener(this);
        setting_exit.setOnClickListener(this);
        setting_rotate.setOnClickListener(this);


        spService = new SharedPreferencesService(this);
        internetService = new InternetService(this);
        head = (ImageView) findViewById(R.id.head);

        dbService = new DatabaseService(this);
        // A stored 0 and an absent key read the same, and in both cases limit keeps its initial 0.
        int time = sp.getInt("t", 0);
        if (time != 0) {
            limit = time;
        }
        if (screenWidth > screenHeight) {
            rotate = 180;
        } else {
            rotate = 0;
        }

        // A default of 1 marks "nothing stored". Any stored value, 0 included, overrides the
        // orientation default chosen just above.
        int angle = sp.getInt("rotate", 1);
        if (angle != 1) {
            rotate = angle;
        }
        if (sp.getInt("open", 0) == 1) {
            camera_status = false;
            setting_camera.setText("开启拍照");
        } else {
            camera_status = true;
            setting_camera.setText("关闭拍照");
        }


        // check if need to clean database
        if (spService.isNeedCleanDatabase() == true) {
            // The student table is dropped before any swipe lookup can run; afterwards
            // setNeedStatus(true) is written back through the preference service.
            dbService.deleteTable("students_info");
            spService.setNeedStatus(true);
        }
        helper = new DatabaseHelper(this);

        // Any touch on the popup's content closes it. Returning false lets the touched button
        // still receive its click.
        settingView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
                return false;
            }
        });


        setting_update.setOnClickListener(this);
        setting_synchronous.setOnClickListener(this);

        setting_exit.setOnClickListener(this);

        setting.setOnClickListener(this);
        mySurfaceView = (MySurfaceView) this.findViewById(R.id.camera_preview);
        holder = mySurfaceView.getHolder();// 绑定SurfaceView，取得SurfaceHolder对象
        holder.addCallback(this);// SurfaceHolder加入回调接口
        // Push-buffer surface type, which camera previews on older platform levels need.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Both receivers are unregistered in onDestroy.
        registerReceiver(receiver, filter);
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));


        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP keeps each NFC event in this activity instance, where onNewIntent handles it.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            ndef.addDataType("*/*");    /* Handles all MIME based dispatches.
                                       You should specify only the ones that you need. */
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("fail", e);
        }
        mFilters = new IntentFilter[]{
                ndef,
        };

        // Passed with mFilters to enableForegroundDispatch in onResume.
        mTechLists = new String[][]{new String[]{NfcF.class.getName()}, new String[]{IsoDep.class.getName()}, new String[]{NfcV.class.getName()}};

        /**
         * 拍照的处理方法
         */
        jpeg = new Camera.PictureCallback() {
            // Runs after takePicture. It names the photo from date and IcNum as they are at this
            // moment, and both swipe paths set them before taking the picture.
            @Override
            public void onPictureTaken(byte[] data, android.hardware.Camera camera) {

                try {
                    Toast.makeText(m, "拍照完成", 1000).show();
                    // A 14-digit stamp is built by removing "/" and ":" from date, so card 12345
                    // gives "12345_" followed by the digits of the date and time.
                    String[] str = date.split(" ");
                    String fileName = IcNum + "_" + str[0].replace("/", "") + str[1].replace(":", "");
                    imgName = filePath + fileName + ".jpg";

                    Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                    int width = bm.getWidth();
                    int height = bm.getHeight();
                    int newWidth = 400;
                    int newHeight = 400;
                    // 计算缩放比例
                    float scaleWidth = ((float) newWidth) / width;
                    float scaleHeight = ((float) newHeight) / height;
                    // 取得想要缩放的matrix参数
                    Matrix matrix = new Matrix();
                    // Width and height are scaled separately to 400 each, so the aspect ratio is
                    // not kept: 640x480 uses 0.625 and about 0.833. The image is then turned by
                    // rotate degrees.
                    matrix.postScale(scaleWidth, scaleHeight);
                    matrix.postRotate(rotate);
                    // 得到新的图片
                    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width,
                            height, matrix, true);

                    // mkdir creates only the last folder, so the parent folder has to exist
                    // already.
                    File filepath = new File(filePath);

                    if (!filepath.exists()) {
                        filepath.mkdir();
                    }

                    File file = new File(imgName);
                    if (file.exists()) {
                        // Deleting first means a second photo in the same second, for the same
                        // card, replaces the earlier file.
                        file.delete();
                    }

                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();

                    ((MainActivity)m).uploadStudentInfo(IcNum, date, new File(imgName));
                    // Stored with the photo path, so a replay can send the same file again.
                    dbService.savaStudentUploadFailDb(fileName, date, imgName);
                    cartlist.add(new NfcCartStatic(IcNum, str[1], imgName));

                    // takePicture stops the preview, and this restarts it for the next swipe.
                    if (myCamera != null) {
                        myCamera.startPreview();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Runs on the UI thread and receives every worker result by what code. Any exception in a
        // case is printed and not passed on.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                try {
                    switch (msg.what) {

                        case internet_request_complete:
                            // arg1 is the int returned by internetService.login, and obj is the
                            // {userName, pwd} pair that login sent.
                            if (msg.arg1 == login_success) {
                                showDialogTitle("登录成功");
                                isLogin = true;
                                spService.setFirstLoginStatus(true);

                                // Cancels until isShowing is false, so the login dialog is surely
                                // gone before the credentials are saved.
                                while (dialog.isShowing()) {
                                    dialog.cancel();
                                }

                                String[] userInfo = (String[]) msg.obj;
                                String userName = userInfo[0];
                                String pwd = userInfo[1];
                                spService.saveUserInfo(userName, pwd);
                                // Handed to the database service right after a successful login.
                                dbService.isFirstSynchronous();


                            } else {
                                setLoginStatus(login_rejected);
                            }
                            break;
                        //网络请求异常
                        case internet_request_exception:
                            loginExceptionHandler(MainActivity.this);
                            setLoginStatus(login_failed);
                            break;
                        //同步成功
                        case synchonous_complete:
                            // Student data is synced; the same dialog is reused for the photo
                            // download, and the button switches to determinate progress.
                            title = (TextView) synchonousDialog.findViewById(R.id.dialog_title);
                            message = (TextView) synchonousDialog.findViewById(R.id.dialog_message);
                            title.setText("下载照片");
                            message.setText("由于图片较多可能需要较长时间，请耐心等待,如果网络不稳定,可能会出现数据下载失败。");
                            //下载照片
                            synchronousBtn.setIndeterminateProgressMode(false);
                            synchronousBtn.setProgress(0);
                            downloadImageForStudents();
                            break;

                        //同步异常
                        case synchonous_exception:
                            // Progress -1 shows the error state. The button's click handler
                            // becomes a retry of synchronous, and a no-network dialog appears if
                            // there is no connection.
                            synDialog.setCancelable(true);
                            synchronousBtn.setProgress(-1);
                            synchronousBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    synchronousBtn.setProgress(0);
                                    synchronousBtn.setProgress(50);
                                    synchronous();
                                }
                            });
                            synchronousBtn.setEnabled(true);
                            synchonousExceptionHandler(MainActivity.this);
                            break;
                        //发现新版本
                        case update_y:
                            showUpdateDialog();
                            break;
                        //没有新版本
                        case update_n:
                            showDialogTitle("您使用的已经是最新版本");
                            break;
                        //更新异常
                        case update_e:
                            showDialogTitle("检查更新出现异常，是否无可用网络连接");
                            break;
                        case 22:
                            // Runs the replay on the UI thread; the receiver runs the same replay
                            // on a worker thread instead.
                            uploadFailInfo();
                            break;

                        case login_failed_text_change:
                            login_btn.setText("确  定");
                            break;
                        case 88:
                            // Sent by onDataReceived for each serial read; setInfo reads
                            // serialData directly.
                            setInfo();
                            break;
                        case 111:
                            // Sent by showDialogTitle's timer thread 1.5 s after the popup
                            // appears.
                            if(dialgT.isShowing()) {
                                dialgT.dismiss();
                            }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ;
        };
    }

    /**
     * 下载学员的照片.
     */
    public void downloadImageForStudents() {
        try {
            // Each call builds a new handler and sends it to internetService.downloadImage, which
            // reports progress, success or failure through it.
            synDialog.setCancelable(true);

            final Handler dHandler = new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    switch (msg.what) {
                        case image_download_complete:
                            synchronousBtn.setProgress(msg.arg1);
                            // Tracks progress so that back and exit can warn while a download
                            // runs.
                            synCount = msg.arg1;
                            break;
                        case image_download_all_complete:
                            synchronousBtn.setProgress(100);
                            // The retry counter is reset once all photos have downloaded.
                            synchonous = 0;

                            synchronousBtn.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    synDialog.dismiss();
                                    synCount = 0;
                                }
                            });
                            // The named pool is shut down after each outcome, both success and
                            // failure.
                            shutdownWorkThread("downloadImage");

                            if (!synDialog.isShowing()) {
                                synDialog.show();
                            }

                            break;
                        case image_download_failed:
                            synCount = 0;
                            synchronousBtn.setProgress(-1);

                            // synchonous counts automatic retries: failures at counts 0, 1 and 2
                            // restart the download, so a 4th failure leaves a retry button for the
                            // user instead.
                            if (synchonous < 3) {
                                synchonous++;
                                synchronousBtn.setProgress(0);
                                synchronousBtn.setProgress(50);
                                downloadImageForStudents();
                            } else {
                                synchronousBtn.setOnClickListener(new OnClickListener() {

                                    public void onClick(View v) {

                                        synchronousBtn.setProgress(0);
                                        downloadImageForStudents();
                                    }
                                });

                            }
                            shutdownWorkThread("downloadImage");
                            break;
                    }
                }
            };

            synchronousBtn.setIdleText("数据准备中...");
            // Uses the single pool named "downloadImage", which is the pool shut down when the
            // download finishes or fails.
            doSomethingInWorkThread(new Runnable() {
                @Override
                public void run() {
                    internetService.downloadImage(dHandler, dbService.getAllStudent());
                }
            }, "downloadImage");

        } catch (Exception e) {
        }

    }

    /**
     * 初始化NFC
     */

    public void initNFC() {
        try {


            // Stores into pendingIntent; onResume uses mPendingIntent, which initView creates.
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        } catch (Exception e) {
        }
    }

    /**
     * 同步失败弹出窗口显示
     *
     * @param mContext the m context
     */
    public void synchonousExceptionHandler(final Context mContext) {

        // Only a missing network produces a dialog here. Other sync failures show only the error
        // button.
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            new AlertDialog.Builder(mContext).setTitle("同步失败")
                    .setMessage("无可用网络连接").setIcon(android.R.drawable.ic_delete)
                    .setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent wifiSettingsIntent = new Intent("android.settings.SETTINGS");
                            mContext.startActivity(wifiSettingsIntent);
                        }
                    }).setPositiveButton("取消", null).show();
        }
    }

    /**
     * 登录失败对话框.
     *
     * @param mContext the m context
     */
    public void loginExceptionHandler(final Context mContext) {
        // The login dialog stays up until the user acts on it.
        dialog.setCancelable(false);
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            new AlertDialog.Builder(mContext).setTitle("登录失败")
                    .setMessage("无可用网络连接").setIcon(android.R.drawable.ic_delete)
                    .setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent wifiSettingsIntent = new Intent("android.settings.SETTINGS");
                            mContext.startActivity(wifiSettingsIntent);
                        }
                    }).setPositiveButton("取消", null).show();
        } else {
            // With a network present the failure is shown as a popup, and isLogin is cleared.
            showDialogTitle("登录失败");
            isLogin = false;
            try {
                spService.isFirstLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Show message.
     *
     * @param mContext the m context
     * @param message  the message
     */
    public static void showMsg(Context mContext, String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }


    // Uses m as the context, so it needs onCreate to have assigned m.
    public static void centerMsg(String message) {

        Toast toast = new Toast(m);
        TextView view = new TextView(m);
        view.setText(message);
        view.setTextSize(30);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 10, 10);
        toast.show();
    }

    /**
     * 检测登录状态.
     */
    public void checkLoginStatus() {
        try {

            // On first use the login dialog is shown. Otherwise the stored credentials are sent
            // straight away, and the reply arrives at the handler as internet_request_complete.
            if (spService.isFirstLogin()) {
                showLoginDialog();
            } else {
                String[] userInfo = spService.getUserInfo();
                login(userInfo[0], userInfo[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set the status of login.
     */

    public void setLoginStatus(int loginStatus) {

        try {
            // Changes the button only while the shared dialog is showing, so an automatic login at
            // startup leaves the UI untouched.
            if (dialog.isShowing()) {
                switch (loginStatus) {
                    case login_proccess:
                        login_btn.setText("正在登录...");
                        login_btn.setEnabled(false);
                        login_btn.setTextColor(getResources().getColor(R.color.gray));
                        break;
                    case login_success:
                        login_btn.setText("登录成功");
                        login_btn.setEnabled(true);
                        login_btn.setTextColor(getResources().getColor(R.color.btntextcolor));
                        spService.setFirstLoginStatus(true);
                        showMsg(MainActivity.this, "登录成功");
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    case login_failed:
                        login_btn.setText("登录失败,请检查用户名或密码");
                        dialog.setCancelable(true);
                        // A helper thread waits 3 s and then posts login_failed_text_change, so
                        // the error text stays readable before the handler resets it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    handler.obtainMessage(login_failed_text_change).sendToTarget();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();


                        login_btn.setEnabled(true);
                        login_btn.setTextColor(getResources().getColor(R.color.btntextcolor));
                        break;
                    case login_rejected:
                        login_btn.setText("登录失败,权限不足");
                        login_btn.setEnabled(true);
                        login_btn.setTextColor(getResources().getColor(R.color.red));
                        break;

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过线程池启动线程，与shutdownAllWorkThread()配套使用.
     */
    public void doSomethingInWorkThread(Runnable run) {
        if (run != null) {
            // The shared short pool; shutdownAllWorkThread and onDestroy shut it down.
            ThreadManager.getShortPool().execute(run);
        }
    }

    /**
     * 通过指定名称的线程池启动线程，与shutdownWorkThread(String name)配套使用.
     *
     * @param name the name
     */
    public void doSomethingInWorkThread(Runnable run, String name) {
        if (run != null) {
            // One pool per name, which lets a named task be shut down on its own with
            // shutdownWorkThread.
            ThreadManager.getSinglePool(name).execute(run);
        }
    }

    /**
     * 关闭当前所有工作线程.
     */
    public void shutdownAllWorkThread() {
        ThreadManager.getShortPool().shutdown();
    }

    /**
     * 关闭指定工作线程.
     *
     * @param name the name
     */
    public void shutdownWorkThread(String name) {
        ThreadManager.getSinglePool(name).shutdown();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Worker pool, speech engine and receivers are released here, in that order.
        shutdownAllWorkThread();
        tts.shutdown();
        unregisterReceiver(receiver);
        unregisterReceiver(mHomeKeyEventReceiver);
        System.out.println("MainActivity[all workThread has been shutdown]");
    }

    public static class CardInfoReadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * Login.
     *
     * @param userName the user name
     * @param pwd      the pwd
     */
    public void login(final String userName, final String pwd) {
        try {
            // The button shows "logging in" before the network call starts. The worker posts
            // either the result code or internet_request_exception back to the handler.
            setLoginStatus(login_proccess);
            doSomethingInWorkThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        handler.obtainMessage(internet_request_complete,
                                internetService.login(userName, pwd), 0,
                                new String[]{userName, pwd}).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.obtainMessage(internet_request_exception)
                                .sendToTarget();

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void showUpdateDialog() {
        // show() comes before the window content is swapped, so the inflated layout replaces the
        // alert's own content.
        updateDialog = (LinearLayout) inflater.inflate(R.layout.download_view, null);
        dialog.show();
        dialog.setCancelable(true);
        dialog.getWindow().setContentView(updateDialog);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        updateBtn = (CircularProgressButton) updateDialog.findViewById(R.id.downloadBtn);
        dialog.setCanceledOnTouchOutside(true);
        // The download button goes to the activity's onClick, where R.id.downloadBtn starts
        // downloadNewApk.
        updateBtn.setOnClickListener(this);
    }


    /**
     * 显示登录对话框.
     */
    public void showLoginDialog() {
        loginDialog = (LinearLayout) inflater.inflate(R.layout.dialog_login, null);

        dialog.show();
        dialog.setCancelable(true);
        dialog.getWindow().setContentView(loginDialog);
        // The flags are cleared so the EditText fields inside the replaced content can take focus
        // and bring up the keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        username = (EditText) loginDialog.findViewById(R.id.userName);
        pwd = (EditText) loginDialog.findViewById(R.id.pwd);
        login_btn = (CircularProgressButton) loginDialog.findViewById(R.id.dialog_login_btn);

        login_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String userName = username.getText().toString();
                String password = pwd.getText().toString();

                // An empty user name is checked first; the password is checked only when a user
                // name is present.
                if (!TextUtils.isEmpty(userName)) {
                    if (!TextUtils.isEmpty(password)) {
                        login(userName, password);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } else {
                        pwd.requestFocus();
                        pwd.setError("密码不能为空");
                    }
                } else {
                    username.requestFocus();
                    username.setError("不能为空");
                }
            }
        });

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        try {
            // set the parameters
            android.hardware.Camera.Parameters p = myCamera.getParameters();
            // Reapplies JPEG output and a 640x480 preview each time the surface changes, then
            // restarts the preview. If the camera is missing, a popup reports the error.
            p.setPictureFormat(ImageFormat.JPEG);
            p.setPreviewSize(640, 480);
            myCamera.setParameters(p);
            myCamera.startPreview();
        } catch (Exception e) {
            showDialogTitle("打开摄像头错");
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (myCamera == null) {
            // Opens camera 0 only when no camera is held, so a surface created again reuses
            // nothing and opens once.
            myCamera = android.hardware.Camera.open(0);
            try {
                myCamera.setDisplayOrientation(rotate);
                myCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // Releases the camera so another app or the next surfaceCreated can open it; any error
            // here is ignored.
            myCamera.stopPreview();// 停止预览
            myCamera.release();// 释放资源
            myCamera = null;// 设置成null
        } catch (Exception e) {
        }

    }

    /**
     * check new version.
     */
    public void update() {
        // The popup is closed first. The version check then runs on a worker thread, and its
        // result comes back as update_y, update_n or update_e.
        canclePopupWindow();
        doSomethingInWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (checkNewVersion()) {
                        handler.obtainMessage(update_y).sendToTarget();
                    } else {
                        handler.obtainMessage(update_n).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(update_e).sendToTarget();
                }
            }
        });
    }

    public void showTimeSettingDialog() {
        try {
            // Reuses the shared dialog with the interval layout, prefilled with the current limit.
            canclePopupWindow();

            settingTimeDialog = (LinearLayout) inflater.inflate(R.layout.time_setting_dialog, null);
            dialog.show();
            dialog.getWindow().setContentView(settingTimeDialog);
            dialog.setCancelable(true);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            final Button setTimeBtn = (Button) settingTimeDialog.findViewById(R.id.time_setting);
            final EditText time = (EditText) settingTimeDialog.findViewById(R.id.time_edt);
            time.setText(limit + "");
            setTimeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String timeStr = time.getText().toString().trim();
                    // Empty input is ignored and negative values are refused. A valid number is
                    // stored under "t" and takes effect immediately.
                    if (!timeStr.equals("")) {
                        if (Integer.parseInt(timeStr) >= 0) {
                            limit = Integer.parseInt(timeStr);
                            edit.putInt("t", limit);
                            edit.commit();
                            dialog.dismiss();
                            showDialogTitle("时间设置成功");
                        } else {
                            time.setError("时间设置不能小于0");
                            time.requestFocus();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 同步学员数据.
     */
    public void synchronous() {
        System.out.println("同步学员数据");
        // Progress 50 shows the busy state. The worker posts synchonous_complete only when the
        // service reports true; a false result or an exception posts synchonous_exception.
        synchronousBtn.setProgress(50);
        synDialog.setCancelable(true);
        doSomethingInWorkThread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (internetService.synchonousStudentInfo()) {
                        handler.obtainMessage(synchonous_complete).sendToTarget();
                    } else {
                        handler.obtainMessage(synchonous_exception).sendToTarget();
                    }
                } catch (Exception e) {
                    handler.obtainMessage(synchonous_exception).sendToTarget();
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 显示同步对话框
     */
    public void showSynchonousDialog(int i) {
        try {
            // Nothing happens while the dialog is already up. A download in progress, shown by
            // synCount not being 0, reopens the existing dialog instead of building a new one.
            if (synDialog != null && !synDialog.isShowing()) {
                if (synCount != 0) {
                    synDialog.show();
                } else {
                    canclePopupWindow();
                    synchonousDialog = (LinearLayout) inflater.inflate(R.layout.synchonous_dialog, null);
                    synchronousBtn = (CircularProgressButton) synchonousDialog.findViewById(R.id.synchonousBtn);
                    synchronousBtn.setIndeterminateProgressMode(true);

                    synDialog.show();
                    synDialog.setCancelable(true);
                    synDialog.getWindow().setContentView(synchonousDialog);
                    synDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                    // With 1 the sync starts at once. Otherwise the button goes to the activity's
                    // onClick, which calls synchronous.
                    if (i == 1) {
                        synchronousBtn.setProgress(0);
                        synchronousBtn.setProgress(50);
                        synchronous();
                    } else {
                        synchronousBtn.setOnClickListener(this);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 退出应用程序.
     */
    public void exit() {
        // AppManager closes its activities, and System.exit then ends the process.
        AppManager.getAppManager().AppExit(this);
        System.exit(0);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {

        // Routes both the settings popup buttons and the dialog buttons that were given this
        // listener.
        switch (v.getId()) {
            case R.id.setting_btn:
                showPopupWindow(v);
                break;
            case R.id.downloadBtn:
                updateBtn.setProgress(0);
                downloadNewApk();
                break;
            case R.id.setting_update:
                update();
                break;
            case R.id.setting_synchronous:
                popupwindow.dismiss();
                // Sync needs a successful login in this run of the app.
                if (isLogin == false) {
                    showDialogTitle("请先登录账号");
                } else {
                    showSynchonousDialog(0);
                }

                break;
            case R.id.setting_login:
                if (popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
                showLoginDialog();
                break;
            case R.id.setting_camera:
                if (popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
                // Flips photo capture and stores "open" as 1 for off and 0 for on, matching how
                // initView reads it back.
                if (camera_status == false) {
                    camera_status = true;
                    setting_camera.setText("关闭拍照");
                    showDialogTitle("拍照功能已开启");
                    edit.putInt("open", 0);
                    edit.commit();
                } else {
                    camera_status = false;
                    setting_camera.setText("开启拍照");
                    showDialogTitle("拍照功能已关闭");
                    edit.putInt("open", 1);
                    edit.commit();
                }

                break;
            case R.id.setting_time:
                showTimeSettingDialog();
                break;
            case R.id.rotate:
                try {

                    // Toggles between 0 and 180; any other current value becomes 0. Only the
                    // preview is turned here, while saved photos use the new angle on the next
                    // capture.
                    if (rotate == 0) {
                        rotate = 180;
                    } else {
                        rotate = 0;
                    }
                    myCamera.setDisplayOrientation(rotate);
                    edit.putInt("rotate", rotate);
                    edit.commit();
                    canclePopupWindow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.setting_exit:
                // A running photo download asks for confirmation before the pools are shut down
                // and the process ends.
                if (synCount != 0) {
                    new AlertDialog.Builder(this).setTitle("退出")
                            .setMessage("数据同步中是否退出?")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    shutdownAllWorkThread();
                                    exit();
                                }
                            }).setPositiveButton("取消", null).show();
                } else {
                    shutdownAllWorkThread();
                    exit();
                }

                break;
            case R.id.synchonousBtn:
                synchronous();
                break;
            default:
                break;
        }
    }

    /**
     * 显示浮层窗口.
     * Show.
     *
     * @param v the v
     */
    public void showPopupWindow(View v) {
        if (popupwindow != null) {
            // Anchored 10 px from the right and 70 px from the top of the window holding v.
            popupwindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 10, 70);
        }

    }


    public void canclePopupWindow() {
        popupwindow.dismiss();
    }

    /**
     * 拍照处理
     */
    public void takePic() {
        try {
            // Starts autofocus; onAutoFocus then takes the picture whether or not focus succeeded.
            myCamera.autoFocus(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 拍照.
     */
    @Override
    public void onAutoFocus(boolean success, android.hardware.Camera camera) {
        try {
            System.out.println("onAutoFocus");
            // set the parameters

            android.hardware.Camera.Parameters p = myCamera.getParameters();
            // Sets the same parameters as surfaceChanged again and reattaches the preview display
            // before capturing.
            p.setPictureFormat(ImageFormat.JPEG);
            p.setPreviewSize(640, 480);
            myCamera.setParameters(p);
            myCamera.setPreviewDisplay(holder);
            // No shutter or raw callbacks are used; only the JPEG data goes to jpeg.
            myCamera.takePicture(null, null, jpeg);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public Drawable getDrawable(String source) {
        // Html.ImageGetter hook. A source such as "icon_main,w,h" yields the app icon; any other
        // name yields null.
        Drawable ret = null;
        try {
            Resources r = this.getResources();
            String[] params = source.split(",");

            if ("icon_main".equals(params[0])) {
                ret = r.getDrawable(R.drawable.ic_app_main);
            } else {
                ret = null;
            }

            if (ret != null) {
                // Sizes are scaled by densityDpi/72. At 160 dpi the factor is about 2.22, so a
                // field that parses to 16 gives (int)(16*2.22 + 0.5) = 36 px.
                float f = (float) r.getDisplayMetrics().densityDpi / 72.0f;
                int w = (int) (Util.parseInt(params[1], 10, 16) * f + 0.5f);
                int h = (int) (Util.parseInt(params[2], 10, 16) * f + 0.5f);
                ret.setBounds(0, 0, w, h);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 重写back方法.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back exits at once when no download runs (0) or when the progress reads 100;
                // otherwise it asks for confirmation first.
                if (synCount == 0 || synCount == 100) {
                    shutdownAllWorkThread();
                    exit();
                } else {
                    new AlertDialog.Builder(this).setTitle("退出")
                            .setMessage("数据同步中是否退出?")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    shutdownAllWorkThread();
                                    exit();
                                }
                            }).setPositiveButton("取消", null).show();
                }

                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static int deleteImage(String image) {
        // Passes the path to the database service and returns its int result.
        return dbService.deleteDataForImagePath(image);
    }


    // Automatic retry count for the photo download, used by the handler in
    // downloadImageForStudents and reset after a full success.
    int synchonous = 0;

    @Override
    protected void onDataReceived(final byte[] buffer, final int size) {
        runOnUiThread(new Runnable() {
            public void run() {

                // Called off the UI thread by the serial port reader. The bytes are decoded with
                // the platform default charset, and work moves to the UI thread, where message 88
                // starts setInfo, which reads serialData.
                serialData = new String(buffer, 0, size);
                handler.obtainMessage(88, serialData).sendToTarget();

            }
        });

    }

    @Override
    public void onInit(int status) {
        // Tries Chinese as the speech language; if its data is missing or not supported, a toast
        // tells the user.
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.CHINA);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, R.string.notAvailable, Toast.LENGTH_LONG).show();
            }
        }

    }

    private void setInfo() {
        // Serial counterpart of getNfcMessage. It uses the same seconds-since-midnight interval
        // check, but always refreshes the board and falls back to a placeholder image.
        Date now = new Date();
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        date = dateFormat.format(now);
        String[] time = date.split(" ")[1].split(":");
        int nowTime = Integer.parseInt(time[0]) * 60 * 60 + (Integer.parseInt(time[1]) * 60 + Integer.parseInt(time[2]));
        // The serial text is read as hexadecimal and looked up as decimal: "1A2B" becomes "6699".
        // Non-hex text throws NumberFormatException, which the handler's catch prints.
        String carinfo = String.valueOf(Integer.parseInt(serialData.trim(), 16));
        if (Math.abs(nowTime - beforTime) > limit) {

            if (dbService.studentIsExists(carinfo)) {

                // Recorded so that a later NFC swipe of the same card skips the redraw.
                num = carinfo;
                StudentEntity s = dbService.getStudentByIDNumber(carinfo);
                board.setVisibility(View.VISIBLE);
                msgShow.setVisibility(View.GONE);
                board.setText("\t姓名:" + s.getName() + "\n\t卡号:" + s.getIDNumber() + "\n\t幼儿园:" + s.getCompanyName() + "\n\t班级:" + s.getClassName());
                showSerialData(board.getText().toString());
                Bitmap map = dbService.getImageByICNumber(carinfo);

                if (map != null) {
                    head.setImageBitmap(map);
                } else {
                    head.setImageResource(R.drawable.none);
                }

                // Speaks the class name and the student name, while the NFC path speaks the
                // company name and the student name.
                speekContent = s.getClassName() + s.getName();
                IcNum = carinfo;
                beforTime = nowTime;

                if(camera_status == true) {
                    ((MainActivity) m).takePic();

                }else{
                    String[] str = date.split(" ");
                    String fileName = IcNum + "_" + str[0].replace("/", "") + str[1].replace(":", "");
                    imgName = filePath + fileName + ".jpg";


                    ((MainActivity) m).uploadStudentInfo(IcNum, date, null);
                    dbService.savaStudentUploadFailDb(fileName, date, null);
                    Toast.makeText(m, "刷卡成功", 1000).show();
                }

            } else {
                board.setVisibility(View.GONE);
                msgShow.setVisibility(View.VISIBLE);
                speekContent = "未查询到该学生" + carinfo + "的信息,请联系相关人员同步学员数据。";
                SpannableStringBuilder style = new SpannableStringBuilder(speekContent);
                style.setSpan(new ForegroundColorSpan(m.getResources().getColor(R.color.red)), 7, 7 + carinfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msgShow.setText(style);

            }
            // The empty utterance with QUEUE_FLUSH clears the speech queue before the new text is
            // spoken.
            tts.speak("", TextToSpeech.QUEUE_FLUSH, null);
            tts.speak(speekContent, TextToSpeech.QUEUE_FLUSH, null);
        } else {
            showDialogTitle("刷卡时间间隔为" + limit + "秒");
        }
    }

    private void showDialogTitle(String title) {
        // Every call starts a new timer thread that posts message 111 after 1.5 s; the handler
        // then dismisses the popup if it is still showing.
        showTitle.setText(title);
        dialgT.setContentView(view);
        dialgT.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                    handler.obtainMessage(111).sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    public long getUidRxBytes() {
        // Looks up this package's uid to test whether per-uid traffic counts are available. If
        // they are, it returns the device-wide received byte total in KB; if not, it returns 0.
        PackageManager pm = this.getPackageManager(); //打开程序包管理器

        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo("com.evravex.nfc", PackageManager.GET_ACTIVITIES);
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
        }

        long old = TrafficStats.getUidRxBytes(ai.uid);
        // UNSUPPORTED means the platform has no traffic accounting, and 0 then makes every derived
        // rate 0.
        if (old == TrafficStats.UNSUPPORTED) {
            return 0;
        } else {
            return (TrafficStats.getTotalRxBytes()) / (1024); //转为KB
        }
    }

    long old_kb;
    long new_kb;

    // Posted once from onCreate and then reposts itself every 3000 ms, so each sample covers about
    // three seconds.
    Runnable mRunnable = new Runnable() {
        public void run() {
            // The difference from the previous sample gives the KB received in the interval. On
            // the first run old_kb is 0, so the first value is the whole total.
            new_kb = getUidRxBytes() - old_kb;
            old_kb = getUidRxBytes();

            Message msg = new Message();
            msg.what = 0;
            msg.obj = new_kb;

            netSpeedHandler.sendMessage(msg);
            netSpeedHandler.postDelayed(mRunnable, 3000);
        }
    };

    Handler netSpeedHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    // The three-second total is divided by 3 to get KB per second; for example 900
                    // KB over one interval shows 300 kb/s.
                    s_KB = ((long) msg.obj) / 3;

                    showNet.setText("网络使用情况:" + s_KB + "kb/s");
            }

        }

    };

    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        // The "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS tells a Home press ("homekey") apart
        // from the recent-apps key ("recentapps").
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // A Home press shuts down the short pool and ends the process; the recent-apps key
                // is ignored.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //按了home键,退出程序
                    shutdownAllWorkThread();
                    exit();
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //长按home键时不做处理
                }
            }
        }
    };

}
