/*
 * Scans the device for images, videos, music, installed apps and documents, and turns each hit
 * into a bean whose links all start with mHost, the device's Wi‑Fi address and HTTP port. initData
 * sets mHost, then runs every scan on a fresh thread pool; each scan queries MediaStore or the
 * PackageManager, keeps the rows that pass its filters, and writes them to a matching SQL helper
 * table. The document scans all share one table, which is cleared once before they start.
 * getSDList and getTransferList build lists on demand from a directory instead. FileType,
 * getFileType and checkEndName sort files by extension, and links built before mHost is set
 * contain the text "null".
 */
package com.telvalix.xzmscreenshare.HttpServer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.telvalix.xzmscreenshare.AD.MyApp;
import com.telvalix.xzmscreenshare.Bean.SQL.ApkBean;
import com.telvalix.xzmscreenshare.Bean.SQL.ApkBeanSqlUtil;
import com.telvalix.xzmscreenshare.Bean.SQL.FileBean;
import com.telvalix.xzmscreenshare.Bean.SQL.FileBeanSqlUtil;
import com.telvalix.xzmscreenshare.Bean.SQL.ImageBean;
import com.telvalix.xzmscreenshare.Bean.SQL.ImageBeanSqlUtil;
import com.telvalix.xzmscreenshare.Bean.SQL.MusicBean;
import com.telvalix.xzmscreenshare.Bean.SQL.MusicBeanSqlUtil;
import com.telvalix.xzmscreenshare.Bean.SQL.VideoBean;
import com.telvalix.xzmscreenshare.Bean.SQL.VideoBeanSqlUtil;
import com.telvalix.xzmscreenshare.R;
import com.telvalix.xzmscreenshare.Utils.DataUtil;
import com.telvalix.xzmscreenshare.Utils.LogUtil;
import com.telvalix.xzmscreenshare.Utils.TimeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileSearchSDK {
    private static final String TAG = "FileSearchSDK";

    private static final FileSearchSDK ourInstance = new FileSearchSDK();

    public static FileSearchSDK getInstance() {
        return ourInstance;
    }
    /**
     * Prefix of every generated link; initData sets it before submitting any scan, so lists built
     * earlier carry whatever value it held then.
     */
    public static String mHost;
    public static String mPastText;

    private FileSearchSDK() {
    }

    /**
     * The same key is deleted from the music, video, image and document tables; the app table is
     * left as it is.
     */
    public void removePath(String param) {
        MusicBeanSqlUtil.getInstance().delByID(param);
        VideoBeanSqlUtil.getInstance().delByID(param);
        ImageBeanSqlUtil.getInstance().delByID(param);
        FileBeanSqlUtil.getInstance().delByID(param);
    }

    /**
     * Worked out once, when the class loads, from the external storage root; getTransferList
     * creates the folder if it is missing.
     */
    public static final File BaseFolder=new File(Environment.getExternalStorageDirectory()+"/AAA");

    /**
     * Each call shuts the previous executor down, builds a new one and submits four media scans
     * plus one scan per listed document type, eleven tasks in all.
     */
    public void initData(){
        // This runs before any task is submitted, so every scan below builds its links from the
        // address that is current at this call.
        mHost=getServerAddress();
        if (YYPerUtils.hasSD()){
            // shutdown() stops new work but lets queued and running tasks of the previous pool
            // finish, so an older scan can still write its table while the new one runs.
            if (mExecutor!=null) {
                mExecutor.shutdown();
            }
            // The queue holds only CORE_POOL_SIZE tasks; past that, the pool adds threads up to
            // MAXIMUM_POOL_SIZE. With 4 cores, 4 tasks run, 4 wait, and the other 3 get extra
            // threads, so the eleven tasks can never be rejected.
            mExecutor=new ThreadPoolExecutor(CORE_POOL_SIZE,MAXIMUM_POOL_SIZE,2000L, TimeUnit.MILLISECONDS,new ArrayBlockingQueue<Runnable>(CORE_POOL_SIZE));
            LogUtil.d(TAG,"开始搜索列表");

            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG,"开始搜索：app列表");
                    List<ApkBean> apks=getAllApp(MyApp.getContext());
                    // Each media scan clears its own table only after its query has finished, so
                    // the old rows stay readable while the scan is running.
                    ApkBeanSqlUtil.getInstance().delAll();
                    ApkBeanSqlUtil.getInstance().addList(apks);
                    LogUtil.d(TAG,"app列表："+apks.size());

                }
            });

            //查找图片
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG,"开始搜索：图片列表");
                    List<ImageBean> imgs=getImgList(MyApp.getContext());
                    ImageBeanSqlUtil.getInstance().delAll();
                    ImageBeanSqlUtil.getInstance().addList(imgs);
                    LogUtil.d(TAG,"图片列表："+imgs.size());


                }
            });

            //查找视频
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG,"开始搜索：视频列表");
                    List<VideoBean> videos=getVideoList(MyApp.getContext());
                    VideoBeanSqlUtil.getInstance().delAll();
                    VideoBeanSqlUtil.getInstance().addList(videos);
                    LogUtil.d(TAG,"视频列表："+videos.size());

                }
            });

            //查找音乐
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG,"开始搜索：音乐列表");
                    List<MusicBean> musics=getMusics(MyApp.getContext());
                    MusicBeanSqlUtil.getInstance().delAll();
                    MusicBeanSqlUtil.getInstance().addList(musics);
                    LogUtil.d(TAG,"音乐列表："+musics.size());

                }
            });

            //查找文档文件
            FileType[] fileTypes=FileType.values();
            // The document table is cleared here, on the calling thread, before any document task
            // starts. The seven tasks below then only append to it, so clearing inside a task
            // could wipe results another task had already added.
            FileBeanSqlUtil.getInstance().delAll();
            // Each pass of the enhanced for loop has its own effectively final fileType, so every
            // Runnable captures the type it was created for. Pdf, Excel, Png, Video, Muisc, Gif,
            // Folder and Uknow fall through to default and get no task.
            for (FileType fileType:fileTypes){
                switch (fileType){
                    case Apk:
                    case Text:
                    case Word:
                    case PPT:
                    case XML:
                    case HTML:
                    case Zip:
                        mExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                List<FileBean> fs=getFiles(MyApp.getContext(),fileType);
                                LogUtil.d(TAG,"文档列表："+fileType.toString()+"="+fs.size());
                                // An empty result adds nothing, so a type with no matches leaves
                                // no rows.
                                if (fs!=null&&fs.size()>0) {
                                    FileBeanSqlUtil.getInstance().addList(fs);
                                }
                            }
                        });
                        break;
                        default:
                            break;
                }

            }

        }else {
            ToastUtil.err("请先打开存储权限！");
        }
    }

    public String getServerAddress() {
        return "http:/" + this.getIpAddress() + ":" + DataUtil.getHttpPort(MyApp.getContext());
    }

    /**
     * Returns the Wi‑Fi IPv4 address, or null if getByAddress throws.
     */
    private InetAddress getIpAddress() {
        WifiManager wm = (WifiManager) MyApp.getContext().getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);

        int ipAddress = wm.getConnectionInfo().getIpAddress();
        try {
            return InetAddress.getByAddress(new byte[] { (byte) (ipAddress & 0xff),
                    (byte) (ipAddress >> 8 & 0xff), (byte) (ipAddress >> 16 & 0xff),
                    (byte) (ipAddress >> 24 & 0xff) });
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * Lists JPEG and PNG images from MediaStore, oldest first by modification date. Each entry
     * gets a download link and a delete link; both carry the real path.
     */
    private List<ImageBean> getImgList(Context context){
        List<ImageBean> imgList=new ArrayList<>();
        Uri imgUri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver=context.getContentResolver();
        // The selection has two placeholders, matching the two MIME strings in the argument array.
        // A sort column with no direction sorts ascending.
        Cursor cursor=contentResolver.query(imgUri,null,
                MediaStore.Images.Media.MIME_TYPE +"=? or "+MediaStore.Images.Media.MIME_TYPE+"=?",new String[]{"image/jpeg","image/png"},
                MediaStore.Images.Media.DATE_MODIFIED);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    //文件路径
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    LogUtil.d(TAG,"图片路径"+path);
                    try {
                        File file=new File(path);
                        // File.length() returns 0 for a missing file, so this skips missing and
                        // empty files alike, as well as one‑byte files.
                        if (file.length()>1) {
                            // Uri.encode(path, "/") escapes everything but the slashes, so
                            // "/sdcard/DCIM/a b.jpg" becomes "/sdcard/DCIM/a%20b.jpg" in the
                            // realpath query.
                            ImageBean img = new ImageBean(null, path, file.getName(), formatFileSize(file.length()), mHost + "/files/" + Uri.encode(file.getName()) + "?realpath=" + Uri.encode(path, "/")
                                    , mHost + "/del/" + Uri.encode(file.getName()) + "?realpath=" + Uri.encode(path, "/"),getFileTime(file));
                            imgList.add(img);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // A failure on one row ends the whole loop; the images collected so far
                        // are still returned.
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return imgList;
    }

    /**
     * Lists videos of nine MIME types, newest first by date added. Size and duration come from
     * MediaStore columns, but the file must still exist on disk with a length above zero.
     */
    private List<VideoBean> getVideoList(Context context){
        List<VideoBean> videoBeans=new ArrayList<VideoBean>();
        String[] columns = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE
        };
        final String[] filterType = new String[] { "video/mp4", "video/3gpp", "video/avi", "video/rmvb",
                "video/vob", "video/x-flv", "video/x-matroska", "video/quicktime" ,"video/mpeg"};

        //查询所有视频
        String order = "date_added DESC ";
        // The nine "=?" placeholders must stay matched one to one with the nine entries in
        // filterType; adding a type means adding to both.
        String selectionClause= MediaStore.Video.Media.MIME_TYPE +"=? or "+MediaStore.Video.Media.MIME_TYPE+"=? or "+MediaStore.Video.Media.MIME_TYPE+"=? or "+MediaStore.Video.Media.MIME_TYPE+"=? or "+MediaStore.Video.Media.MIME_TYPE+"=? or "
                +MediaStore.Video.Media.MIME_TYPE+"=? or "+MediaStore.Video.Media.MIME_TYPE+"=? or "+MediaStore.Video.Media.MIME_TYPE+"=? or "+MediaStore.Video.Media.MIME_TYPE+"=?";
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                selectionClause,
                filterType, order);
        if (cursor == null) {
            return videoBeans;
        }
        try {
            while (cursor.moveToNext()) {
                long size=cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                // The limit applies to MediaStore's SIZE column, in bytes; rows at or above it are
                // dropped without touching the file.
                if (size<947912704) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    long duration=cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    // Formatting a millisecond count as a date in GMT turns it into elapsed time:
                    // 95000 ms gives "00:01:35". A new formatter is made per row because
                    // SimpleDateFormat keeps mutable state.
                    SimpleDateFormat dataFormat=new SimpleDateFormat("HH:mm:ss");
                    dataFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                    String time=dataFormat.format(duration);

                    File tmpFile = new File(path);
                    if (tmpFile.exists()) {
                        if (tmpFile.length() > 0) {
                            // The two /files/ links are identical; the third argument set is the
                            // delete link.
                            VideoBean video = new VideoBean(null, path, tmpFile.getName(), "", "", formatFileSize(size),
                                    mHost + "/files/" + Uri.encode(tmpFile.getName()) + "?realpath=" + Uri.encode(path, "/"),
                                    mHost + "/files/" + Uri.encode(tmpFile.getName()) + "?realpath=" + Uri.encode(path, "/"),
                                    mHost + "/del/" + Uri.encode(tmpFile.getName()) + "?realpath=" + Uri.encode(path, "/"), duration,time);
                            videoBeans.add(video);
                        }
                    }
                }

            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return videoBeans;
    }

    /**
     * Values under 1024 print in bytes, values under 1048576 in KB, and anything larger in MB,
     * always with two decimals: 500 gives "500.00B", 1536 gives "1.50KB", and 3145728 gives
     * "3.00MB". DecimalFormat follows the default locale, so the decimal separator can differ by
     * device.
     */
    public static String formatFileSize(long fileS) {//转换文件大小
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((float) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((float) fileS / 1024) + "KB";
        } else {
            fileSizeString = df.format((float) fileS / 1024 / 1024) + "MB";
        }
        return fileSizeString;
    }


    /**
     * Builds one ApkBean per installed package, system packages included. Each bean has an icon
     * link, an APK download link and an uninstall link, all prefixed with mHost.
     */
    private List<ApkBean> getAllApp(Context context) {
        List<ApkBean> apks=new ArrayList<>();
        // 获得所有已经安装的包
        List<PackageInfo> apkinfos = context.getPackageManager().getInstalledPackages(0);
        boolean isSystem=false;
        for (int i = 0; i < apkinfos.size(); i++) {
            PackageInfo info = apkinfos.get(i);
            // The flag test marks packages installed as part of the system image; the flag is
            // stored on the bean and not used to filter.
            isSystem=(info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;

            String appname = info.applicationInfo.loadLabel(context.getPackageManager())
                    .toString();// 获得应用程序的名称
            String appapkpath = getApkPath(MyApp.getContext(), info.packageName);

            // Each package's icon is drawn into a bitmap and written to a PNG in the app's private
            // files directory. The file name is the label followed by the version code, so a new
            // version writes a new file.
            Bitmap iconBitmap=DrawableToBitmap(info.applicationInfo.loadIcon(context.getPackageManager()));
            String icon=saveBitmapToAPPFile(iconBitmap,appname+info.versionCode);
            // The uninstall link puts the package name into the query unencoded. If saving the
            // icon failed, its realpath is the empty string.
            ApkBean apkBean = new ApkBean(null,info.packageName, appname, info.versionName, info.versionCode, appapkpath, formatFileSize(new File(appapkpath).length()),  mHost + "/files/" + Uri.encode(appname) + "?realpath=" + Uri.encode(icon, "/"),mHost + "/files/" + Uri.encode(appname) + "?realpath=" + Uri.encode(appapkpath, "/") ,mHost + "/uninstall/" + Uri.encode(appname) + "?packname=" + info.packageName,isSystem, TimeUtils.getTime(info.firstInstallTime));
            apks.add(apkBean);
        }
        return apks;
    }

    //drawable转bitmap
    private static Bitmap DrawableToBitmap(Drawable drawable){
        // A drawable with no intrinsic size reports -1, and Bitmap.createBitmap throws for sizes
        // of zero or less. Opaque drawables get RGB_565, which has no alpha and half the bytes per
        // pixel.
        int width=drawable.getIntrinsicWidth();
        int height=drawable.getIntrinsicHeight();
        drawable.setBounds(0,0,width,height);
        Bitmap bitmap= Bitmap.createBitmap(width,height,drawable.getOpacity()!= PixelFormat.OPAQUE?Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565);
        Canvas canvas=new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Encodes the bitmap as PNG and writes it to the files directory under the given name. Returns
     * the absolute path, or "" if any step throws.
     */
    private static String saveBitmapToAPPFile(Bitmap bitmap, String name){
        FileOutputStream fout = null;
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            InputStream input = new ByteArrayInputStream(os.toByteArray());
            File file = new File(MyApp.getContext().getFilesDir(),name + ".png");
            // If the name contains "/", the file lands in a subfolder, which mkdirs creates first.
            // An existing file is overwritten, because FileOutputStream truncates it on open.
            if (!file.exists()) {
                File mFile=new File(file.getParent());
                mFile.mkdirs();
                file.createNewFile();
            }
            fout = new FileOutputStream(file);
            int bytesRead = 0;
            // The encoded bytes are copied ten at a time into a second buffer before the single
            // write, so the file receives exactly the compressed PNG.
            byte[] buffer = new byte[10];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((bytesRead = input.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
            fout.write(bos.toByteArray());
            bos.close();
            input.close();
            fout.flush();
            fout.close();
            return file.getAbsolutePath();
        }catch (Exception e){
            e.printStackTrace();
            if (fout!=null) {
                try {
                    fout.close();
                } catch (IOException ignored) {
                }
            }
        }
        return "";
    }

    /**
     * 获得应用程序的apk路径
     */
    private String getApkPath(Context context, String pkgName) {
        // Returns the path of the package's base APK, or null when the package is not found.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
            Objects.requireNonNull(info);
            return info.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists every audio row in MediaStore, sorted by the title key, and skips rows whose SIZE
     * column is 10 bytes or less. Unlike the video scan, the file is never checked on disk.
     */
    private List<MusicBean> getMusics(Context context) {
        ArrayList<MusicBean> musicList = new ArrayList<MusicBean>();
        Cursor cursor = null;
        try {
            // A null cursor makes the loop below throw; the catch then returns the empty list.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, MediaStore.Audio.Media.TITLE_KEY);
            while (cursor.moveToNext()) {
                //路径：MediaStore.Audio.Media.DATA
                // 显示名称：MediaStore.Audio.Media.DISPLAY_NAME
                // 歌曲的专辑名：MediaStore.Audio.Media.ALBUM
                // 歌曲的歌手名： MediaStore.Audio.Media.ARTIST
                // 歌曲文件的大小：MediaStore.Audio.Media.SIZE
                // 歌曲的总播放时长：MediaStore.Audio.Media.DURATION
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                LogUtil.d(TAG,"音乐文件："+path);
                File file=new File(path);
                long size=cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                // The title shown is DISPLAY_NAME, the file name, and not the tag title.
                if (size>10) {

                    String title = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    String album = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                    String artist = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    int duration = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    // Same elapsed‑time trick as in the video scan: 215000 ms gives "00:03:35".
                    SimpleDateFormat dataFormat=new SimpleDateFormat("HH:mm:ss");
                    dataFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                    String time=dataFormat.format(duration);
                    MusicBean music = new MusicBean(null,path, title,formatFileSize(size),
                            mHost + "/files/" + Uri.encode(file.getName()) + "?realpath=" + Uri.encode(path, "/"),
                            mHost + "/files/" + Uri.encode(file.getName()) + "?realpath=" + Uri.encode(path, "/"),
                            mHost + "/del/" + Uri.encode(file.getName()) + "?realpath=" + Uri.encode(path, "/"),
                            duration,
                            time);
                    musicList.add(music);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return musicList;
    }




    /**
     * Lists only the direct children of dir, without recursing into folders; the order is whatever
     * File.listFiles returns.
     */
    public List<FileBean> getSDList(File dir) {
        LogUtil.d(TAG,"SD卡目录："+dir.getAbsolutePath());
        List<FileBean> beans=listFirstLevelFiles(dir);
        LogUtil.d(TAG,"SD卡目录："+beans.size());
        return beans;
    }

    /**
     * Returns an empty list when listFiles gives null, which happens when dir is not a directory
     * or cannot be read.
     */
    private List<FileBean> listFirstLevelFiles(File dir) {
        List<FileBean> beans=new ArrayList<>();
        File [] files=dir.listFiles();
        FileBean file=null;
        if (files!=null) {
            for (File dirFile : files) {
                if (dirFile.isDirectory()) {
                    // Names that start with "." are skipped for folders and files alike.
                    if (!dirFile.getName().startsWith(".")) {
                        file = new FileBean(null, dirFile.getAbsolutePath(), dirFile.getName(), "", mHost + "/files/" + Uri.encode(dirFile.getName()) + "?realpath=" + Uri.encode(dirFile.getAbsolutePath(), "/"),
                                mHost + "/del/" + Uri.encode(dirFile.getName()) + "?realpath=" + Uri.encode(dirFile.getAbsolutePath(), "/"), FileType.Folder.toString(),getFileTime(dirFile));
                        beans.add(file);
                    }
                } else {
                    if (!dirFile.getName().startsWith(".")) {
                        // Folders get an empty size and the Folder type; files get their type from
                        // the extension, with Uknow when none matches.
                        FileType fileType = getFileType(dirFile);
                        file = new FileBean(null, dirFile.getAbsolutePath(), dirFile.getName(), formatFileSize(dirFile.length()), mHost + "/files/" + Uri.encode(dirFile.getName()) + "?realpath=" + Uri.encode(dirFile.getAbsolutePath(), "/"),
                                mHost + "/del/" + Uri.encode(dirFile.getName()) + "?realpath=" + Uri.encode(dirFile.getAbsolutePath(), "/"), fileType.toString(),getFileTime(dirFile));
                        beans.add(file);
                    }
                }
            }
        }
        return beans;
    }

    /**
     * Returns the last‑modified time as formatted by TimeUtils, or "" when the file does not exist
     * or formatting throws.
     */
    private String getFileTime(File dirFile) {
        String str="";
        try {
            if (dirFile.exists()) {
                long date = dirFile.lastModified();
                str = TimeUtils.getTime(date);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Finds documents of one FileType by reading every row of the external Files table and testing
     * each row's extension in Java. Each of the seven document tasks walks the whole table.
     */
    private List<FileBean> getFiles(Context context,FileType fileType) {
        ArrayList<FileBean> files=new ArrayList<>();
        Cursor cursor=null;

        try
        {
            // No selection is given, so the filter happens in the loop; only the DATA column is
            // read afterwards.
            cursor= context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]
                            {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE},
                    null, null, null);

            int dataindex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            //循环取出路径
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataindex);
                File dirFile = new File(path);
                // This skips missing files, which report a length of 0, along with files of one
                // byte. Names without a dot, or ending in a dot, are skipped below.
                if (dirFile.length() > 1) {
                    String name = dirFile.getName();
                    if (name.contains(".")) {
                        // The extension is the text after the last dot, so "a.tar.gz" gives "gz".
                        // It is lowercased, so "REPORT.DOC" matches Word.
                        String endName = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
                        if (!TextUtils.isEmpty(endName)) {
                            if (checkEndName(fileType.getEndNames(), endName)) {
                                FileBean file = new FileBean(null, path, dirFile.getName(), formatFileSize(dirFile.length()), mHost + "/files/" + Uri.encode(dirFile.getName()) + "?realpath=" + Uri.encode(path, "/"), mHost + "/del/" + Uri.encode(dirFile.getName()) + "?realpath=" + Uri.encode(path, "/"), fileType.toString(), getFileTime(dirFile));
                                files.add(file);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return files;
    }

    /**
     * Lists the regular files directly inside BaseFolder that are longer than one byte, typed by
     * extension; subfolders are ignored.
     */
    public List<FileBean> getTransferList(Context context){
        List<FileBean> files=new ArrayList<>();
        try {
            // Creating the folder first means a fresh install returns an empty list instead of
            // failing to list.
            if (!BaseFolder.exists()){
                BaseFolder.mkdirs();
            }
            File [] listFiles=BaseFolder.listFiles();
            if (listFiles!=null) {
                LogUtil.d(TAG, "listFiles.length:" + listFiles.length);
                for (File file : listFiles) {
                    if (file.isFile()) {
                        String path = file.getAbsolutePath();
                        FileType fileType = getFileType(file);
                        if (file.exists()) {
                            if (file.length() > 1) {
                                FileBean bean=new FileBean(null, path, file.getName(), formatFileSize(file.length()), mHost + "/files/" + Uri.encode(file.getName()) + "?realpath=" + Uri.encode(path, "/"), mHost + "/del/" + Uri.encode(file.getName()) + "?realpath=" + Uri.encode(path, "/"), fileType.toString(), getFileTime(file));
                                files.add(bean);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return files;
    }

    /**
     * Each constant holds a display label, a comma‑separated list of lowercase extensions with no
     * spaces, and an icon resource. Folder and Uknow have empty lists, so no extension ever
     * matches them.
     */
    public enum FileType{
        Apk("安装包","apk",R.drawable.f_apk),
        Text("txt","txt",R.drawable.f_txt),
        Pdf("pdf","pdf",R.drawable.f_pdf),
        Word("word","doc,docx",R.drawable.f_word),
        Excel("excel","xls,xlsx",R.drawable.f_excel),
        PPT("ppt","ppt,pptx",R.drawable.f_ppt),
        XML("xml","xml",R.drawable.f_xml),
        HTML("html","htm,html",R.drawable.f_html),
        Zip("压缩包","zip,rar",R.drawable.f_zip),
        Png("图片","jpg,png,jpeg,bmp",R.drawable.f_png),
        Video("视频","mp4,3gp,aiv,avi,rmvb,vob,flv,mkv,mov,mpg",R.drawable.f_video),
        Muisc("音乐","mp3,wav,flac,ogg,aac,wma",R.drawable.f_music),
        Gif("动图","gif",R.drawable.f_gif),
        Folder("文件夹","",R.drawable.f_folder),
        Uknow("未知文字","",R.drawable.f_unknow);
        
        private String name;
        private String endNames;
        private int icon;

        FileType(String name, String endNames, int icon) {
            this.name = name;
            this.endNames = endNames;
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        /**
         * Enum constants are single shared instances, so a setter changes that type for every
         * caller in the process, including later getFileType lookups.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getEndNames() {
            return endNames;
        }

        public void setEndNames(String endNames) {
            this.endNames = endNames;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }
    }

    /**
     * Returns the first constant, in declaration order, whose list contains the lowercased
     * extension, and Uknow otherwise. "Photo.JPG" gives Png, "clip.gif" gives Gif, and
     * "archive.tar.gz" gives Uknow.
     */
    private FileType getFileType(File dirFile) {
        FileType type=FileType.Uknow;
        String name=dirFile.getName().toLowerCase();
        if (name.contains(".")) {
            String endName = name.substring(name.lastIndexOf(".") + 1);
            if (!TextUtils.isEmpty(endName)) {
                FileType [] types=FileType.values();
                // An empty extension has already been ruled out, so the empty lists of Folder and
                // Uknow can never match here.
                for (FileType fileType:types){
                    if (checkEndName(fileType.endNames,endName)){
                        type=fileType;
                        break;
                    }
                }
            }
        }
        return type;
    }

    /**
     * Checks for an exact, case‑sensitive match against one entry of the list, so callers must
     * pass the extension in lowercase. "doc,docx" matches "doc" and "docx" but not "do".
     */
    private boolean checkEndName(String endNames,String fileEndName) {
        boolean isSame = false;
        // A list with one entry has no comma and is compared whole. Split entries are not trimmed,
        // so a space after a comma would stop that entry from matching.
        if (endNames.contains(",")) {
            String[] en = endNames.split(",");
            for (String s : en) {
                if (s.equals(fileEndName)) {
                    isSame = true;
                    break;
                }
            }
        } else {
            if (endNames.equals(fileEndName)) {
                isSame = true;
            }
        }
        return isSame;
    }

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Keeps between 2 and 4 core threads: 8 CPUs give min(7, 4) = 4, and 2 CPUs give max(2, min(1,
     * 4)) = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * Together with the small queue, this upper bound lets initData's burst of tasks spill into
     * extra threads instead of being rejected.
     */
    private static final int MAXIMUM_POOL_SIZE = 255;

    /**
     * Replaced by each initData call; it is null until the first call.
     */
    private ThreadPoolExecutor mExecutor;
}
