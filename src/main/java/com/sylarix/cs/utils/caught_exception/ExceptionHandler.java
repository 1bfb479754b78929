/*
 * Installs one process-wide handler for uncaught exceptions. It writes the stack trace to a
 * timestamped file under external storage, preceded by the last activity's class name and the
 * device info, and then passes the exception to whichever handler was installed before it. The
 * handler only takes effect after init is called. setActivity only changes the first line of later
 * reports.
 */
package com.sylarix.cs.utils.caught_exception;

import android.app.Activity;
import android.os.Environment;

import com.sylarix.cs.utils.CommonUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把异常写入 /sdcard/crash-easyRecord/，下次启动时由 LoginLogic.checkErrorFile 询问发送
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final ExceptionHandler INSTANCE = new ExceptionHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Activity activity;

    public static ExceptionHandler getInstance() {
        return INSTANCE;
    }

    public void init() {
        // The check stops a second init call from storing this handler as its own predecessor,
        // which would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/crash-easyRecord/");
        dir.mkdirs();
        // One file is written per crash, named by the current millisecond. Write errors are
        // swallowed so the chained handler below still runs.
        try (FileWriter w = new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".txt"))) {
            w.write((activity == null ? "" : activity.getClass().getName() + "\n") + CommonUtils.getDeviceInfo() + "\n" + sw);
        } catch (Exception ignored) {
        }
        // With no earlier handler, nothing more happens once the file is written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
