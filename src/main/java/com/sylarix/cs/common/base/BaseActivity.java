/*
 * Common base activity: on creation each instance joins the App's activity list, hands itself to
 * ExceptionHandler and registers with EventBus, and onDestroy unregisters it. Plain and sticky
 * Event posts arrive on the main thread and are passed to receiveEvent and receiveStickyEvent,
 * which are empty hooks for subclasses. A TokenExpiredEvent opens a dialog whose button stops
 * upload timers, opens LoginActivity and finishes the listed activities. onKeyDown and onPause set
 * needAlarm, and onPause shows a warning toast when AntiHijackingUtil.checkActivity returns true.
 */
package com.sylarix.cs.common.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.app.App;
import com.sylarix.cs.login.LoginActivity;
import com.sylarix.cs.ui.watch.list.tencent.CosClient;
import com.sylarix.cs.ui.watch.list.tencent.NewUploadTask;
import com.sylarix.cs.ui.watch.list.tencent.UploadTaskBase;
import com.sylarix.cs.utils.AntiHijackingUtil;
import com.sylarix.cs.utils.caught_exception.ExceptionHandler;
import com.sylarix.cs.utils.event_handle.TokenExpiredEvent;
import com.sylarix.cs.utils.eventbus.Event;
import com.sylarix.cs.utils.eventbus.EventBusUtil;

import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used to build the token-expiry dialog and the login
     * Intent, so it is null until onCreate has run.
     */
    public Context mContext;
    /**
     * Starts true; onKeyDown and onPause overwrite it, and subclasses can read it.
     */
    protected boolean needAlarm = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((App) getApplicationContext()).addActivity(this);
        ExceptionHandler.getInstance().setActivity(this);
        mContext = this;
        //注册EventBus
        EventBusUtil.register(this);
    }

    /**
     * Delivered on the main thread, so overrides of receiveEvent may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        if (event != null) {
            receiveEvent(event);
        }
    }

    /**
     * Because the subscription is sticky, an Event posted as sticky before this activity
     * registered is still delivered right after registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEventBusCome(Event event) {
        if (event != null) {
            receiveStickyEvent(event);
        }
    }

    protected void receiveEvent(Event event) {

    }

    protected void receiveStickyEvent(Event event) {

    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus from keeping and calling a destroyed activity.
        super.onDestroy();
        //取消注册EventBus
        EventBusUtil.unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Every registered BaseActivity gets this event, so each live instance shows its own dialog
     * with the event's message text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleTokenExpiredEvent(TokenExpiredEvent expiredEvent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.dialog_title_server_error)
                .setMessage(expiredEvent.message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //退出登录
                        cancelAllTask();
                        Intent intent = new Intent();
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                        ((App) getApplicationContext()).finishActivityList();
                    }
                })

                .create();
        // The dialog is not cancelable, so back presses and outside touches cannot close it, and
        // the button is the only way out.
        builder.setCancelable(false)
                .show();
    }

    /**
     * Walks Constants.newTaskMap, cancelling and clearing each task's timer and then calling
     * revertUI on the task. An empty map does nothing.
     */
    public void cancelAllTask() {
        if (Constants.newTaskMap.size() != 0) {
            CosClient.getInstence();
            Iterator<Map.Entry<String, UploadTaskBase>> iterator = Constants.newTaskMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, UploadTaskBase> entry = iterator.next();
                // Every map value must be a NewUploadTask, or this cast throws ClassCastException.
                NewUploadTask task = ((NewUploadTask) entry.getValue());
                if (task.timer != null) {
                    task.timer.cancel();
                    task.timer = null;
                }
                task.revertUI();
            }
        }
    }

    /*为了防止用户隐藏，还弹出提示*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back or home (repeat count 0) clears the flag; repeats from a
        // held key and every other key set it to true.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
                && event.getRepeatCount() == 0) {
            needAlarm = false;
        } else {
            needAlarm = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*为了防止用户隐藏，还弹出提示*/
    @Override
    protected void onPause() {
        // Recomputed from the check result on every pause, before super.onPause runs.
        needAlarm = AntiHijackingUtil.checkActivity(this);
        if (needAlarm) {
            Toast.makeText(getApplicationContext(), "您的界面被覆盖，请确认登陆环境是否安全", Toast.LENGTH_SHORT).show();
        }
        super.onPause();
    }
}
