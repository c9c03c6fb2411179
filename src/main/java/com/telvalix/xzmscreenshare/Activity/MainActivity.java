/*
 * Home screen of a file-casting app that keeps a history of sent and downloaded files and lets the
 * user send new files or scan codes to fetch them. onCreate binds views (initView), wires the
 * drawer entries (setClick), and checks the app signature in release builds. onResume refills the
 * history list from HistoryBeanSqlUtil through showListView. Sending runs permission request, then
 * picker, then uploadFile, then a database insert, a list refresh and a QR dialog. Scanning runs a
 * camera permission request, then a scan, then either openWeb or downloadFile, which also inserts
 * a row and refreshes the list. Every path that changes the database ends by calling showListView,
 * so the list always reflects the stored rows.
 */
package com.telvalix.xzmscreenshare.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ZxindSDK.ZxingSdk;
import com.bumptech.glide.Glide;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yyfilepickerlibrary.SDK.YYPickSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.SignEnum;
import com.youyi.yyviewsdklibrary.View.MyNameDetailView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.telvalix.xzmscreenshare.AD.ADSDK;
import com.telvalix.xzmscreenshare.AD.MyApp;
import com.telvalix.xzmscreenshare.AD.OnBasicListener;
import com.telvalix.xzmscreenshare.AD.YYUploadSDK;
import com.telvalix.xzmscreenshare.Bean.SQL.HistoryBean;
import com.telvalix.xzmscreenshare.Bean.SQL.HistoryBeanSqlUtil;
import com.telvalix.xzmscreenshare.R;
import com.telvalix.xzmscreenshare.Utils.ActivityUtil;
import com.telvalix.xzmscreenshare.Utils.DebugUtli;
import com.telvalix.xzmscreenshare.Utils.ImgUtil;
import com.telvalix.xzmscreenshare.Utils.LayoutDialogUtil;
import com.telvalix.xzmscreenshare.Utils.PhoneUtil;
import com.telvalix.xzmscreenshare.Utils.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.opencv.scan.SDK.YYScanSDK;

