/*
 * Uploads one contract's recorded media to a server. The public uploadFile(String) reuses the zip
 * path stored in lscont for the current operator, or encrypts and zips the media folder and
 * records the new path. It then calls the private uploadFile, which sends a header over a socket
 * on port 8787. The server replies with a resume offset, the rest of the file is streamed with
 * progress callbacks, and the final reply is read. On a Y reply the zip and its media folder are
 * deleted and the row is marked done.
 */
package com.sylarix.cs.ui.watch.list.socket;

import android.content.Context;
import android.database.DatabaseUtils;

import com.sylarix.cs.common.Constants;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.ExeSQL;
import com.sylarix.cs.utils.HttpCommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.Socket;

public class FileUpLoad {
    private OnProgressUpdateListener onProgressUpdateListener = null;
    private Context mContext;

    public FileUpLoad() {
    }

    public FileUpLoad(Context context) {
        mContext = context;
    }

    /**
     * DatabaseUtils.sqlEscapeString wraps the text in single quotes and doubles inner quotes, so
     * O'Brien becomes 'O''Brien'; a null value becomes the quoted text null.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * For contId 123, files under <media>/VideoRecorder/123 are encrypted in place and then packed
     * into <media>/VideoRecorder/123.zip, whose path is returned.
     */
    private String zipFiles(String contId) throws IOException {
        String ContFilePath = CommonUtils.getMediaFolderPath(mContext) + File.separator + "VideoRecorder" + File.separator + contId;

        CommonUtils.encryptFilesForUpload(ContFilePath);//加密

        String uploadFilePath = CommonUtils.getMediaFolderPath(mContext) + File.separator + "VideoRecorder" + File.separator;
        // 设置ZIP文件名称
        CommonUtils.zip(uploadFilePath + contId + ".zip", new File(ContFilePath));
        return uploadFilePath + contId + ".zip";
    }

    /**
     * 根据contId取得压缩文件（contId.zip），没有则先压缩，再通过socket连接上传到服务器
     *
     * @throws IOException
     */
    public boolean uploadFile(String contid) throws IOException {
        ExeSQL e = new ExeSQL();
        File uploadFile = null;
        String sql = "select filepath from lscont where contid="+sqlLiteral(contid)+" and operator="+sqlLiteral(Constants.Operator);
        String filepath = e.getOneValue(sql);
        // A stored path is reused only if that file still exists. A missing file or an empty path
        // means the folder is zipped again and the row updated, so the zip is always rebuilt from
        // the current folder.
        if(filepath!=null&&!filepath.equals("")){
            uploadFile = new File(filepath);//已经压缩了，不需要再次压缩
            if(!uploadFile.exists()){
                //还没压缩
                String zipPath = zipFiles(contid);
                sql = "update lscont set filepath="+sqlLiteral(zipPath)+" where contid="+sqlLiteral(contid)+" and operator="+ sqlLiteral(Constants.Operator);
                e.execUpdateSQL(sql);
                uploadFile = new File(zipPath);
            }
        }
        else{
            //还没压缩
            String zipPath = zipFiles(contid);
            sql = "update lscont set filepath="+sqlLiteral(zipPath)+" where contid="+sqlLiteral(contid)+" and operator="+ sqlLiteral(Constants.Operator);
            e.execUpdateSQL(sql);
            uploadFile = new File(zipPath);
        }
        boolean isUploaded = uploadFile(uploadFile,contid);
        return isUploaded;
    }

