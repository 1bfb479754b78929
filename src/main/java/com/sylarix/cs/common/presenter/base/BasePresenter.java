/*
 * Base class for presenters that hold a view interface and a weak reference to the hosting
 * activity. Each constructor sets the view, the activity, both or neither, and destroy clears the
 * view.
 */
package com.sylarix.cs.common.presenter.base;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarix.cs.common.presenter.iview.IBaseView;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<T extends IBaseView> {
    protected T mIView;
    protected WeakReference<AppCompatActivity> mBaseViewActivity;//弱引用Activity，防止内存泄漏

    public BasePresenter(T view, AppCompatActivity activity) {
        mIView = view;
        mBaseViewActivity = new WeakReference<AppCompatActivity>(activity);
    }
    public BasePresenter(AppCompatActivity activity) {
        mBaseViewActivity = new WeakReference<AppCompatActivity>(activity);
    }
    public BasePresenter(T  view){
        mIView=view;
    }

    public BasePresenter(){}
    /**
     * 释放资源
     */
    public void destroy() {
        // Only the view is cleared here, and the activity reference stays as it is.
        mIView = null;
    }
}