/**
 * Handles taps for the drawer button, casting area, send area, top menu and scan icon through
 * onClick; drawer entries use their own item listeners set in setClick.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBtLeft;
    private RoundedImageView mImgUserLogo;
    private MyNameDetailView mIdBtQuetion;
    private MyNameDetailView mIdBtShare;
    private MyNameDetailView mIdBtUpdate;
    private MyNameDetailView mIdServer;
    private MyNameDetailView mIdPrivate;
    private TextView mIdBtExit;
    /**
     * Shared by several handlers (privacy page, service page, reading activity, openWeb) and
     * overwritten on each use, so it only holds the most recently built intent.
     */
    private Intent mIntent;
    private LinearLayout mIdLeft;
    private LinearLayout mIdScreenLayout;
    private DrawerLayout mIdDrawlayout;
    private MyNameDetailView mBtShareList;
    private MyNameDetailView mBtShareSdk;
    private ImageView mTopZxing;
    private ImageView mTopMenu;
    private LinearLayout mIdSendLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_main);
        initView();
        // The version text comes from PhoneUtil.getAPPVersion, not from getVersion below, which is
        // used only for the mail subject.
        mIdBtUpdate.setDetail("当前版本："+ PhoneUtil.getAPPVersion());

        setClick();


        // In release builds, a failed signature check exits the whole app before the rest of setup
        // matters; debug builds skip the check entirely.
        if (!DebugUtli.isDebugVersion(MyApp.getContext())) {
            if (!YYSDK.getInstance().isRightSign(SignEnum.telvalix)) {
                MyApp.getInstance().exit();
            }
        }
        initFirstTime();
        //关于LOGO的扫描事件,就在调试版本中有效
        if (DebugUtli.isDebugVersion(MyApp.getContext())) {
            // Debug builds only: a long press on the user logo starts the camera scanner directly,
            // without the permission prompt used by zxingMethod.
            mImgUserLogo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    YYScanSDK.getInstance().cameraScan(MainActivity.this, new YYScanSDK.OnBitmapListResultListener() {
                        @Override
                        public void result(boolean b, List<Bitmap> list) {
                        }
                    });
                    return true;
                }
            });
        }
        if (DebugUtli.isDebugVersion(MyApp.getContext())) {
            // Debug builds only: a long press on the drawer button opens ShareSettingActivity,
            // while a normal tap still opens the drawer through onClick.
            mBtLeft.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ActivityUtil.skipActivity(MainActivity.this, ShareSettingActivity.class);
                    return true;
                }
            });
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        showListView();
    }

    /**
     * Each drawer entry uses MyNameDetailView's item listener; only onItemClick has behaviour, and
     * the onChecked callbacks are left empty.
     */
    private void setClick() {
            mIdBtQuetion.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    //咨询客服
                    sendMail();

                }

                @Override
                public void onChecked(boolean isChecked) {

                }
            });
            mIdBtShare.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    shareapk();

                }

                @Override
                public void onChecked(boolean isChecked) {

                }
            });

            mIdBtUpdate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    try {
                        // Opens this app's store page through the market scheme; if no app on the
                        // device handles that scheme, startActivity throws, and the catch shows an
                        // error toast.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.err("搜索失败");
                    }
                }

                @Override
                public void onChecked(boolean isChecked) {

                }
            });

            mIdPrivate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    // Both legal pages open in WebViewActivity with a title and a URL built from
                    // ADSDK.HOST plus a fixed page name.
                    mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                    mIntent.putExtra("title", "《隐私政策》");
                    mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                    startActivity(mIntent);

                }

                @Override
                public void onChecked(boolean isChecked) {

                }
            });
            mIdServer.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                    mIntent.putExtra("title", "《服务协议》");
                    mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                    startActivity(mIntent);

                }

                @Override
                public void onChecked(boolean isChecked) {

                }
            });


        mIdBtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exiting needs a confirmation; MyApp.exit runs only when the user picks the
                // confirm button, so isOK is true.
                LayoutDialogUtil.showSureDialog(MainActivity.this, true, "温馨提示", "您是否要退出APP?", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isOK) {
                        if (isOK){
                            MyApp.getInstance().exit();
                        }
                    }
                });
            }
        });
    }
    /**
     * Builds a mail draft with ACTION_SENDTO and a mailto URI, so only mail apps are offered. The
     * body joins three string resources with the device brand and model. The subject is a string
     * resource followed by getVersion's result. If no mail app is installed, startActivity throws
     * and a warning toast is shown instead.
     */
    private void sendMail() {
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
               String content = getString(R.string.pbb) + PhoneUtil.getBrand() + "\n" +
                       getString(R.string.pdn) + PhoneUtil.getModel() + "\n" + getString(R.string.qsn) ;
                intent.setData(Uri.parse("mailto:"+ "support@mail.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bmd) + getVersion());
                intent.putExtra(Intent.EXTRA_TEXT, content);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.warning("手机不支持");
                e.printStackTrace();
            }
        }

    /**
     * Shares a plain-text store link built from this package name through the system chooser, so
     * the user picks the target app.
     */
    private void shareapk() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "https://a.app.qq.com/o/simple.jsp?pkgname=" + MyApp.getContext().getPackageName());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    private String getVersion() {
        // Reads versionName for this package from PackageManager; on any exception it returns an
        // empty string, so the mail subject then ends with just the resource text.
        try {
            PackageManager manager = getPackageManager();
            String name = getPackageName();
            PackageInfo info = manager.getPackageInfo(name, 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Assigns every view field, including mIdEmpty and mIdListview declared further down, and
     * registers this activity as click listener for the five views handled in onClick.
     */
    private void initView() {
        mBtLeft = findViewById(R.id.bt_left);
        mImgUserLogo = findViewById(R.id.img_user_logo);
        mIdBtQuetion = findViewById(R.id.id_bt_quetion);
        mIdBtShare = findViewById(R.id.id_bt_share);
        mIdBtUpdate = findViewById(R.id.id_bt_update);
        mIdServer = findViewById(R.id.id_server);
        mIdPrivate = findViewById(R.id.id_private);
        mIdBtExit = findViewById(R.id.id_bt_exit);
        mIdLeft = findViewById(R.id.id_left);
        mIdScreenLayout = findViewById(R.id.id_screen_layout);
        mIdDrawlayout = findViewById(R.id.id_drawlayout);
        mBtLeft.setOnClickListener(this);
        mIdScreenLayout.setOnClickListener(this);
        mBtShareList = findViewById(R.id.bt_share_list);
        mBtShareSdk = findViewById(R.id.bt_share_sdk);
        mBtShareList.setOnClickListener(this);
        mBtShareSdk.setOnClickListener(this);
        mTopZxing = findViewById(R.id.top_zxing);
        mTopMenu = findViewById(R.id.top_menu);
        mIdSendLayout = findViewById(R.id.id_send_layout);
        mIdEmpty = findViewById(R.id.id_empty);
        mIdListview = findViewById(R.id.id_listview);
        mTopZxing.setOnClickListener(this);
        mTopMenu.setOnClickListener(this);
        mIdSendLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids without a case, such as drawer entries, are handled by the
        // listeners set in setClick.
        switch (v.getId()) {
            case R.id.bt_share_sdk:
                YYSDK.getInstance().jumpShareSDK(this);
                break;
            case R.id.bt_share_list:
                YYSDK.getInstance().jumpShareList(this);
                break;
            case R.id.id_screen_layout:
                // Screen casting needs a network, so without one only a warning is shown and
                // ShareMainActivity is not opened.
                if(!ADSDK.getInstance().isNetworkConnected(MyApp.getContext())){
                    ToastUtil.warning("请先打开网络");
                    return;
                }
                ActivityUtil.skipActivity(MainActivity.this, ShareMainActivity.class);
                break;
            case R.id.top_menu:
                // Menu positions follow the array order used by the switch in onSelect, so
                // reordering the array changes which action each entry runs.
                String[] topMenus = {"清空历史", "退出系统"};
                YYSDK.getInstance().showPopup(this, topMenus, null, v, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String tag) {
                        // Positions match the order of topMenus: 0 clears the history after a
                        // confirmation, 1 exits.
                        switch (position) {
                            case 0:
                                // Clearing removes every history row with delAll and then calls
                                // showListView, which finds an empty table and switches to the
                                // empty placeholder.
                                LayoutDialogUtil.showSureDialog(MainActivity.this,true,"温馨提示","您是否要清空历史记录么？",true,true,"取消","确定", new LayoutDialogUtil.OnResultClickListener() {
                                    @Override
                                    public void result(boolean isOK) {
                                        if(isOK){
                                            HistoryBeanSqlUtil.getInstance().delAll();
                                            showListView();
                                        }
                                    }
                                });
                                break;
                            case 1:
                                MyApp.getInstance().exit();
                                break;
                        }
                    }
                });


                break;
            case R.id.top_zxing:
                zxingMethod();

                break;

            case R.id.bt_left:
                // Opens the navigation drawer from the start edge, which is the left side in
                // left-to-right layouts.
                mIdDrawlayout.openDrawer(Gravity.START);
                break;
            case R.id.id_send_layout:
                String[] sendMenus = new String[]{"发送图片","发送txt"};
                YYSDK.getInstance().showBottomListMenu(this, "请选择一个操作", sendMenus, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String tag) {
                        // Positions match the order of sendMenus: 0 sends an image, 1 sends a txt
                        // file.
                        switch (position) {
                            case 0:
                                sendPng();
                                break;
                            case 1:
                                sendText();
                                break;
                        }
                    }
                });

                break;
        }
    }

    /**
     * mIdEmpty is the placeholder shown when there is no history; mIdListview shows the rows.
     * showListView makes exactly one of them visible.
     */
    private LinearLayout mIdEmpty;
    private ListView mIdListview;

    private void showListView(){
        // Reads the whole table on every call and builds a fresh adapter, so the list never keeps
        // stale rows between refreshes.
        List<HistoryBean> list = HistoryBeanSqlUtil.getInstance().searchAll();
        // Zero rows hides the list and shows the placeholder; one or more rows does the reverse
        // and installs a new MyAdapter.
        if(list.size()==0){
            mIdEmpty.setVisibility(View.VISIBLE);
            mIdListview.setVisibility(View.GONE);
        }else{
            mIdEmpty.setVisibility(View.GONE);
            mIdListview.setVisibility(View.VISIBLE);
            MyAdapter adapter = new MyAdapter(list);
            mIdListview.setAdapter(adapter);

        }
    }
    /**
     * Holds the same list object that showListView passed in and removes rows from it directly
     * after a deletion, so the visible rows and mList stay in step until the next refresh.
     */
    private class MyAdapter extends BaseAdapter{
        private List<HistoryBean> mList = new ArrayList<>();
        public MyAdapter(List<HistoryBean> list){
            this.mList = list;}
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new row, and every listener below captures this row's bean and
            // position i.
            final View v = View.inflate(MainActivity.this, R.layout.item_histroy_file, null);
            final ImageView icon = v.findViewById(R.id.id_icon);
            TextView name = v.findViewById(R.id.id_name);
            TextView detail = v.findViewById(R.id.id_detail);
            ImageView bt_zxing = v.findViewById(R.id.bt_zxing);
            final ImageView bt_more = v.findViewById(R.id.bt_more);
            // The row's own delete button is hidden; deletion is offered only through the more
            // menu.
            v.findViewById(R.id.id_del).setVisibility(View.GONE);
            final HistoryBean bean = mList.get(i);
            name.setText(bean.getName());
            detail.setText(bean.getTime());
            // Rows of type txt show a fixed text icon; every other type is loaded from its local
            // path by Glide as an image.
            if (bean.getFileType().equals("txt")){
                icon.setImageResource(R.drawable.input_txt);
            }else{
                Glide.with(MainActivity.this).load(bean.getPath()).into(icon);
            }

            bt_zxing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the QR dialog again using the local path and the URL stored when the
                    // row was created.
                    showZxing(bean.getPath(), bean.getZxingUrl());
                }
            });

            bt_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    // Text files get three menu entries (open, share, delete) and other files get
                    // two (share, delete), so the same position number means a different action in
                    // each branch.
                    if (bean.getFileType().equals("txt")){
                        String[] fileMenus  = {"打开文件","分享文件","删除文件"};
                        YYSDK.getInstance().showPopup(MainActivity.this, fileMenus, null, v, new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String str) {
                                switch (position){
                                    case 0:
                                        mIntent = new Intent(MainActivity.this,ReadingActivity.class);
                                        mIntent.putExtra("path",bean.getPath());
                                        startActivity(mIntent);
                                        break;
                                    case 1:
                                        ImgUtil.shareFile(MainActivity.this,bean.getPath());
                                        break;
                                    case 2:
                                        LayoutDialogUtil.showSureDialog(MainActivity.this, true, "温馨提示", "删除路径：" + bean.getPath() + "\n注意：删除后无法恢复，您确定要删除文件么？",true,true,"返回","确定", new LayoutDialogUtil.OnResultClickListener() {
                                            @Override
                                            public void result(boolean isOK) {
                                                if (isOK) {
                                                    // The row is deleted by path, then removed from
                                                    // mList at position i. Example: with one row,
                                                    // removing index 0 leaves size 0, so showListView
                                                    // re-queries and shows the empty placeholder instead
                                                    // of an empty list.
                                                    HistoryBeanSqlUtil.getInstance().delByID(bean.getPath());
                                                    mList.remove(i);
                                                    if (mList.size() > 0) {
                                                        notifyDataSetChanged();
                                                    } else {
                                                        showListView();
                                                    }
                                                }
                                            }
                                        });
                                        break;
                                }
                            }
                        });
                    }else{
                        // Non-text rows share through ImgUtil.share, which takes only the path,
                        // while text rows use ImgUtil.shareFile with this activity as context.
                        String[] fileMenus  = {"分享图片","删除文件"};
                        YYSDK.getInstance().showPopup(MainActivity.this, fileMenus, null, v, new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String str) {
                                switch (position){
                                    case 0:
                                        ImgUtil.share(bean.getPath());
                                        break;
                                    case 1:
                                        LayoutDialogUtil.showSureDialog(MainActivity.this, true, "温馨提示", "删除路径：" + bean.getPath() + "\n注意：删除后无法恢复，您确定要删除文件么？",true,true,"返回","确定", new LayoutDialogUtil.OnResultClickListener() {
                                            @Override
                                            public void result(boolean isOK) {
                                                if (isOK) {
                                                    HistoryBeanSqlUtil.getInstance().delByID(bean.getPath());
                                                    mList.remove(i);
                                                    if (mList.size() > 0) {
                                                        notifyDataSetChanged();
                                                    } else {
                                                        showListView();
                                                    }
                                                }
                                            }
                                        });
                                        break;
                                }
                            }
                        });
                    }

                }
            });

            // Tapping the row itself opens text files in ReadingActivity and shows other files
            // full size, with the row icon as the source view.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean.getFileType().equals("txt")){
                        mIntent = new Intent(MainActivity.this,ReadingActivity.class);
                        mIntent.putExtra("path",bean.getPath());
                        startActivity(mIntent);

                    }else{

                        YYSDK.getInstance().showBigImg(MainActivity.this,icon,bean.getPath(),false);
                    }

                }
            });
            return v;
        }
    }


    private void sendPng() {
        // Asks for storage access with an explanation; only when it is granted is the picker
        // opened for a single image (count 1, so photos.get(0) is the one chosen).
        YYPerUtils.sdMIThree(this, "本地存储权限申请目的：\n读取本地图片文件、编辑图片、保存图片、分享图片等", new OnPerListener() {
            @Override
            public void result(boolean isOK, String permissions) {
                if(isOK){
                    YYChoseSDK.getInstance(MainActivity.this).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                        @Override
                        public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                            // Any picked image is recorded with type png, whatever its real
                            // format, which makes the list load it through Glide.
                            uploadFile(photos.get(0).path,"png");
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });

    }
    private void sendText() {
        // Same permission step as sendPng, then a file picker limited to txt files with at most
        // one selection; the first returned path is uploaded.
        YYPerUtils.sdThree(this, "本地存储权限申请目的：\n读取本地文件、文件分享、文件保存", new OnPerListener() {
            @Override
            public void result(boolean isOK, String permissions) {
                if(isOK){
                    YYPickSDK.getInstance(MainActivity.this).choseFile("txt", 1, false, new YYPickSDK.OnPickListener() {
                        @Override
                        public void result(boolean isOK, String result, List<String> list) {
                            if(isOK){
                                uploadFile(list.get(0),"txt");
                            }
                        }
                    });
                }
            }
        });

    }
    /**
     * On success, results is the URL the upload returned. It is stored as the row's QR URL, the
     * list is refreshed, and the QR dialog is shown for it. On failure, results is shown as the
     * error text.
     */
    private void uploadFile(final String path,final String fileType) {
        YYUploadSDK.getInstance().uploadFile(path, false, new OnBasicListener() {
            @Override
            public void result(boolean isOK, String results) {
                if(isOK){
                    // The row's name is the last path segment taken from File.getName, its time
                    // comes from TimeUtils, and the first constructor argument is passed as null.
                    HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null,path,new File(path).getName(),fileType, TimeUtils.getCurrentTime(),results));
                    showListView();
                    showZxing(path,results);
                }else{
                    ToastUtil.err(results);
                }
            }
        });
    }

    private void showZxing(final String path, final String url) {
        // The dialog is given both the local file path and the URL to encode, along with a fixed
        // success message.
        LayoutDialogUtil.getInstance().showZxing(this, "文件投屏成功，试下扫码下载吧", path, url,false);
    }
    /**
     * Needs camera permission before scanning; if it is refused, nothing else happens.
     */
    private void zxingMethod() {
        YYPerUtils.cameraThree(this, "相机权限申请目的：\n用于拍照获取图片、提取图片文字、打开闪光灯等", new OnPerListener() {
            @Override
            public void result(boolean isOK, String permissions) {
                if(isOK){
                    ZxingSdk.getInstance(MainActivity.this).startScan(true, new ZxingSdk.OnZxingResultListener() {
                        @Override
                        public void result(String s) {
                            // Only results starting with "http" are used. Those ending in "html"
                            // open in a browser through openWeb; any other http result, for
                            // example one ending in ".txt", goes to downloadFile. Anything else
                            // shows a warning to scan a code made by this app.
                            if(s.startsWith("http")){
                                if(s.endsWith("html")){
                                    openWeb(MainActivity.this,s);
                                }else{
                                    downloadFile(s, new OnBasicListener() {
                                        @Override
                                        public void result(boolean isOK, String path) {

                                        }
                                    });
                                }

                            }else{
                                ToastUtil.warning("请扫描本app生成的软件二维码");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the URL with ACTION_VIEW from the given context; if no app can handle it, the
     * exception is printed and the user gets no message.
     */
    public void openWeb(Context from, String url) {
        try {
            mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.setData(Uri.parse(url));
            from.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Downloads the URL into the app's internal files directory and records it in the history when
     * done. Errors raised while the request is built land in the outer catch, while network
     * failures arrive in onError.
     */
    public void downloadFile(final String url, final OnBasicListener listener) {
        try {
            // The file name is the text after the last slash; for ".../notes.txt" it is
            // "notes.txt". With no slash, lastIndexOf returns -1, so the whole URL is used as the
            // name.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            File path = MyApp.getContext().getFilesDir();
            OkHttpUtils.get().url(url)
                    .build()
                    .execute(new FileCallBack(path.getAbsolutePath(),fileName) {
                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.err("下载失败，请检查网络");
                        }

                        @Override
                        public void onResponse(File file) {

                            // A null file is treated as a failed download and gets the same
                            // network toast as onError.
                            if(file!=null){
                                // The type is chosen from the URL ending: ".pdf" gives pdf, ".txt"
                                // gives txt, and anything else defaults to png, so the list tries
                                // to show it as an image.
                                String fileType = "png";
                                if(url.endsWith(".pdf")){
                                    fileType = "pdf";
                                }else if(url.endsWith(".txt")){
                                    fileType = "txt";
                                }
                                // For downloads, the local absolute path is stored as both the
                                // file path and the QR URL, so the row's scan button encodes a
                                // local path rather than a web address.
                                HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null,file.getAbsolutePath(),file.getName(),fileType,TimeUtils.getCurrentTime(),file.getAbsolutePath()));
                                showListView();
                                ToastUtil.success("下载成功");
                            }else{
                                ToastUtil.err("下载失败，请检查网络");
                            }
                        }

                        @Override
                        public void inProgress(float progress, long total) {

                        }
                    });
        } catch (Exception e) {
            ToastUtil.err("下载失败");
        }
    }

    private void initFirstTime() {

    }

}
