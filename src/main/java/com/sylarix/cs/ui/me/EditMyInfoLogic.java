/*
 * Edits the user's profile and head image on the server and in a local disk cache. Each outcome
 * goes to the caller's Handler as a Message with a what code and an obj text. updateUserData posts
 * the profile fields and, on success with a non-empty file path, goes on to uploadHeadImg, so the
 * one Handler may get the result of either request. A successful upload stores the returned image
 * name in the local record and copies the picked file into the shared head-image DiskLruCache,
 * which getBitmapFromCache reads and downLoadHeadAndSave2Cache fills. saveNewHeadImgFile rewrites
 * a picked file in place as a scaled, rotated bitmap.
 */
package com.sylarix.cs.ui.me;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.jakewharton.disklrucache.DiskLruCache;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.netIntf.HttpEnum;
import com.sylarix.cs.common.netIntf.HttpMsgHandleIntf;
import com.sylarix.cs.common.netIntf.HttpSendMessage;
import com.sylarix.cs.lis.db.LSUserDB;
import com.sylarix.cs.utils.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditMyInfoLogic {
    /**
     * Context passed to HttpSendMessage.getInstance for every request made here.
     */
    private Context mContext;

    public EditMyInfoLogic(Context context) {
        this.mContext = context;
    }

    /**
     * 更新用户信息，成功后若有头像文件则继续上传头像
     */
    public void updateUserData(final Handler handler, final LSUserDB lsUserDB, final File file) throws JSONException {
        // Reply handler: what 1000 when the update succeeds and no head image is pending, 2000
        // with the server's messages on a refusal, 3000 when the reply is not the expected JSON,
        // and 4000 on a network failure. When a file is pending, nothing is sent here;
        // uploadHeadImg sends the final message instead.
        HttpMsgHandleIntf httpMsgHandleIntf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object object) {
                Message msg = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // getString throws JSONException when "success" is missing, which leads to the
                    // 3000 branch. The value is compared as text, so a boolean true and the string
                    // "true" both pass.
                    if (jsonObject.getString("success").equals("true")) {
                        // An empty path means no upload, so the 1000 message is sent here rather
                        // than by uploadHeadImg.
                        if (!file.getPath().equals("")) {
                            uploadHeadImg(handler, lsUserDB, file);
                        } else {
                            msg.what = 1000;
                            msg.obj = "";
                            handler.sendMessage(msg);
                        }
                    } else {
                        JSONArray errorArray = jsonObject.getJSONArray("messages");
                        StringBuffer returnMsg = new StringBuffer();
                        // A lone "null" entry has no usable text, so a generic message replaces
                        // it. Otherwise each entry is followed by a newline: ["a","b"] gives "a\nb\n".
                        if (errorArray.length() == 1 && "null".equals(errorArray.get(0).toString())) {
                            returnMsg.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < errorArray.length(); i++) {
                                returnMsg.append(errorArray.get(i) + "\n");
                            }
                        }
                        msg.what = 2000;
                        msg.obj = returnMsg.toString();
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // Reached when the reply is not JSON or lacks the success or messages field.
                    msg.what = 3000;
                    msg.obj = "服务器端返回错误。";
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void ErroHandle(String msg) {
                // The ErroHandle argument is ignored; the caller always gets the same fixed text
                // with what 4000.
                Message message = new Message();
                message.what = 4000;
                message.obj = "请检查当前网络情况并重试";
                handler.sendMessage(message);
            }
        };
        // The request body is built from the local user record. put can throw JSONException, which
        // leaves this method, because only the callback catches it.
        JSONObject param = new JSONObject();
        param.put("cciaNo", lsUserDB.getCCIANo());
        param.put("isecNo", lsUserDB.getISECNo());
        param.put("isecDate", lsUserDB.getISECDate());
        param.put("name", lsUserDB.getName());
        param.put("sex", lsUserDB.getSex());
        param.put("channel", lsUserDB.getChannel());
        param.put("role", lsUserDB.getModifyTime());
        // The shared instance is configured through setters, so the handler, interface flag and
        // params are all set before send starts the request.
        HttpSendMessage httpSendMessage = HttpSendMessage.getInstance(mContext);
        httpSendMessage.setMsgHandle(httpMsgHandleIntf);
        httpSendMessage.setFlagV(HttpEnum.INTF_UPDATEUSERINFO.toString());
        httpSendMessage.setParam(param);
        httpSendMessage.send();
    }

    /**
     * 上传头像图片
     */
    public void uploadHeadImg(final Handler handler, final LSUserDB lsUserDB, final File file) {
        // Uses the same what codes as updateUserData's handler. On success the steps run in this
        // order: record update, cache write, flush, deleting the picked file, then the 1000
        // message.
        HttpMsgHandleIntf httpMsgHandleIntf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object object) {
                Message msg = new Message();
                InputStream is = null;
                OutputStream outputStream = null;
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // The image name returned by the server is saved to the local record first.
                    // The picked file is then copied into the disk cache under the key the head
                    // image is read with, so the new head shows without downloading it.
                    if (jsonObject.getString("success").equals("true")) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        lsUserDB.setHeadImg(dataObj.getString("headImg"));
                        lsUserDB.update();
                        // The cache key is the decimal hashCode of the stored image name; a name
                        // hashing to -42 gives the key "-42". Any reader must derive its key the
                        // same way to find this entry.
                        DiskLruCache mDiskLruCache = Constants.mHeadImgDiskLruCache;
                        // 创建缓存目录并获取操作对象
                        DiskLruCache.Editor editor = mDiskLruCache.edit("" + lsUserDB.getHeadImg().hashCode());

                        // edit returns null while another edit of the same key is open. The write
                        // is then skipped, but the file is still deleted and success is still
                        // reported.
                        if (editor != null) {
                            // 根据写入流以读取二进制数据的为输出流
                            outputStream = editor.newOutputStream(0);

                            try {
                                is = new FileInputStream(file);
                                CommonUtils.writeFileToSD(is, outputStream);
                            } catch (IOException e) {
                                // abort discards the partial entry so a half-written image is
                                // never read. Rethrowing sends the 3000 message through the
                                // IOException catch below.
                                editor.abort();
                                throw e;
                            }

                            // 提交写入操作
                            editor.commit();
                        }
                        mDiskLruCache.flush();
                        // The picked file is removed only after its bytes reach the cache; on the
                        // failure paths it stays on disk.
                        file.delete();

                        msg.what = 1000;
                        msg.obj = "";
                        handler.sendMessage(msg);
                    } else {
                        JSONArray errorArray = jsonObject.getJSONArray("messages");
                        StringBuffer returnMsg = new StringBuffer();
                        if (errorArray.length() == 1 && "null".equals(errorArray.get(0).toString())) {
                            returnMsg.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < errorArray.length(); i++) {
                                returnMsg.append(errorArray.get(i) + "\n");
                            }
                        }
                        msg.what = 2000;
                        msg.obj = returnMsg.toString();
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    msg.what = 3000;
                    msg.obj = "服务器端返回错误。";
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    msg.what = 3000;
                    msg.obj = "服务器端返回错误。";
                    handler.sendMessage(msg);
                } finally {
                    // Closes whatever was opened even when the cache write threw. A close failure
                    // is only logged, after the Handler message was already sent.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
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
        // sendFile posts the file itself; unlike updateUserData, no JSON params are set.
        HttpSendMessage httpSendMessage = HttpSendMessage.getInstance(mContext);
        httpSendMessage.setMsgHandle(httpMsgHandleIntf);
        httpSendMessage.setFlagV(HttpEnum.INTF_UPDATEHEADIMG.toString());
        httpSendMessage.sendFile(file);
    }

    /**
     * 从本地数据库获取要编辑的数据
     *
     * @return true:获取成功 false:获取失败
     */
    public boolean getDataFromDB(LSUserDB lsUserDB) {
        // Loads the record of the operator in Constants.Operator into lsUserDB, and returns
        // getInfo's result as it is.
        lsUserDB.setUserID(Constants.Operator);
        Boolean bool = lsUserDB.getInfo();
        return bool;
    }


    /**
     * Decodes the file scaled through convertToBitmap with 200 and 200, rotates it by the angle
     * readPictureDegree reports, and overwrites the same file with the result. The rotated bitmap
     * is returned for display. Write failures are only logged, so the return value does not show
     * whether the file was rewritten.
     */
    public Bitmap saveNewHeadImgFile(File file) {
        Bitmap bitmap = null;
        int readPictureDegree = CommonUtils.readPictureDegree(file.getAbsolutePath());
        bitmap = CommonUtils.convertToBitmap(file.getAbsolutePath(), 200, 200);
        bitmap = CommonUtils.rotaingImageView(readPictureDegree, bitmap);
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            in = new BufferedInputStream(CommonUtils.Bitmap2IS(bitmap), 8192);
            out = new BufferedOutputStream(new FileOutputStream(file), 8192);
            int len;
            while ((len = in.read()) != -1) {
                out.write(len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing out flushes its buffer; without this the tail of the image would never
                // reach the file.
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Returns null when the key has no committed entry, and decodeStream also gives null for data
     * it cannot decode. The snapshot is closed in finally so its stream is released even if
     * decoding throws.
     */
    public Bitmap getBitmapFromCache(String key) throws IOException {
        Bitmap bitmap = null;

        DiskLruCache.Snapshot snapShot = Constants.mHeadImgDiskLruCache.get(key);
        if (snapShot != null) {
            // 读取磁盘缓存
            try {
                InputStream is = snapShot.getInputStream(0);
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                snapShot.close();
            }
        }
        return bitmap;
    }

    public void downLoadHeadAndSave2Cache(final Handler handler, final String key, String filePath) throws IOException {

        // The download reply arrives as a raw InputStream. It is written into the cache under key,
        // then read back and decoded, so the bitmap sent with what 1005 is whatever the cache
        // holds, or null if there is no entry.
        HttpMsgHandleIntf httpMsgHandleIntf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object object) {
                Message msg = new Message();
                Bitmap bitmap = null;
                InputStream input = (InputStream) object;
                DiskLruCache mDiskLruCache = Constants.mHeadImgDiskLruCache;
                try {
                    // 创建缓存目录并获取操作对象
                    DiskLruCache.Editor editor = mDiskLruCache.edit(key);

                    if (editor != null) {
                        // 根据写入流以读取二进制数据的为输出流
                        OutputStream outputStream = editor.newOutputStream(0);
                        try {
                            CommonUtils.writeFileToSD(input, outputStream);
                        } catch (IOException e) {
                            editor.abort();
                            throw e;
                        }
                        // 提交写入操作
                        editor.commit();
                    }
                    mDiskLruCache.flush();
                    // Reading back through a fresh snapshot means that a skipped write (null
                    // editor) still returns an earlier cached image if one exists.
                    DiskLruCache.Snapshot snapShot = Constants.mHeadImgDiskLruCache.get(key);
                    if (snapShot != null) {
                        try {
                            InputStream is = snapShot.getInputStream(0);
                            bitmap = BitmapFactory.decodeStream(is);
                        } finally {
                            snapShot.close();
                        }
                    }
                    msg.what = 1005;
                    msg.obj = bitmap;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    msg.what = 3000;
                    msg.obj = "服务器端返回错误。";
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void ErroHandle(String msg) {
                Message message = new Message();
                message.what = 4000;
                // Unlike the other handlers, this 4000 message carries an empty text.
                message.obj = "";
                handler.sendMessage(message);
            }
        };
        // filePath serves as the download URL; no interface flag is set for this request.
        HttpSendMessage httpSendMessage = HttpSendMessage.getInstance(mContext);
        httpSendMessage.setMsgHandle(httpMsgHandleIntf);
        httpSendMessage.setDownLoadFileUrl(filePath);
        httpSendMessage.downLoadFile();
    }
}
