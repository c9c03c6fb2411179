/*
 * Shows the address of a local HTTP file server as text and as a QR code so that another device
 * can connect to it. onCreate binds the views, registers for network-state events and asks for
 * storage permission. Only when that is granted does initWifiData start the server and draw the
 * code; a refusal exits the app. Wi-Fi events and every onResume rebuild the code and save it to a
 * file whose path the zoom and share buttons read. A switch sets or clears a live wallpaper, and
 * each resume copies clipboard text into FileSearchSDK.mPastText.
 */
package com.telvalix.xzmscreenshare.Activity;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZxindSDK.ZxingSdk;
import com.bumptech.glide.Glide;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.MyNameDetailView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.telvalix.xzmscreenshare.AD.LiveWallpaperService;
import com.telvalix.xzmscreenshare.AD.MyApp;
import com.telvalix.xzmscreenshare.Bean.NetStateBean;
import com.telvalix.xzmscreenshare.HttpServer.FileSearchSDK;
import com.telvalix.xzmscreenshare.R;
import com.telvalix.xzmscreenshare.Utils.NetUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendFileActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SendFileActivity";
    TextView mIdTipMsg;
    LinearLayout mIdTipLayout;
    TextView mIdOpenWifi;
    LinearLayout mIdNoWifiLayout;
    ImageView mIdZxingCode;
    TextView mIdIp;
    ImageView mIdCopy;
    TextView mBtShare;
    MyNameDetailView mIdSave;
    /**
     * Latest QR code of the server address, replaced each time initWifiData or onResume builds a
     * new one.
     */
    private Bitmap mQrCodeBitmap;
    TitleBarView mIdTitleBar;
    LinearLayout mIdTipLayout1;
    /**
     * Built with the no-argument constructor, so it posts to the thread that created the activity,
     * which is the main thread; onResume uses it to delay the clipboard read.
     */
    private Handler mHandler = new Handler();
    /**
     * Absolute path of the saved QR image, "" if saving failed and null before the first save;
     * share and the zoom view both read it.
     */
    private String mConnectCodePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_file);
        initView();

        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }

        // Storage permission gates the whole screen: granting it starts the server and draws the
        // code, refusing it exits the whole app through MyApp.
        YYPerUtils.sd(this, "投屏文件到电脑需要先申请存储权限哦（用于读取本地文件进行投屏）", new OnPerListener() {
            @Override
            public void result(boolean per, String per_msg) {
                if (per) {
                    initWifiData();
                } else {
                    MyApp.getInstance().exit();
                }
            }
        });

        // Back closes this screen and the menu opens ShareSettingActivity; title clicks do
        // nothing.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {
                startActivity(new Intent(SendFileActivity.this, ShareSettingActivity.class));
            }
        });
        mIdSave.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {

            }

            @Override
            public void onChecked(boolean checked) {
                // Turning the switch on asks for image permission, then storage permission, then
                // opens the wallpaper picker. If either is refused the switch is reset to
                // unchecked, so it never shows on without a wallpaper request. Turning it off
                // clears the wallpaper.
                if (checked) {
                    YYPerUtils.image(new OnPerListener() {
                        @Override
                        public void result(boolean per, String per_msg) {
                            if (per) {
                                YYPerUtils.sd(new OnPerListener() {
                                    @Override
                                    public void result(boolean per, String per_msg) {
                                        if (per) {
                                            openSafe();
                                        } else {
                                            mIdSave.setChecked(false);
                                        }
                                    }
                                });
                            } else {
                                mIdSave.setChecked(false);

                            }
                        }
                    });

                } else {
                    stopSafe();
                }
            }
        });
    }

    /**
     * Starts the server before reading its address, and the address is read once for the text and
     * once for the QR code. The code is 350 pixels and is passed the app icon bitmap. Network
     * events call this again, which calls startHttpServer again.
     */
    private void initWifiData() {
        MyApp.getInstance().initBaseData();
        MyApp.getInstance().startHttpServer();
        mIdIp.setText(FileSearchSDK.getInstance().getServerAddress());
        mQrCodeBitmap = ZxingSdk.createQRCode(FileSearchSDK.getInstance().getServerAddress(), 350, BitmapFactory.decodeResource(getResources(), R.drawable.icon));
        // The saved file, not the bitmap, is what the zoom view and the share intent use.
        mConnectCodePath = SendFileActivity.saveBitmapToAPPFile(mQrCodeBitmap, "connectCode");
        Glide.with(this).load(mQrCodeBitmap).into(mIdZxingCode);
    }


    /**
     * MAIN thread mode delivers the event on the UI thread, so views can be changed here. On WIFI
     * the banner is hidden and the server and code are set up again. Data and NONE only show the
     * banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetStateBean netStateBean) {
        switch (netStateBean.getNetType()) {
            case WIFI:
                mIdNoWifiLayout.setVisibility(View.GONE);
                initWifiData();
                break;
            case Data:
            case NONE:
                mIdNoWifiLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Unregistering stops network events from reaching a destroyed activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void onResume() {
        super.onResume();
        // Runs 1000 ms later. On recent Android versions an app can read the clipboard only while
        // its window has focus, and that focus can come after onResume.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FileSearchSDK.mPastText = getCopyText();
            }
        }, 1000);
        // Each tip banner stays visible while its permission is missing; tapping it opens the
        // matching settings screen in onClick.
        mIdTipLayout.setVisibility(YYPerUtils.hasOp() ? View.GONE : View.VISIBLE);
        mIdTipLayout1.setVisibility(YYPerUtils.hasBgOp() ? View.GONE : View.VISIBLE);
        // The user can change the wallpaper outside the app, so the switch is reset from the real
        // wallpaper state on every resume.
        mIdSave.setChecked(isLiveWallpaperRunning(MyApp.getContext(), MyApp.getContext().getPackageName()));

        if (NetUtils.isWifiConnected(this)) {
            mIdNoWifiLayout.setVisibility(View.GONE);
            // Unlike initWifiData, this does not start the server; it only rebuilds the text, code
            // and file, and only when storage permission is already held.
            if (YYPerUtils.hasSD()) {
                mIdIp.setText(FileSearchSDK.getInstance().getServerAddress());
                mQrCodeBitmap = ZxingSdk.createQRCode(FileSearchSDK.getInstance().getServerAddress(), 350, BitmapFactory.decodeResource(getResources(), R.drawable.icon));
                mConnectCodePath = SendFileActivity.saveBitmapToAPPFile(mQrCodeBitmap, "connectCode");
                Glide.with(this).load(mQrCodeBitmap).into(mIdZxingCode);
            }
        } else {
            mIdNoWifiLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 打开动态壁纸设置页
     */
    private void openSafe() {
        // Opens the system preview for this app's LiveWallpaperService. Errors, such as no
        // activity handling the intent, are only logged.
        try {
            Intent wallpaperIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            wallpaperIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, LiveWallpaperService.class));
            startActivity(wallpaperIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除动态壁纸
     */
    private void stopSafe() {
        try {
            // clear() restores the system default wallpaper; an IOException is logged and the
            // switch stays unchecked.
            WallpaperManager.getInstance(MyApp.getContext()).clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测动态壁纸是否在运行
     *
     * @param context     上下文
     * @param packageName 壁纸所属包名
     * @return 是否运行
     */
    public boolean isLiveWallpaperRunning(Context context, String packageName) {
        try {
            WallpaperManager wm = WallpaperManager.getInstance(context);
            WallpaperInfo wi = wm.getWallpaperInfo();
            if (wi != null && wi.getPackageName().equals(packageName)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Takes the text of the first clip item, removes every space, then trims it: " ab c " becomes
     * "abc". An empty clipboard or an item without text raises a NullPointerException, which is
     * caught, and "" is returned.
     */
    private String getCopyText() {
        try {
            ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            return clipboard.getPrimaryClip().getItemAt(0).getText().toString().replace(" ", "").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Opens the system Wi-Fi settings; if both attempts throw, nothing is shown.
     */
    private void openWifi() {
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            } catch (Exception e1) {

            }
        }

    }

    private void share(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtil.err("分享失败！");
        } else {
            Uri imageUri = Uri.fromFile(new File(imagePath));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(imagePath));
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooser = Intent.createChooser(shareIntent, "分享到");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.getContext().startActivity(chooser);
        }
    }

    /**
     * Puts msg on the clipboard as plain text with the label "Label", then shows a success toast;
     * errors are only logged.
     */
    public void setCopyText(Context context, String msg) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", msg));
            ToastUtil.success("已复制到剪切板！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the bitmap as JPEG at quality 50 in memory, then writes it into the app's
     * internal files directory as bitName plus ".png". For example, "connectCode" is written to
     * filesDir/connectCode.png. FileOutputStream truncates an existing file, so each call replaces
     * the last image. Any exception, such as a null bitmap, returns "".
     */
    public static String saveBitmapToAPPFile(Bitmap bitmap, String bitName) {
        FileOutputStream fileOutputStream = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
            InputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            File file = new File(MyApp.getContext().getFilesDir(), bitName + ".png");
            if (!file.exists()) {
                File parent = new File(file.getParent());
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[10];
            ByteArrayOutputStream ous = new ByteArrayOutputStream();
            int len = 0;
            // read returns -1 once the in-memory JPEG is used up; until then each chunk of at most
            // 10 bytes is appended.
            while ((len = inputStream.read(buffer)) != -1) {
                ous.write(buffer, 0, len);
            }
            fileOutputStream.write(ous.toByteArray());
            ous.close();
            inputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Closes the file stream when a step after opening it fails, so the handle is not left
            // open.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return "";
    }

    /**
     * Must run right after setContentView and before any other method, since every view field is
     * null until it is bound here. Six of the views send clicks to onClick.
     */
    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdTipMsg = findViewById(R.id.id_tip_msg);
        mIdTipLayout = findViewById(R.id.id_tip_layout);
        mIdTipLayout1 = findViewById(R.id.id_tip_layout1);
        mIdOpenWifi = findViewById(R.id.id_open_wifi);
        mIdNoWifiLayout = findViewById(R.id.id_no_wifi_layout);
        mIdSave = findViewById(R.id.id_save);
        mIdZxingCode = findViewById(R.id.id_zxing_code);
        mIdIp = findViewById(R.id.id_ip);
        mIdCopy = findViewById(R.id.id_copy);
        mBtShare = findViewById(R.id.bt_share);

        mIdTipLayout.setOnClickListener(SendFileActivity.this);
        mIdTipLayout1.setOnClickListener(SendFileActivity.this);
        mIdOpenWifi.setOnClickListener(SendFileActivity.this);
        mIdZxingCode.setOnClickListener(SendFileActivity.this);
        mIdCopy.setOnClickListener(SendFileActivity.this);
        mBtShare.setOnClickListener(SendFileActivity.this);
    }

    /**
     * Tip banners open the permission screens, the QR image opens a zoomed view of the saved file,
     * the copy icon puts the server address on the clipboard, and share sends the saved QR file.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_tip_layout:
                YYPerUtils.openOp();
                break;
            case R.id.id_tip_layout1:
                YYPerUtils.gotoSettingByPackName(this, getPackageName());
                break;
            case R.id.id_open_wifi:
                openWifi();
                break;
            case R.id.id_zxing_code:
                YYSDK.getInstance().showBigImg(this, (ImageView) view, mConnectCodePath, true);
                break;
            case R.id.id_copy:
                setCopyText(this, FileSearchSDK.getInstance().getServerAddress());
                break;
            case R.id.bt_share:
                share(mConnectCodePath);
                break;
            default:
                break;
        }
    }
}
