/*
 * Loads the current operator's user record and serves head images from the shared disk cache in
 * Constants, downloading them on a miss. getBitmapFromCache decodes entry index 0 of a cache
 * snapshot. downLoadHeadAndSave2Cache registers a callback with the HttpSendMessage singleton and
 * then starts the download. On success the stream is written into the cache, flushed, read back
 * and posted as 1005. A write failure posts 3000, and a network error posts 4000 with empty text.
 */
package com.sylarix.cs.ui.me;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.jakewharton.disklrucache.DiskLruCache;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.netIntf.HttpMsgHandleIntf;
import com.sylarix.cs.common.netIntf.HttpSendMessage;
import com.sylarix.cs.lis.db.LSUserDB;
import com.sylarix.cs.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyInfoLogic {
	private Context mContext;

	public MyInfoLogic(Context context) {
		this.mContext = context;
	}

	public Bitmap getBitmapFromCache(String uuidKey) throws IOException {
		Bitmap bitmap = null;
		DiskLruCache.Snapshot snapShot = Constants.mHeadImgDiskLruCache.get(uuidKey);
		if (snapShot != null) {
			InputStream is = snapShot.getInputStream(0);
			bitmap = BitmapFactory.decodeStream(is);
			snapShot.close();
		}
		return bitmap;
	}

	public boolean getDataFromDB(LSUserDB lsUserDB) {
		// Looks the record up by the operator held in Constants, not by any value passed in.
		lsUserDB.setUserID(Constants.Operator);
		if (lsUserDB.getInfo()) {
			return true;
		} else {
			return false;
		}
	}

	public void downLoadHeadAndSave2Cache(final Handler handler, final String key,String headImg) throws IOException {
		HttpMsgHandleIntf httpMsgHandleIntf = new HttpMsgHandleIntf() {
			@Override
			public void SuccessHandle(Object result) {
				Message msg = new Message();
				InputStream Stream = (InputStream) result;
				DiskLruCache diskLruCache = Constants.mHeadImgDiskLruCache;
				OutputStream os = null;
				DiskLruCache.Editor editor = null;
				Bitmap bitmap = null;
				try {
					// edit returns null while another editor holds this key; the write is then
					// skipped but the stored entry is still read back.
					editor = diskLruCache.edit(key);
					if (editor != null) {
						os = editor.newOutputStream(0);
						CommonUtils.writeFileToSD(Stream,os);
						editor.commit();
						// Cleared after commit so the catch block never aborts an entry that is
						// already committed.
						editor = null;
					}
					diskLruCache.flush();
					DiskLruCache.Snapshot snapShot = Constants.mHeadImgDiskLruCache.get(key);
					if (snapShot != null) {
						InputStream is = snapShot.getInputStream(0);
						bitmap = BitmapFactory.decodeStream(is);
						snapShot.close();
					}
					// Posted even if no snapshot exists or decoding fails, in which case the
					// bitmap sent is null.
					msg.what = 1005;
					msg.obj = bitmap;
					handler.sendMessage(msg);
				} catch (IOException e) {
					if (editor != null) {
						try {
							editor.abort();
						} catch (IOException ignored) {
						}
					}
					msg.what = 3000;
					msg.obj = "服务器端返回错误。";
					handler.sendMessage(msg);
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

		HttpSendMessage sendFile = HttpSendMessage.getInstance(mContext);
		// The handler and URL are set on the shared instance right before downLoadFile, which uses
		// them.
		sendFile.setMsgHandle(httpMsgHandleIntf);
		sendFile.setDownLoadFileUrl(headImg);
		sendFile.downLoadFile();
	}
}
