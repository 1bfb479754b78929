/*
 * Process-wide entry point: init stores the context, CMSConfig and token-invalid listener, and
 * sets up the toast helper, the HTTP tool and the database. It then hands out a manager object for
 * each CMS feature. init must run before managers or CmsApi are used, because each manager gets
 * the listener stored at init time and CmsApi reads the endpoint through getCMSConfig.
 */
package com.drarara.cmskit.manage;

import android.content.Context;

import com.drarara.cmskit.db.DBManager;
import com.drarara.cmskit.http.HttpTool;
import com.drarara.cmskit.manage.download.YcoreDownloadManage;
import com.drarara.cmskit.manage.image.YcoreImageProcessManage;
import com.drarara.cmskit.manage.metainfo.YcoreMetaInfoManage;
import com.drarara.cmskit.manage.query.YcoreFileInfoManage;
import com.drarara.cmskit.manage.token.OnTokenInvalidListener;
import com.drarara.cmskit.manage.upload.YcoreBreakpointUploadManage;
import com.drarara.cmskit.manage.upload.YcoreCommonUploadManage;
import com.drarara.cmskit.util.DisplayToast;

/**
 * 需要先初始化
 *
 */
public class YcoreCMSClient {

    private static YcoreCMSClient instance = null;

    private Context mContext;

    private CMSConfig mCMSConfig;

    private OnTokenInvalidListener mOnTokenInvalidListener;

    /**
     * Creates the instance lazily on the first call; it holds nothing until init runs.
     */
    public static YcoreCMSClient getInstance() {
        if (instance == null) {
            instance = new YcoreCMSClient();
        }
        return instance;
    }


    /**
     * 初始化方法
     * 需要在全局Application中初始化
     *
     * @param context 上下文，建议传ApplicationContext
     */
    public void init(Context context, CMSConfig cmsConfig, OnTokenInvalidListener tokenInvalidListener) {
        this.mContext = context;
        this.mCMSConfig = cmsConfig;
        this.mOnTokenInvalidListener = tokenInvalidListener;
        //初始化吐司
        DisplayToast.getInstance().init(context);
        // 初始化请求工具类
        HttpTool.httpInit(context, 120 * 1000, false);
        // 注册数据库
        DBManager.getInstance();
    }

    public Context getContext() {
        if (mContext == null) {
            // Fails with an unmessaged NullPointerException instead of returning null when init
            // has not run.
            throw new NullPointerException();
        }
        return mContext;
    }

    /**
     * 通用上传
     */
    public YcoreCommonUploadManage initCommonUploadManage() {
        // Each call returns a new manager bound to the listener current at that moment; a later
        // init does not update managers already created.
        return new YcoreCommonUploadManage(mOnTokenInvalidListener);
    }

    /**
     * 断点上传
     */
    public YcoreBreakpointUploadManage initBreakpointUploadManage() {
        return new YcoreBreakpointUploadManage(mOnTokenInvalidListener);
    }

    /**
     * 下载
     */
    public YcoreDownloadManage initDownloadManage() {
        return new YcoreDownloadManage(mOnTokenInvalidListener);
    }


    /**
     * 图片处理
     */
    public YcoreImageProcessManage initImageProcessManage() {
        return new YcoreImageProcessManage(mOnTokenInvalidListener);
    }

    /**
     * 业务索引查询
     */
    public YcoreFileInfoManage initFileInfoManage() {
        return new YcoreFileInfoManage(mOnTokenInvalidListener);
    }

    /**
     * 业务索引修改
     */
    public YcoreMetaInfoManage initMetaInfoManage() {
        return new YcoreMetaInfoManage(mOnTokenInvalidListener);
    }


    /**
     * Returns null before init has been called.
     */
    public CMSConfig getCMSConfig() {
        return mCMSConfig;
    }
}
