/*
 * Data and network helpers for the profile screen: reading the user and organization records,
 * reading and filling the avatar disk cache in Constants.mHeadImgDiskLruCache, checking the app
 * version, and showing the update dialog. Each network call sets a callback on the HttpSendMessage
 * instance, then starts the request. The callbacks answer only by sending Messages: a bitmap under
 * 1005 or a caller-chosen code, 1003 or 1004 for the version result, 2000 for server messages,
 * 3000 for parse or IO failures, and 4000 for network errors. The cache methods expect
 * Constants.mHeadImgDiskLruCache to be open already.
 */
package com.sylarix.cs.ui.personinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.disklrucache.DiskLruCache;
import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.netIntf.HttpEnum;
import com.sylarix.cs.common.netIntf.HttpMsgHandleIntf;
import com.sylarix.cs.common.netIntf.HttpSendMessage;
import com.sylarix.cs.lis.db.LSOrganizationDB;
import com.sylarix.cs.lis.db.LSUserDB;
import com.sylarix.cs.login.DownLoadService;
import com.sylarix.cs.utils.CommonUtil;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoLogic {

    private Context mContext;

    public PersonInfoLogic(Context context) {
        mContext = context;
    }

    /**
     * 从缓存中获取 图像
     *
     * @param key
     * @return
     * @throws IOException
     */
    public Bitmap getBitmapFromCache(String key) throws IOException {

        // Returns null on a cache miss. Each entry holds one value at index 0, and the snapshot is
        // closed after decoding.
        Bitmap bitmap = null;

        DiskLruCache.Snapshot snapShot = Constants.mHeadImgDiskLruCache.get(key);
        if (snapShot != null) {
            InputStream is = snapShot.getInputStream(0);
            bitmap = BitmapFactory.decodeStream(is);
            snapShot.close();
        }

        return bitmap;
    }

    /**
     * Loads the user by Constants.Operator, then the organization by the user's comCode and
     * orgCode. Returns true only when both lookups succeed.
     */
    public boolean getDataFromDB(LSUserDB lsUserDB, LSOrganizationDB lsOrganizationDB) {
        boolean flag = false;
        lsUserDB.setUserID(Constants.Operator);
        if (lsUserDB.getInfo()) {
            lsOrganizationDB.setComCode(lsUserDB.getComCode());
            lsOrganizationDB.setOrgCode(lsUserDB.getOrgCode());
            if (lsOrganizationDB.getInfo()){
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 下载头像并存储到缓存
     *
     * @param key
     * @param url
     * @throws IOException
     */
    public void downLoadHeadAndSave2Cache(final Handler handler, final String key, String url) throws IOException {

        // Streams the response into the cache entry, then reads the entry back from the cache to
        // decode it, so the shown image is exactly what was stored.
        HttpMsgHandleIntf handleIntf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object obj) {
                Bitmap bitmap = null;

                Message message = new Message();
                InputStream inputStream = (InputStream) obj;
                DiskLruCache mDiskLruCache = Constants.mHeadImgDiskLruCache;
                try {
                    // edit returns null while the entry is being edited elsewhere; the write is
                    // skipped, but any existing snapshot is still read below.
                    DiskLruCache.Editor editor = mDiskLruCache.edit(key);
                    if (editor != null) {
                        OutputStream outputStream = editor.newOutputStream(0);
                        try {
                            CommonUtils.writeFileToSD(inputStream, outputStream);
                        } catch (IOException e) {
                            // Aborting drops the partial entry so a truncated file is never
                            // committed. The rethrow reaches the outer catch, which reports 3000.
                            editor.abort();
                            throw e;
                        }
                        editor.commit();
                    }

                    // Flushes the cache journal before reading the entry back.
                    mDiskLruCache.flush();
                    DiskLruCache.Snapshot snapShot = Constants.mHeadImgDiskLruCache.get(key);
                    if (snapShot != null) {
                        InputStream is = snapShot.getInputStream(0);
                        bitmap = BitmapFactory.decodeStream(is);
                        snapShot.close();
                    }

                    message.what = 1005;
                    message.obj = bitmap;
                    handler.sendMessage(message);


                } catch (IOException e) {

                    message.what = 3000;
                    message.obj = "服务器端返回错误。";
                    handler.sendMessage(message);
                }
            }

            @Override
            public void ErroHandle(String msg) {
                Message message = new Message();
                message.what = 4000;
                message.obj = "";
                handler.sendMessage(message);
            }
        };

        HttpSendMessage send = HttpSendMessage.getInstance(mContext);
        send.setMsgHandle(handleIntf);
        send.setDownLoadFileUrl(url);
        send.downLoadFile();
    }


    /**
     * 下载图像并存储到缓存
     *
     * @param key
     * @param url
     * @throws IOException
     */
    public void loadImageAndSave2Cache(final Handler handler, final String key, String url, final int messageWhat) throws IOException {

        HttpMsgHandleIntf handleIntf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object obj) {
                Bitmap bitmap = null;

                Message message = new Message();
                InputStream inputStream = (InputStream) obj;
                DiskLruCache mDiskLruCache = Constants.mHeadImgDiskLruCache;
                try {
                    DiskLruCache.Editor editor = mDiskLruCache.edit(key);
                    if (editor != null) {
                        OutputStream outputStream = editor.newOutputStream(0);
                        try {
                            CommonUtils.writeFileToSD(inputStream, outputStream);
                        } catch (IOException e) {
                            editor.abort();
                            throw e;
                        }
                        editor.commit();
                    }

                    mDiskLruCache.flush();
                    DiskLruCache.Snapshot snapShot = Constants.mHeadImgDiskLruCache.get(key);
                    if (snapShot != null) {
                        InputStream is = snapShot.getInputStream(0);
                        bitmap = BitmapFactory.decodeStream(is);
                        snapShot.close();
                    }

                    message.what = messageWhat;
                    message.obj = bitmap;
                    handler.sendMessage(message);


                } catch (IOException e) {

                    message.what = 3000;
                    message.obj = "服务器端返回错误。";
                    handler.sendMessage(message);
                }
            }

            @Override
            public void ErroHandle(String msg) {
                Message message = new Message();
                message.what = 4000;
                message.obj = "请检查当前网络情况并重试";
                handler.sendMessage(message);
            }
        };
        HttpSendMessage send = HttpSendMessage.getInstance(mContext);
        send.setMsgHandle(handleIntf);
        send.setDownLoadFileUrl(url);
        send.downLoadFile();
    }

    /**
     * 升级
     *
     * @param handler
     */
    public void uploadAppVersion(final Handler handler, Activity mContext) {

        HttpMsgHandleIntf updateAppVersionHandle = new HttpMsgHandleIntf() {

            @Override
            public void SuccessHandle(Object obj) {
                Message msg = new Message();
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    // success is compared as the string "true". data.message "1" means an update
                    // (1003 with the data object), "2" sends 1004 with no object, and any other
                    // value sends nothing.
                    if (json.getString("success").equals("true")) {

                        JSONObject jsonObject = json.getJSONObject("data");
                        if (jsonObject.getString("message").equals("1")) {
                            msg.what = 1003;
                            msg.obj = jsonObject;
                            handler.sendMessage(msg);
                            return;
                        } else if (jsonObject.getString("message").equals("2")) {
                            msg.what = 1004;
                            handler.sendMessage(msg);
                        }

                    } else {
                        JSONArray array = json.getJSONArray("messages");
                        StringBuffer buffer = new StringBuffer();
                        // A single "null" entry is replaced by a fixed text; otherwise every entry
                        // ends with a newline, so ["a","b"] becomes "a\nb\n".
                        if (array.length() == 1 && ("null").equals(array.get(0).toString())) {
                            buffer.append ("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                buffer.append(array.get(i) + "\n");
                            }
                        }
                        msg.what = 2000;
                        msg.obj = buffer.toString();
                        handler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    // Any missing key or malformed body ends here and is reported as 3000.
                    msg.what = 3000;
                    msg.obj = "服务器端返回错误。";
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void ErroHandle(String msg) {
                Message message = new Message();
                message.what = 4000;
                message.obj = "请检查当前网络情况并重试";
                handler.sendMessage(message);
            }
        };
        JSONObject content = new JSONObject();

        try {
            // The version comes from the app's properties; type and comCode are fixed values.
            content.put("versionId", CommonUtils.getAppVersionFromProperties(mContext));
            content.put("type", "android");
            content.put("comCode", 24001);
            HttpSendMessage send = HttpSendMessage.getInstance(mContext);
            send.setFlagV(HttpEnum.INTF_UPLOAD_APP_VERSION.toString());
            send.setMsgHandle(updateAppVersionHandle);
            send.setParam(content);
            send.send();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 升级逻辑
     *
     * @param object
     * @param mContext
     */
    public void updateOnline(JSONObject object, final Context mContext) {
        // Reads versionPath, md5, versionId and versionInfor. If any is missing, the JSONException
        // is caught and no dialog appears.
        String urlUpdate;
        final String md5;

        try {
            urlUpdate = object.getString("versionPath");
            md5 = object.getString("md5");
            final String newAppVersion = object.getString("versionId");
            String versionInfor = object.getString("versionInfor");

            // Stores the download URL under "downloadAdd" in the "dowloadApk" preferences before
            // the dialog is shown.
            SharedPreferences sp = mContext.getSharedPreferences("dowloadApk", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("downloadAdd", urlUpdate);
            edit.apply();

            LayoutInflater inflaterDl = LayoutInflater.from(mContext);
            View layout = inflaterDl.inflate(R.layout.dialog_update, null);
            TextView updateDeception = layout.findViewById(R.id.updateDeception);

            // Turns literal backslash-n pairs from the server into real line breaks, so "a\nb"
            // sent as four characters shows as two lines.
            String ver = versionInfor.replace("\\" + "n", "\n");
            updateDeception.setText(ver);

            new AlertDialog.Builder(mContext).setView(layout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent dowloadIntent = new Intent(mContext, DownLoadService.class);
                    // The MD5 is passed only for ".patch" URLs; full downloads start without it.
                    if (urlUpdate.endsWith(".patch")) {
                        dowloadIntent.putExtra("MD5", md5);
                    }
                    dowloadIntent.putExtra("url", urlUpdate);
                    dowloadIntent.putExtra("appVersion", CommonUtil.getVersionName());
                    dowloadIntent.putExtra("version", newAppVersion);
                    // Starts the download service, then shows a non-cancellable progress dialog.
                    // The dialog itself can be neither dismissed nor cancelled without confirming.
                    mContext.startService(dowloadIntent);
                    new ProgressDialog(mContext).setCancellable(false).setLabel("正在下载更新请稍后。。。").show();
                }
            }).setCancelable(false).show();
        } catch (JSONException e) {

        }
    }
}
