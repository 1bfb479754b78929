/*
 * Reads the current operator's rows from the local lscont table and turns them into list beans for
 * three lists: not uploaded, uploading and uploaded. For the first two lists, each row is
 * completed with lookups in lsrecord (the video record's storage flag, file path and duration) and
 * lsappnt (applicant name), and the file's size is measured on disk. Every caller shares one
 * instance through getInstance. Each query method creates its own ExeSQL and LSContDB objects, so
 * no state is kept between calls.
 */
package com.sylarix.cs.ui.watch.list.model;

import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.model.net.HttpObserver;
import com.sylarix.cs.common.model.net.RetrofitUtil;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.lis.schema.LSContSchema;
import com.sylarix.cs.lis.vschema.LSContSet;
import com.sylarix.cs.ui.watch.list.tencent.ListItemBean;
import com.sylarix.cs.ui.watch.list.tencent.ListItemFinishBean;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.ExeSQL;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContReModel {

    private ContReModel() {

    }

    /**
     * The JVM initializes this holder class only once, on the first getInstance call, so every
     * caller gets the same instance without explicit locking.
     */
    private static class SingletonHolder {
        private static final ContReModel instance = new ContReModel();
    }

    public static ContReModel getInstance() {
        return SingletonHolder.instance;
    }

    public List<ListItemBean> getNouploadFromDb() {
        ExeSQL exeSQL = new ExeSQL();
        LSContDB LSContDB = new LSContDB();
        // Keeps rows whose isdone is '0' or 'P', or whose remark2 is 'N', then drops any row whose
        // isdone is 'U'. A row with remark2 'N' and a NULL isdone is also dropped, because the !=
        // comparison is not true for NULL in SQL.
        LSContSet query = LSContDB.executeQuery("select * from lscont where operator='" + Constants.Operator + "' and (isdone='0' or isdone='P' or remark2='N')  and isdone !='U'");
        List<ListItemBean> list = new ArrayList<>();
        if (query != null && query.size() > 0) {
            // The set is indexed from 1, so the loop runs from 1 to size() inclusive.
            for (int i = 1; i <= query.size(); i++) {
                LSContSchema lsContSchema = query.get(i);
                ListItemBean bean = changeToBean(exeSQL, lsContSchema);
                list.add(bean);
            }
        }
        return list;
    }

    private ListItemBean changeToBean(ExeSQL exeSQL, LSContSchema lsContSchema) {
        // Copies the lscont columns straight across; remark1 becomes the upload count and remark2
        // is passed through unchanged.
        ListItemBean bean = new ListItemBean();
        bean.setBusiNum(lsContSchema.getBusiNum());
        bean.setMakeDate(lsContSchema.getMakeDate());
        bean.setOperator(lsContSchema.getOperator());
        bean.setContId(lsContSchema.getContId());
        bean.setState(lsContSchema.getState());
        bean.setUploadTimes(lsContSchema.getremark1());
        bean.setRemark2(lsContSchema.getremark2());

        // Each of these four lookups is a separate query keyed by the contract id; the first three
        // all read the lsrecord row whose OperationType is 'video'.
        String isLocal = exeSQL.getOneValue("select islocal from lsrecord where contid='" + lsContSchema.getContId() + "' and OperationType='video'");
        String filePath = exeSQL.getOneValue("select filepath from lsrecord where contid='" + lsContSchema.getContId() + "' and OperationType='video'");
        String duration = exeSQL.getOneValue("select recordduration from lsrecord where contid='" + lsContSchema.getContId() + "' and OperationType='video'");
        String appntname = exeSQL.getOneValue("select appntname from lsappnt where contno='" + lsContSchema.getContId() + "'");

        bean.setAppntName(appntname);
        // The raw file path and the duration in seconds are turned into display strings by
        // checkFile and getTimeing before they are stored.
        bean.setFileSize(checkFile(filePath));
        bean.setVideoDuration(getTimeing(duration));
        bean.setIsLocal(isLocal);
        bean.setIsDone(lsContSchema.getIsDone());
        // The numbered remark columns carry the bank (remark6), manager (remark4), site (remark7)
        // and work type (remark8) codes.
        bean.setBankCode(lsContSchema.getremark6());
        bean.setMangerCode(lsContSchema.getremark4());
        bean.setSiteCode(lsContSchema.getremark7());
        bean.setWorkType(lsContSchema.getremark8());
        bean.setRiskType(lsContSchema.getRiskType());
        return bean;
    }

    /*
    时长为 空 时长为零  时长 为 秒  时长为 分
     */
    private String getTimeing(String time) {
        // An empty string, 0 and -1 all give "0分". Below 60 the value is shown in seconds,
        // otherwise in whole minutes. A non-numeric value makes Integer.parseInt throw.
        if ("".equals(time)) {
            return "0分";
        } else {
            int tmp = Integer.parseInt(time);
            if ((tmp == 0) || (-1 == tmp)) {
                return "0分";
            }
            if (tmp < 60) {
                return tmp + "秒";
            } else {
                // Integer division drops the leftover seconds, so 125 seconds becomes 2 and is
                // shown as "2分".
                tmp = tmp / 60;

                return tmp + "分";
            }
        }
    }

    /*
   依次查找原文件、.d、.c
   哪个先存在就用哪个计算文件大小
    */
    private String checkFile(String path) {
        // The first of the three candidates that exists and is a regular file is measured. If none
        // matches, or opening or reading the file fails, the result stays "0B".
        File fo = new File(path);
        File fd = new File(path + ".d");
        File fc = new File(path + ".c");
        String filesize = "0B";
        File f = null;
        FileChannel fc1 = null;
        try {
            if (fo.exists() && fo.isFile()) {
                f = fo;
            } else if (fd.exists() && fd.isFile()) {
                f = fd;
            } else if (fc.exists() && fc.isFile()) {
                f = fc;
            }
            if (f != null) {
                FileInputStream fis = new FileInputStream(f);
                fc1 = fis.getChannel();
                // The channel's size in bytes is formatted for display by
                // CommonUtils.getPrintSize.
                filesize = CommonUtils.getPrintSize(fc1.size());
                return filesize;
            } else {
                return filesize;
            }
        } catch (FileNotFoundException e) {
            filesize = "0B";
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both the return path and the exception paths, so the channel is released
            // whenever it was opened; a failure while closing is ignored.
            if (fc1 != null) {
                try {
                    fc1.close();
                } catch (IOException e) {
                }
            }
        }
        return filesize;
    }

    public List<ListItemFinishBean> getUploadedFromDb() {
        // Lists the operator's rows with isdone '1', mapped through changeToFinishBean rather than
        // changeToBean.
        List<ListItemFinishBean> list = new ArrayList<>();
        ExeSQL exeSQL = new ExeSQL();
        LSContDB LSContDB = new LSContDB();
        LSContSet query = LSContDB.executeQuery("select * from lscont where operator='" + Constants.Operator + "' and isdone='1'");
        if (query != null && query.size() > 0) {
            for (int i = 1; i <= query.size(); i++) {
                LSContSchema lsContSchema = query.get(i);
                ListItemFinishBean bean = changeToFinishBean(exeSQL, lsContSchema);
                list.add(bean);
            }
        }
        return list;
    }

    private ListItemFinishBean changeToFinishBean(ExeSQL exeSQL, LSContSchema lsContSchema) {
        ListItemFinishBean bean = new ListItemFinishBean();

        return bean;
    }

    public void getUploadedFromServer(Date date, int page, HttpObserver<List<ListItemFinishBean>> httpObserver) {
        RetrofitUtil.getApiService().requestUploaded(date, page);
    }

    public List<ListItemBean> getUploadingFromDb() {
        ExeSQL exeSQL = new ExeSQL();
        LSContDB LSContDB = new LSContDB();
        // Rows with isdone 'U' or 'E' make up the uploading list; they use the same bean mapping
        // as the not-uploaded list.
        LSContSet query = LSContDB.executeQuery("select * from lscont where operator='" + Constants.Operator + "' and (isdone ='U' or isdone='E')");
        List<ListItemBean> list = new ArrayList<>();
        if (query != null && query.size() > 0) {
            for (int i = 1; i <= query.size(); i++) {
                LSContSchema lsContSchema = query.get(i);
                ListItemBean bean = changeToBean(exeSQL, lsContSchema);
                list.add(bean);
            }
        }
        return list;
    }

}
