/*
 * Downloads an app update, either a full APK or a patch, to the external storage root and then
 * opens the system installer on it. onStartCommand reads the request extras and, on a worker
 * thread, picks the target file and the download address. getHttpResponse then enqueues an OkHttp
 * call whose callback streams the body through save and readData. Progress and outcome travel as
 * Message codes to the static handler built in onCreate, which updates one notification and posts
 * a DownloadEvent; on success it installs directly or, for a patch, copies the installed APK,
 * merges it with the patch and installs via patchHandler. The static handler and fileLength are
 * shared between the static download methods and the service instance, so onCreate must run before
 * any download starts.
 */
package com.sylarix.cs.login;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.sylarix.cs.R;
import com.sylarix.cs.utils.DiffTool;
import com.sylarix.cs.utils.SinoLog;
import com.sylarix.cs.utils.event_handle.DownloadEvent;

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
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.greenrobot.eventbus.EventBus;

/**
 * 下载更新包（整包apk或增量patch包），增量包下载后与当前安装包合成新apk，然后安装。
 */
public class DownLoadService extends Service {

    private static final String TAG = "HttpUtil";
    /**
     * Built in onCreate on the service's main thread, so messages sent from OkHttp or worker
     * threads are handled there; the static download helpers send to it directly, so it must be
     * set before they run.
     */
    private static Handler handler;
    /**
     * Status values placed in the DownloadEvent that handler posts after each message.
     */
    public static final int DOWNLOAD_NO_NEED = 0; // 不需要下载
    public static final int DOWNLOAD_START = 1;  // 需要下载
    public static final int DOWNLOAD_FAIL = 2;  // 下载失败
    public static final int DOWNLOAD_SUCCESS = 4;  // 下载成功
    /**
     * Progress messages carry the cumulative byte count in arg1 and reuse the same notification.
     */
    public static final int MSG_TAG_CURRENT_PROGRESS = 1001; // 下载进度
    private static final int MSG_REQUEST_FAIL = 1002; //响应失败
    private static final int MSG_SOCKET_FAILED = 1003;//网络异常
    private static final int MSG_INSTALL_BY_PATCH = 1004;
    /**
     * The literals 0, 2, 4 and 1001 sent elsewhere in this class stand for these codes and
     * MSG_TAG_CURRENT_PROGRESS, so changing a value here means changing those literals too.
     */
    private static final int MSG_TAG_DOWNLOAD_STARTED = 0;
    private static final int MSG_TAG_FILE_EXISTS = 1;
    private static final int MSG_TAG_DOWNLOAD_SUCCESSED = 2;
    private static final int MSG_TAG_DOWNLOAD_FAILED = 4;
    private static final int MSG_TAG_MIX = 5;


    // 超时时间
    private static final int REQUEST_TIMEOUT = 30 * 1000;// 设置请求超时30秒钟
    private static final int SO_TIMEOUT = 60 * 1000; // 设置等待数据超时时间60秒钟
    /**
     * A single notification id, so every update replaces the same notification entry.
     */
    private static final int NOTI_DOWNLOAD = 1000;
    /**
     * Set on the worker thread from file before the download is enqueued, and shown in the
     * notification title texts.
     */
    private String fileName;
    /**
     * Last formatted progress text, rewritten on each progress message.
     */
    private String dowload;
    private Notification noti;
    private NotificationManager manager;
    private String download;

    /**
     * Target path chosen by getDownloadURL: the .patch file or easyrecord.apk under the external
     * storage root.
     */
    private File file = null;
    private String downloadContent;
    private SharedPreferences sp;
    private String urlUpdate = "";
    private String apkLength;
    /**
     * Content length of the current response. It is static because the static callback sets it and
     * readData reads it; it is both the progress bar maximum and the byte count a download must
     * reach to count as successful.
     */
    private static int fileLength;
    private String md5 ="";//合成校验用md5值
    private String app = "";
    private String newAppVersion = "";
    /**
     * Read once when the service object is constructed; the old-APK, patch and merged-APK paths
     * are all built on it.
     */
    private String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final int MSG_DEL_OLD_FILE = 6;
    private static final int MSG_RENAME_NEW_FILE = 7;
    private static final int INSTALL_PERMISS_CODE = 0x111;
    /**
     * Also built in onCreate; it receives MSG_INSTALL_BY_PATCH from the merge thread so
     * installation runs back on the main thread.
     */
    private static Handler patchHandler;

