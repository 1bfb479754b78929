/*
 * Downloads an app update on a worker thread, shows its progress in a notification, then starts
 * the package installer. The download is either a full apk or a ".patch" file. onStartCommand only
 * reads the intent extras; the worker thread takes the download address from SharedPreferences,
 * measures the length with one GET and streams the body with a second GET through save and
 * readData. Progress and results are posted to the static handler built in onCreate, so onCreate
 * must run before any worker starts. The static fileLength is shared between the worker and
 * readData's final check. On success a full apk installs at once, while a patch is first merged
 * with a copy of the installed package and patchHandler then triggers the install.
 */
package com.sylarix.cs.ui.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.sylarix.cs.R;
import com.sylarix.cs.utils.DiffTool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class DownLoadService extends Service {
    /**
     * Static so that the static helpers getLength and readData can post to it. It is created in
     * onCreate, and each onCreate replaces it.
     */
    private static Handler handler;
    private SharedPreferences sp;
    private NotificationManager manager;
    private Notification noti;
    private String downloadContent;
    private String download;
    /**
     * Holds the expected byte count from getLength. readData compares the bytes it reads against
     * it, and the notification uses it as the progress bar maximum.
     */
    private static int fileLength;
    private String fileName;
    private String apkLength;
    private String dowload;
    private static final int NOTI_DOWNLOAD = 1000;
    public static final int MSG_TAG_CURRENT_PROGRESS = 1001;
    private static final int MSG_REQUEST_FAIL = 1002;
    private static final int MSG_SOCKET_FAILED = 1003;
    private static final int MSG_TAG_FILE_EXISTS = 1;
    private static final int MSG_DEL_OLD_FILE = 6;// 删除旧的apk
    private static final int MSG_RENAME_NEW_FILE = 7;// 重命名apk的名字
	private static final int MSG_INSTALL_BY_PATCH = 0x03EC;
    private String app = "";
    private String md5 = "";
    private String newAppVersion = "";
    /**
     * Root of external storage, resolved once when the service is constructed. The old-package
     * copy, the patch file and the merged apk all live directly under it.
     */
    private String sd = Environment.getExternalStorageDirectory()
            .getAbsolutePath();

    /**
     * Only decides the mode: a url ending in ".patch" selects the patch path. The bytes come from
     * the address read in getIpbyproperties.
     */
    private String urlUpdate = "";
    private File file = null;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // 获取需要更新的数据
        if (intent == null || intent.getStringExtra("url") == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Only a patch download reads the "MD5" extra, and mixPatch hands it to DiffTool.
        // "appVersion" and "version" build the patch file name, for example "1.0" and "1.1" give
        // "1.0_to_1.1.patch".
        urlUpdate = intent.getStringExtra("url");
        if (urlUpdate.endsWith(".patch")) {
            md5 = intent.getStringExtra("MD5");
        }
        app = intent.getStringExtra("appVersion");
        newAppVersion = intent.getStringExtra("version");

        new Thread() {
            @Override
            public void run() {
                // Also sets the target file as a side effect, so the file name has to be read
                // after this call.
                download = getIpbyproperties(downloadContent);// 获取下载地址

                try {
                    if (file != null) {
                        fileName = file.getName();
                    }
                    // The long length is narrowed to int. Each result has its own branch: a
                    // positive length streams, 0 (a non-200 status in getLength) reports a missing
                    // resource, and -1 (an exception, or an unknown Content-Length) reports
                    // failure.
                    fileLength = (int) getLength(download);

                    if (fileLength > 0) {

                        InputStream is = queryStringForGet(download);
                        // A null stream covers a non-200 status and any connection error on the
                        // second request.
                        if (is == null) {
                            handler.sendEmptyMessage(4); // 下载失败
                            return;
                        }
                        // Message 0 resets the notification before streaming begins, because the
                        // file name and length are already set.
                        handler.sendEmptyMessage(0);
                        save(is, file, handler); // 开始下载
                    } else if (fileLength == 0) {
                        handler.sendEmptyMessage(1002); // 未找到资源
                    } else {
                        handler.sendEmptyMessage(4); // 下载失败
                    }
                } catch (ConnectTimeoutException e) {
                    handler.sendEmptyMessage(4); // 下载失败
                    e.printStackTrace();
                } catch (SocketTimeoutException e) {
                    handler.sendEmptyMessage(4); // 下载失败
                    e.printStackTrace();
                } catch (SocketException e) {
                    handler.sendEmptyMessage(1003); // 网络不稳定
                    e.printStackTrace();
                } catch (IOException e) {
                    handler.sendEmptyMessage(4); // 下载失败
                    e.printStackTrace();
                }
            }
        }.start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sp = getSharedPreferences("download", Context.MODE_PRIVATE);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // FLAG_NO_CLEAR keeps the notification in place while the download runs. Each final state
        // switches it to FLAG_AUTO_CANCEL.
        noti = new Notification(android.R.drawable.ic_menu_upload, "下载提示", System.currentTimeMillis());
        noti.flags = Notification.FLAG_NO_CLEAR;
        noti.defaults = Notification.DEFAULT_LIGHTS;
        noti.contentView = new RemoteViews(getPackageName(), R.layout.layout_noti);

        // Built in onCreate on the main thread, so the toasts and notification updates posted from
        // worker threads run there.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {

                switch (msg.what) {
                    case 0:
                        Toast.makeText(getApplicationContext(), "开始下载更新...", 1).show();
                        // 下载开始时一些信息的显示

                        noti.contentView.setTextViewText(R.id.tvName_Noti, fileName);
                        noti.contentView.setTextViewText(R.id.tvProgress_Noti, formatFileLength(0));
                        noti.contentView.setTextViewText(R.id.tvFileLength_Noti, formatFileLength(fileLength));
                        apkLength = formatFileLength(fileLength);

                        // The bar maximum and progress are both raw byte counts. For example
                        // 2,500,000 of 10,000,000 bytes shows a quarter full.
                        noti.contentView.setProgressBar(R.id.progressBar1, fileLength, 0, false);
                        manager.notify(NOTI_DOWNLOAD, noti);
                        break;
                    case 1: // 文件已经存在
                        Toast.makeText(getApplicationContext(), "下载的更新文件已存在！", Toast.LENGTH_LONG).show();

                        break;
                    case 2: // 下载成功的后一些信息的显示
                        // The copy and the merge do file IO, so they run on a new thread. They
                        // must run in this order, because the merge reads the copied package from
                        // the storage root.
                        if (urlUpdate.endsWith(".patch")) {
                            noti.contentView.setTextViewText(R.id.tvName_Noti, fileName + "下载成功,合成中...");
                            noti.flags = Notification.FLAG_AUTO_CANCEL;
                            manager.notify(NOTI_DOWNLOAD, noti);
                            // 合成旧文件
                            new Thread() {
                                @Override
                                public void run() {
                                    copyFile2();// 复制之前版本
                                    mixPatch(md5);// 合成补丁
                                }
                            }.start();
                        } else {
                            noti.contentView.setTextViewText(R.id.tvName_Noti, fileName + "下载成功");
                            noti.flags = Notification.FLAG_AUTO_CANCEL;
                            manager.notify(NOTI_DOWNLOAD, noti);
                            installApk(); // 安装应用
                        }

                        break;
                    case 4: // 下载失败的处理
                        Toast.makeText(getApplicationContext(), "下载失败！", Toast.LENGTH_LONG).show();

                        noti.contentView.setTextViewText(R.id.tvName_Noti, fileName + "下载失败");

                        noti.flags = Notification.FLAG_AUTO_CANCEL;
                        manager.notify(NOTI_DOWNLOAD, noti);
                        stopSelf();
                        break;
                    // arg1 carries the cumulative bytes read so far, not the size of the last
                    // chunk.
                    case 1001: // 显示当前进度
                        noti.contentView.setTextViewText(R.id.tvProgress_Noti, formatFileLength(msg.arg1));
                        dowload = formatFileLength(msg.arg1);
                        noti.contentView.setProgressBar(R.id.progressBar1, fileLength, msg.arg1, false);
                        manager.notify(NOTI_DOWNLOAD, noti);
                        break;
                    case 1002: // 未找到资源
                        noti.contentView.setTextViewText(R.id.tvName_Noti, "未找到下载资源");

                        noti.flags = Notification.FLAG_AUTO_CANCEL;
                        noti.contentView.setProgressBar(R.id.progressBar1, 0, 0, false);
                        manager.notify(NOTI_DOWNLOAD, noti);
                        stopSelf();
                        break;
                    case 1003: // 网络不稳定
                        noti.contentView.setTextViewText(R.id.tvName_Noti, "网络不稳定，ChangSheng下载失败");
                        noti.contentView.setViewVisibility(R.layout.layout_noti, View.GONE);
                        noti.flags = Notification.FLAG_AUTO_CANCEL;
                        manager.notify(NOTI_DOWNLOAD, noti);
                        stopSelf();
                        break;

                    default:
                        break;
                }

            };
        };

        // Lets the merge thread hand the install back to the main thread once mergeApk returns
        // without throwing.
        patchHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {

                switch (msg.what) {
                    case MSG_INSTALL_BY_PATCH:
                        installApk();
                        break;
                }
            }

        };

    }

    private static Handler patchHandler;

    /**
     * 安装应用，默认文件为SD卡根目录下的ChangSheng.apk
     */
    private void installApk() {
        String fileName = Environment.getExternalStorageDirectory() + "/ChangSheng.apk";
        // The authority is the package name plus ".fileprovider", and it has to match a provider
        // declared for the app or getUriForFile throws.
        Uri contentUri = FileProvider.getUriForFile(DownLoadService.this, getPackageName() + ".fileprovider", new File(fileName));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

        File oldFile = new File(sd + "/ChangShengOld.apk");
        File patchFile = new File(sd + "/" + app + "_to_" + newAppVersion + ".patch");

        // Only the old-package copy and the patch file are removed; the apk being installed stays.
        // For a full download both files are usually absent, and deleteFile then does nothing.
        deleteFile(oldFile);
        deleteFile(patchFile);

        startActivity(intent);
        stopSelf();
    }

    /**
     * 格式化文件大小，使以KB或者MB为单位
     *
     * @return String
     */
    private String formatFileLength(long param) {

        return Formatter.formatFileSize(this, param);
    }

    /**
     * 从SharedPreferences中取下载地址，并确定下载文件的保存位置
     *
     * @param downloadContent
     * @return
     */
    private String getIpbyproperties(String downloadContent) {
        String url = null;

        try {


            // The stored address falls back to the literal string "null" when the key is absent.
            // Both the length request and the body request then use that string.
            url = getSharedPreferences("dowloadApk", 0).getString("downloadAdd", "null");


            // A patch goes to "<appVersion>_to_<version>.patch" at the storage root. A full apk
            // goes to the fixed apk name that installApk later opens.
            if (urlUpdate.endsWith(".patch")) {
                file = new File(Environment.getExternalStorageDirectory() + "/" + app + "_to_" + newAppVersion + ".patch");
            } else {
                file = new File(Environment.getExternalStorageDirectory() + "/ChangSheng.apk");
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("抛异常");
            new HashMap<String, String>();

            e.printStackTrace();
        }
        return url;
    }

    private static final String TAG = "HttpUtil";
    /**
     * 设置连接超时：30秒
     */
    private static final int REQUEST_TIMEOUT = 30 * 1000;
    /**
     * 设置socket超时：60秒
     */
    private static final int SO_TIMEOUT = 60 * 1000;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * 获取文件大小
     *
     * @param url
     * @return
     */
    @SuppressWarnings("resource")
    public static long getLength(String url) {
        // The length request uses its own GET, separate from the one that streams the body.
        HttpGet get = getHttpGet(url);
        HttpResponse response = null;
        long size = 0;
        try {
            response = getHttpResponse(get);
            // Only status 200 returns the entity length, which is -1 when the server sends no
            // Content-Length. Any other status falls through with size 0, and exceptions yield -1.
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity httpEntity = response.getEntity();
                if (httpEntity.getContentLength() == 0) {
                    handler.sendEmptyMessage(1002); // 未找到资源
                }
                return httpEntity.getContentLength();
            }
        } catch (ClientProtocolException e) {
            size = -1;
        } catch (IOException e) {
            size = -1;
        } finally {
            // Runs even after the return inside the try, so the connection is released without
            // reading the body.
            get.abort();
        }
        return size;
    }

    /**
     * 得到HttpGet对象
     *
     * @param url
     * @return
     */
    public static HttpGet getHttpGet(String url) {
        HttpGet get = new HttpGet(url);
        // 浏览器
        get.setHeader("User-Agent",
                "NGLife_App");
        return get;
    }

    /**
     * 获取服务器回应对象
     *
     * @param get
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     */
    public static HttpResponse getHttpResponse(HttpGet get)
            throws ClientProtocolException, IOException {
        HttpResponse response = null;
        BasicHttpParams httpParameters = new BasicHttpParams();
        // 设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);

        // Each call builds a new client, so no connection is reused between the length request and
        // the body request. Connect time is capped at 30 s and each socket read at 60 s.
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
        response = httpclient.execute(get);

        return response;
    }

    /**
     * 查询网络数据
     *
     * @param url
     * @return
     */
    public static InputStream queryStringForGet(String url) {
        HttpGet get = getHttpGet(url);
        HttpResponse response = null;
        HttpEntity entity = null;
        InputStream inputStream = null;
        try {
            response = getHttpResponse(get);
            // On 200 the open content stream is returned and the caller must close it; readData
            // does so when it finishes. Every other outcome returns null.
            if (response.getStatusLine().getStatusCode() == 200) {
                entity = response.getEntity();
                System.out.println("成功");
                entity.getContentLength();

                inputStream = entity.getContent();

                return inputStream;
            } else {
                System.out.println("失败1");
                inputStream = null;
            }
        } catch (ClientProtocolException e) {
            inputStream = null;
            System.out.println("失败2");
        } catch (IOException e) {
            inputStream = null;
            System.out.println("失败3");
        }
        return null;
    }

    /**
     * 读取服务器数据流并写入输出流
     *
     * @param is
     * @param os
     * @param handler
     * @throws IOException
     */
    public static void readData(InputStream is, OutputStream os, Handler handler)
            throws IOException {
        // If either stream is null the method returns without sending any message.
        if ((is != null) && (os != null)) {
            BufferedInputStream bis = new BufferedInputStream(is);
            BufferedOutputStream bos = new BufferedOutputStream(os);

            int count = 0; // 记录读出的数据长度
            int time = 0; // 记录读取的次数
            byte[] b = new byte[1024];
            Message msg;
            long oldTime = System.currentTimeMillis();
            int n;

            try {
            while ((n = bis.read(b)) != -1) {
                Log.v("TAG", "len-->" + n);
                bos.write(b, 0, n);
                // Each 1 KB chunk is flushed at once, so the bytes written always match count.
                bos.flush();
                time++;
                count += n; // 读出的数据长度相加
                // 统计进度

                if ((System.currentTimeMillis() - oldTime) >= 4000) {// 控制Handler的调用频次
                    oldTime = System.currentTimeMillis();
                    msg = Message.obtain();
                    msg.what = MSG_TAG_CURRENT_PROGRESS;
                    msg.arg1 = count;
                    handler.sendMessage(msg);
                }

            }

            if (fileLength > 0) {
                // Success requires an exact byte match. If fileLength is 5,000,000 and the stream
                // ends at 4,900,000, only the failure message is sent. On a match a 100% progress
                // message goes before message 2.
                if (count == fileLength) {
                    msg = Message.obtain();
                    msg.what = MSG_TAG_CURRENT_PROGRESS;
                    msg.arg1 = fileLength;
                    handler.sendMessage(msg);
                    handler.sendEmptyMessage(2); // 下载成功
                } else {

                    handler.sendEmptyMessage(4); // 下载失败
                }
            } else {
                handler.sendEmptyMessage(1002); // 未找到资源
            }

            } finally {
                try {
                    bis.close();
                    is.close();
                } finally {
                    bos.close();
                    os.close();
                }
            }
        }
    }

    private static final int MSG_TAG_DOWNLOAD_STARTED = 0x00;
    private static final int MSG_TAG_DOWNLOAD_SUCCESSED = 0x02;
    private static final int MSG_TAG_DOWNLOAD_FAILED = 0x04;
    private static final int MSG_TAG_MIX = 0x05;

    public static void save(InputStream is, File file, Handler handler) throws IOException {
        if ((is != null) && (file != null)) {
            // Creates the parent folders of the target file first, so that opening the
            // FileOutputStream does not fail on a missing folder.
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            readData(is, fos, handler);
        }
    }

    /**
     * 合成补丁
     *
     * @param md5
     */
    private void mixPatch(String md5) {
        // 找到原apk
        String oldFile = sd + "/ChangShengOld.apk";
        // 找到补丁文件
        String newFile = sd + "/" + app + "_to_" + newAppVersion + ".patch";
        String mixFile = sd + "/ChangSheng.apk";
        try {

            // Merges the old package copy and the patch into the apk path that installApk opens,
            // passing the md5 extra along. Any exception, including a null md5 or a missing copy,
            // is reported as a download failure.
            DiffTool
                    .mergeApk(oldFile, newFile, mixFile, md5);
            patchHandler.sendEmptyMessage(MSG_INSTALL_BY_PATCH);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(4); // 下载失败
        }
    }

    private void copyFile() {


        try {
            String str = getPackageResourcePath();
            File fromFile = new File(str);
            File toFile = new File(sd + "/ChangShengOld.apk");

            // Copies the installed package with one read into a buffer the size of the whole file.
            InputStream fosfrom = new FileInputStream(fromFile);
            OutputStream fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[(int) fromFile.length()];
            fosfrom.read(bt);
            fosto.write(bt);

            fosfrom.close();
            fosto.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the installed package in 100 KB chunks to the old-package path that mixPatch reads.
     * Errors are only logged, so the merge still runs and fails on its own if the copy is missing.
     */
    private void copyFile2() {

        InputStream fosfrom = null;
        OutputStream fosto = null;
        try {
            String str = getPackageResourcePath();
            File fromFile = new File(str);
            File toFile = new File(sd + "/ChangShengOld.apk");

            fosfrom = new FileInputStream(fromFile);
            fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[102400];
            int c;
            while ((c = fosfrom.read(bt)) != -1) {
                fosto.write(bt, 0, c);

            }

            fosfrom.close();
            fosto.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fosfrom != null) fosfrom.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fosto != null) fosto.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recursive delete: a folder's children are deleted first, so the final delete call finds the
     * folder empty. A path that does not exist is left untouched.
     */
    public void deleteFile(File file) {
        if (file.exists()) {// 判断文件是否存在
            if (file.isFile()) {// 判断是否是文件
                file.delete();

            } else if (file.isDirectory()) {// 否则如果它是一个目录
                File files[] = file.listFiles();// 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) {// 遍历目录下所有的文件
                    this.deleteFile(files[i]);// 把每个文件用这个方法进行迭代
                }
            }
            file.delete();// 删除文件或文件夹
        }
    }

}