    /**
     * 上传文件核心逻辑实现
     *
     * @param uploadFile
     * @throws IOException
     */
    private boolean uploadFile(File uploadFile,String contId) throws IOException {
        OutputStream outToServer = null;
        Socket socket = null;
        RandomAccessFile fileOutStream = null;
        PushbackInputStream inStream = null;
        boolean isUploaded = false; // 上传状态，默认未上传成功false

        try {
            // 向服务器端发送head头，取得服务器上已经上传的位置
            // 定义连接信息head为：Content-Length=filelength;filename=filename;sourceid=contId;md5=md5(uploadFile)
            String head = "Content-Length=" + uploadFile.length() + ";filename="
                    + uploadFile.getName() + ";sourceid=" + contId + ";md5="
                    + CommonUtils.getMd5ByFile(uploadFile) + "\r\n";
            // 文件上传的服务器

            socket = new Socket(HttpCommonUtils.getIpbyproperties4socket(mContext), 8787);
            // 定义OutputStream输出流用来发送connect命令
            outToServer = socket.getOutputStream();
            // 将文件事先head信息发往服务器，这样才能让服务器端的socket输入流客户端接收到
            outToServer.write(head.getBytes());

            inStream = new PushbackInputStream(socket.getInputStream());
            // 到服务器读取之前已经上传过的位置点
            String response = CommonUtils.readLine(inStream);
            // The reply needs at least two ;-separated fields, and the value after = in the second
            // is the resume offset. For a reply such as a=7;b=2048, sending starts at byte 2048. A
            // shorter or non-numeric reply throws and is caught, leaving the result false.
            String[] items = response.split(";");
            String responseid = items[0].substring(items[0].indexOf("=") + 1);
            String position = items[1].substring(items[1].indexOf("=") + 1);

            fileOutStream = new RandomAccessFile(uploadFile, "r");
            fileOutStream.seek(Integer.valueOf(position)); // 跳到代表已经上传的位置

            byte[] buffer = new byte[1024];
            int len = -1;
            // The counter starts at the resume offset, so progress counts bytes sent earlier. For
            // a 4096-byte file resumed at 2048, the first 1024-byte block reports 75.0.
            int length = Integer.valueOf(position);
            while ((len = fileOutStream.read(buffer)) != -1) {
                // 从文件中读取数据并累计上传的数据长度（读取文件断电续传点开始）
                outToServer.write(buffer, 0, len); // 发送数据
                length += len; // 累加已上传数据的长度
                if (onProgressUpdateListener != null) {
                    // 更新上传进度
                    onProgressUpdateListener.onProgressUpdate((float) length
                            / (float) uploadFile.length() * 100);
                }
            }

            // After the last block the server answers with a second line; only the exact text Y
            // after its first = counts as success.
            inStream = new PushbackInputStream(socket.getInputStream());
            // 读取服务器返回的上传结果
            response = CommonUtils.readLine(inStream);
            // 通过responseid的值来判断服务器返回的是Y还是N
            responseid = response.substring(response.indexOf("=") + 1);

            if (responseid.equals("Y")) {
                isUploaded = true;
            } else {
                isUploaded = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutStream != null) {
                    fileOutStream.close();
                }
                if (outToServer != null) {
                    outToServer.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
                safeClose(socket); // 调用safeClose安全关闭socket连接
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
            // Cleanup runs only after a confirmed upload: the zip and the contract's media folder
            // are deleted and isdone is set to 1 for that contract id.
            if (isUploaded == true) {
                uploadFile.delete();
                File file = new File(CommonUtils.getMediaFolderPath(mContext) + File.separator + "VideoRecorder" + File.separator + contId);
                //先删除此目录下的文件
                CommonUtils.RecursionDeleteFile(file);

                //改ISDONE标志位为1,表示已经上传完成
                ExeSQL e = new ExeSQL();
                String sql = "update lscont set isdone='1' where contid="+sqlLiteral(contId);
                e.execUpdateSQL(sql);
            }
            return isUploaded;

    }



    /**
     * @Method: safeClose
     * @Description: 关闭Socket连接
     */
    public void safeClose(Socket socket) {
        // Closes only a non-null socket that is still open; a close failure is printed, not
        // thrown.
        if (socket != null && socket.isClosed() == false) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener receives percentages from 0 to 100 after every block written; without one, no
     * progress is reported.
     */
    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        onProgressUpdateListener = listener;
    }

    // 回调函数，用于设置监听
    public interface OnProgressUpdateListener {
        public void onProgressUpdate(float percent);
    }

}