    // 同步获得流的方法
    public static InputStream queryStringForGet(String uriAPI) {
        // 创建HttpGet连接对象
        HttpGet httpRequest = getHttpGet(uriAPI);
        // Returns the body stream only for HTTP 200; any other status, protocol error or
        // IOException yields null, so callers must null-check and close what they get.
        try {

            HttpResponse httpResponse = getHttpResponse(httpRequest);

            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity httpEntity = httpResponse.getEntity();
                System.out.println("成功");
                httpEntity.getContentLength();
                return httpEntity.getContent();

            } else {
                System.out.println("失败1");
                return null;
            }
        } catch (ClientProtocolException e) {
            System.out.println("失败2");
            return null;

        } catch (IOException e) {
            System.out.println("失败3");
            return null;
        }
    }

    /**
     * Builds a GET with the same User-Agent header that the OkHttp path sends.
     */
    public static HttpGet getHttpGet(String uriAPI) {
        HttpGet httpRequest = new HttpGet(uriAPI);
        // 配置头部信息
        httpRequest.setHeader("User-Agent", "NGLife_App");
        return httpRequest;
    }

    public static HttpResponse getHttpResponse(HttpGet httpRequest)
            throws ClientProtocolException, IOException {
        // A new Apache client is made per call, with a 30 s connect limit and a 60 s wait for
        // data; exceptions propagate to the caller.
        BasicHttpParams httpParam = new BasicHttpParams();
        // 设置请求超时时间
        HttpConnectionParams.setConnectionTimeout(httpParam, REQUEST_TIMEOUT);
        // 设置等待数据超时时间
        HttpConnectionParams.setSoTimeout(httpParam, SO_TIMEOUT);

        DefaultHttpClient httpclient = new DefaultHttpClient(httpParam);
        HttpResponse httpResponse = httpclient.execute(httpRequest);
        return httpResponse;
    }

    // okhttp异步获取
    public static void getHttpResponse(final File file, String uriAPI) throws IOException {
        // enqueue makes this return at once; the callback and the whole file copy run on an OkHttp
        // thread, with a 30 s connect and read limit.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient okHttpClient = builder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .addHeader("User-Agent", "NGLife_App")
                .url(uriAPI)
                .get()
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection-level errors count as a failed download.
                handler.sendEmptyMessage(MSG_TAG_DOWNLOAD_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    // contentLength is -1 when the server sends no length and 0 for an empty body;
                    // both are treated as a missing resource, because readData needs a positive
                    // length to confirm completion.
                    if (response.body().contentLength() > 0) {
                        fileLength = (int) response.body().contentLength();
                        InputStream is = response.body().byteStream();
                        // Code 0 is MSG_TAG_DOWNLOAD_STARTED; it is sent after fileLength is set
                        // so the notification shows the total size.
                        handler.sendEmptyMessage(0);
                        save(is, file, handler);
                    } else {
                        response.close();
                        handler.sendEmptyMessage(MSG_REQUEST_FAIL);
                    }

                } else {
                    response.close();
                    // 4 is MSG_TAG_DOWNLOAD_FAILED, so any status other than 200 counts as a
                    // failed download.
                    handler.sendEmptyMessage(4);
                }
            }
        });
    }

    /**
     * Copies is to os in 1 KB reads, reports progress at most every four seconds, then reports the
     * outcome judged against fileLength. The buffered wrappers and both streams are closed at the
     * end only when neither stream was null; if an exception escapes, save closes the raw streams.
     */
    public static void readData(InputStream is, OutputStream os, Handler handler) throws IOException {
        if (is != null && os != null) {
            //缓冲区
            BufferedInputStream in = new BufferedInputStream(is);
            BufferedOutputStream out = new BufferedOutputStream(os);
            int len;
            int sum = 0;
            int times = 0;
            byte[] buff = new byte[1024];
            long oldTime = System.currentTimeMillis();
            while ((len = in.read(buff)) != -1) {
                Log.v("TAG", "len-->" + len);
                out.write(buff, 0, len);
                // Flushing after each chunk pushes every 1 KB through to os immediately, instead
                // of waiting for the 8 KB buffer to fill.
                out.flush();
                times++;
                sum += len;
                // 每4秒上报一次进度
                if (System.currentTimeMillis() - oldTime >= 4 * 1000) {
                    // The timer restarts at each report. For example, at 200 KB/s the first
                    // report, after four seconds, carries about 800 KB in arg1; a download that
                    // ends in under four seconds sends no intermediate report.
                    oldTime = System.currentTimeMillis();
                    Message message = Message.obtain();
                    message.what = 1001;
                    message.arg1 = sum;
                    handler.sendMessage(message);
                }
            }

            // Success requires the copied count to equal the announced length exactly; a stream
            // that ends early sends failure (4) instead. A last progress message at full length
            // goes first, so the bar reaches its maximum before the success code (2).
            if (fileLength > 0) {
                if (sum == fileLength) {
                    Message message = Message.obtain();
                    message.what = 1001;
                    message.arg1 = fileLength;
                    handler.sendMessage(message);
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(4);
                }
            } else {
                // A non-positive length leaves nothing to check the copy against.
                handler.sendEmptyMessage(MSG_REQUEST_FAIL);
            }
            //关闭流
            out.close();
            os.close();
            in.close();
            is.close();
        }

    }

    private void createOkClient() {
    }

    // 下载文件到本地
    public static void save(InputStream in, File file, Handler handler) throws IOException {

        // Creates missing parent folders, then delegates to readData. An IOException during the
        // copy is reported as a failure, and both streams are closed again in finally even if
        // readData already closed them.
        if (in != null && file != null) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            OutputStream ops = null;
            try {
                ops = new FileOutputStream(file);
                readData(in, ops, handler);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_TAG_DOWNLOAD_FAILED);
            } finally {
                try {
                    if (ops != null) {
                        ops.close();
                    }
                    if (in != null) {
                        in.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A url extra is required, otherwise this start request is dropped. Only the suffix of url is
     * used here, to choose patch or full-APK mode; the address actually downloaded comes from
     * getDownloadURL. In patch mode the MD5 extra is kept for the merge.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getStringExtra("url") == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        urlUpdate = intent.getStringExtra("url");
        if (urlUpdate.endsWith(".patch")) {
            md5 = intent.getStringExtra("MD5");
            System.out.println("md5++++++++" + md5);
        }
        // appVersion and version form the patch file name, for example 1.2 and 1.3 give
        // 1.2_to_1.3.patch.
        app = intent.getStringExtra("appVersion");
        newAppVersion = intent.getStringExtra("version");
        new Thread() {
            @Override
            public void run() {
                // getDownloadURL sets file as a side effect, so it must run before fileName and
                // getOkResponse read file.
                download = getDownloadURL(downloadContent);
                // The socket exceptions are caught before IOException because they are its
                // subclasses. Only SocketException maps to the unstable-network message; both
                // timeouts count as a plain failure.
                try {
                    if (file != null) {
                        fileName = file.getName();
                    }
                    getOkResponse(file, download);
                } catch (ConnectTimeoutException e) {
                    handler.sendEmptyMessage(4);
                    e.printStackTrace();
                } catch (SocketTimeoutException e) {
                    handler.sendEmptyMessage(4);
                    e.printStackTrace();
                } catch (SocketException e) {
                    handler.sendEmptyMessage(MSG_SOCKET_FAILED);
                    e.printStackTrace();
                } catch (IOException e) {
                    handler.sendEmptyMessage(4);
                    e.printStackTrace();
                }
            }
        }.start();

        // Restart behaviour is whatever the base Service returns.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Instance wrapper over the static OkHttp download.
     */
    private void getOkResponse(File file, String download) throws IOException {

        getHttpResponse(file, download );
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sp = getSharedPreferences("download", 0);
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); // 初始化通知对象
        // One Notification object is changed and re-posted for every state, so flags and texts set
        // in one case carry into later ones.
        noti = new Notification(android.R.drawable.ic_menu_upload, "下载提示", System.currentTimeMillis());
        noti.flags = Notification.FLAG_NO_CLEAR; // 消息不可清除
        noti.defaults = Notification.DEFAULT_LIGHTS;
        noti.contentView = new RemoteViews(getPackageName(), R.layout.layout_noti); // 初始化通知栏中的视图
        // Handles every download state on the main thread and, after the switch, posts one
        // DownloadEvent, including for unmatched codes, where no status is set here.
        handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                SinoLog.i("handleMessage: ---" + msg.what);
                DownloadEvent downloadEvent = new DownloadEvent();
                switch (msg.what) {
                    case MSG_TAG_DOWNLOAD_STARTED:
                        downloadEvent.setDownloadStauts(DOWNLOAD_START);
                        Toast.makeText(getApplicationContext(), "开始下载更新...", Toast.LENGTH_LONG).show();
                        noti.contentView.setTextViewText(R.id.tvName_Noti, fileName);
                        noti.contentView.setTextViewText(R.id.tvProgress_Noti, formatFileLength(0));
                        noti.contentView.setTextViewText(R.id.tvFileLength_Noti, formatFileLength(fileLength));
                        apkLength = formatFileLength(fileLength);
                        noti.contentView.setProgressBar(R.id.progressBar1, fileLength, 0, false);
                        manager.notify(NOTI_DOWNLOAD, noti);
                        break;
                    case MSG_TAG_FILE_EXISTS:
                        Toast.makeText(getApplicationContext(), "下载的更新文件已存在！", Toast.LENGTH_LONG).show();
                        downloadEvent.setDownloadStauts(DOWNLOAD_NO_NEED);
                        break;
                    case MSG_TAG_DOWNLOAD_SUCCESSED:
                        // Patch mode needs a merge before installing. Copying and merging read and
                        // write whole APK files, so they run on a new thread, and installation is
                        // triggered later through patchHandler.
                        if (urlUpdate.endsWith(".patch")) {
                            noti.contentView.setTextViewText(R.id.tvName_Noti, fileName + "下载成功,合成中...");
                            noti.flags = Notification.FLAG_AUTO_CANCEL; // 消息可清除
                            manager.notify(NOTI_DOWNLOAD, noti);
                            new Thread() {
                                @Override
                                public void run() {
                                    // copyFile2 must finish first because mixPatch reads
                                    // easyrecordOld.apk as the merge base.
                                    copyFile2();
                                    mixPatch(md5); // 合成成功后通知APK安装
                                }
                            }.start();

                        } else {
                            noti.contentView.setTextViewText(R.id.tvName_Noti, fileName + "下载成功");
                            noti.flags = Notification.FLAG_AUTO_CANCEL; // 消息可清除
                            manager.notify(NOTI_DOWNLOAD, noti);
                            installApk(); // 通知APK安装
                        }
                        // Success is reported once the download completes, before any patch merge
                        // has finished.
                        downloadEvent.setDownloadStauts(DOWNLOAD_SUCCESS);
                        break;
                    case MSG_TAG_DOWNLOAD_FAILED:
                        downloadEvent.setDownloadStauts(DOWNLOAD_FAIL);
                        Toast.makeText(getApplicationContext(), "下载失败！", Toast.LENGTH_LONG).show();
                        noti.contentView.setTextViewText(R.id.tvName_Noti, fileName + "下载失败");
                        noti.flags = Notification.FLAG_AUTO_CANCEL; // 消息可清除
                        manager.notify(NOTI_DOWNLOAD, noti);
                        // Failure ends the service here, while the success path stops it inside
                        // installApk.
                        stopSelf();
                        break;
                    case MSG_TAG_CURRENT_PROGRESS:
                        downloadEvent.setDownloadStauts(DOWNLOAD_START);
                        // The bar maximum stays at fileLength from the start message, so arg1
                        // fills it in proportion.
                        noti.contentView.setTextViewText(R.id.tvProgress_Noti, formatFileLength(msg.arg1));
                        dowload = formatFileLength(msg.arg1);
                        noti.contentView.setProgressBar(R.id.progressBar1, fileLength, msg.arg1, false);
                        // 发出该通知
                        manager.notify(NOTI_DOWNLOAD, noti);
                        break;
                    case MSG_REQUEST_FAIL:
                        downloadEvent.setDownloadStauts(DOWNLOAD_NO_NEED);
                        noti.contentView.setTextViewText(R.id.tvName_Noti, "未找到下载资源");
                        noti.flags = Notification.FLAG_AUTO_CANCEL;
                        // A maximum and progress of 0 leave the bar empty.
                        noti.contentView.setProgressBar(R.id.progressBar1, 0, 0, false);
                        manager.notify(NOTI_DOWNLOAD, noti); // 发送通知
                        stopSelf();
                        break;
                    case MSG_SOCKET_FAILED:
                        downloadEvent.setDownloadStauts(DOWNLOAD_NO_NEED);
                        noti.contentView.setTextViewText(R.id.tvName_Noti, "网络不稳定，easyrecord下载失败");
                        // 8 is View.GONE, which hides the progress bar.
                        noti.contentView.setViewVisibility(R.id.progressBar1, 8);
                        noti.flags = Notification.FLAG_AUTO_CANCEL;
                        manager.notify(NOTI_DOWNLOAD, noti); // 更新通知
                        stopSelf();
                        break;
                    default:
                        break;
                }
                EventBus.getDefault().post(downloadEvent);
            }
        };
        //用于增量包的合成回调
        patchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_INSTALL_BY_PATCH) {
                    installApk(); // 通知APK安装
                }
            }
        };
    }

    /**
     * 安装APK文件
     */
    private void installApk() {
        // Removes the base copy and the patch, then opens the system installer on easyrecord.apk,
        // which holds either the downloaded full APK or the merged result. deleteFile skips paths
        // that do not exist, so after a full download these deletions do nothing.
        SinoLog.i("updater", "installApk: ---");
        File oldFile = new File(sd + "/" + "easyrecordOld.apk");
        File patch = new File(sd + "/" + app + "_to_" + newAppVersion + ".patch");
        deleteFile(oldFile);
        deleteFile(patch);
        String apkPath = Environment.getExternalStorageDirectory() + "/easyrecord.apk";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a service context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android N a content Uri from FileProvider with read permission is used, because
        // file Uris cannot be passed to other apps there; older versions take the file Uri
        // directly. The authority must match the provider declared with the .fileprovider suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(apkPath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(apkPath));
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
        stopSelf();
    }


    /**
     * 将文件大小转换
     */
    private String formatFileLength(long fileLength) {
        // Gives the localized, human-readable size used in the notification texts.
        return Formatter.formatFileSize(this, fileLength);
    }

    /**
     * The parameter is not read. The address returned is the downloadAdd entry of the dowloadApk
     * preferences, or the text null when that entry is absent. As a side effect, file is set to
     * the patch path or to easyrecord.apk, depending on urlUpdate's suffix.
     */
    private String getDownloadURL(String downloadContent) {

        String hostAddr = null;
        try {
            SharedPreferences sp = getSharedPreferences("dowloadApk", 0);
            hostAddr = sp.getString("downloadAdd", "null");
            if (urlUpdate.endsWith(".patch")) {
                file = new File(Environment.getExternalStorageDirectory()
                        + File.separator + app + "_to_" + newAppVersion + ".patch");
            } else {
                file = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "easyrecord.apk");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("抛异常");
            new HashMap<String, Object>();
            ex.printStackTrace();
        }
        return hostAddr;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /*
     * 合成apk：旧安装包 + 增量包 -> 新apk
     */
    private void mixPatch(String md5) {

        // These paths must match those built in getDownloadURL and installApk. If DiffTool throws
        // anything, the failure message goes to handler instead of the install message to
        // patchHandler.
        String apk = sd + "/" + "easyrecordOld.apk";
        String patch = sd + "/" + app + "_to_" + newAppVersion + ".patch";
        String newApk = sd + "/easyrecord.apk";
        try {
            DiffTool.mergeApk(apk, patch, newApk, md5);
            System.out.println("md5++++++++" + md5);
            patchHandler.sendEmptyMessage(MSG_INSTALL_BY_PATCH); // 通知APK安装
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_TAG_DOWNLOAD_FAILED);
        }
    }

    /**
     * 将当前安装包一次性读入后复制为 easyrecordOld.apk
     */
    private void copyFile() {
        // Reads the installed APK at getPackageResourcePath into one array sized to the file
        // length and writes it out as easyrecordOld.apk; errors are only logged.
        InputStream inStream = null;
        OutputStream fs = null;

        try {
            //apk文件的源路径
            String path = getPackageResourcePath();

            File InputFile = new File(path);

            File OutputFile = new File(sd + "/" + "easyrecordOld.apk");

            inStream = new FileInputStream(InputFile); //读入原文件
            fs = new FileOutputStream(OutputFile);

            byte[] bt = new byte[(int) InputFile.length()];
            inStream.read(bt);
            fs.write(bt);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * 介绍：copy apk文件，将当前安装包分块复制为 easyrecordOld.apk
     */
    private void copyFile2() {
        // Does the same copy as copyFile but in 100 KB blocks, so memory use does not grow with
        // the APK size; errors are only logged.
        SinoLog.i("updater", "copyFile2: ----");
        InputStream fs = null;
        OutputStream ops = null;
        try {
            int byteread = 0; // 读取的字节数
            String path = getPackageResourcePath(); //apk文件的源路径
            File InputFile = new File(path);
            File OutputFile = new File(sd + "/" + "easyrecordOld.apk");

            fs = new FileInputStream(InputFile); //读入原文件
            ops = new FileOutputStream(OutputFile);
            byte[] buffer = new byte[1024 * 100];

            while ((byteread = fs.read(buffer)) != -1) {

                ops.write(buffer, 0, byteread);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ops != null) {
                try {
                    ops.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除文件
     */
    public void deleteFile(File file) {
        // Deletes a file, or a directory after recursively deleting its contents, since a
        // directory must be empty before it can be deleted; paths that do not exist are ignored.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }
}
