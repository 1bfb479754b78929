package com.sylarix.cs.common.presenter.iview;

import com.sylarix.cs.common.model.net.LifeCycleEvent;

import io.reactivex.subjects.PublishSubject;

/**
 * A view a presenter talks to. It hands out the subject its lifecycle events go through.
 */
public interface IBaseView {
    PublishSubject<LifeCycleEvent> getLifeSubject();
}
