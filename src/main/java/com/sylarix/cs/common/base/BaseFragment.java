/*
 * When isRegisterEventBus is overridden to return true, the fragment registers with EventBus in
 * onCreate and unregisters in onDestroy. It hands every non-null Event to receiveEvent on the main
 * thread.
 */
package com.sylarix.cs.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sylarix.cs.utils.eventbus.Event;
import com.sylarix.cs.utils.eventbus.EventBusUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment 基类：子类 isRegisterEventBus() 返回 true 时接收 EventBus 事件
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isRegisterEventBus()) {
            EventBusUtil.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isRegisterEventBus must return the same value here as in onCreate, or registration and
        // unregistration won't pair up.
        if (isRegisterEventBus()) {
            EventBusUtil.unregister(this);
        }
    }

    protected boolean isRegisterEventBus() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        if (event != null) {
            receiveEvent(event);
        }
    }

    protected void receiveEvent(Event event) {
    }
}
