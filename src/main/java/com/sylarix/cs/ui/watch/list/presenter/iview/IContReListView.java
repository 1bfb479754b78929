/*
 * The view type ContRePresenter is bound to; it adds no methods to IBaseView.
 */
package com.sylarix.cs.ui.watch.list.presenter.iview;

import com.sylarix.cs.common.presenter.iview.IBaseView;

public interface IContReListView extends IBaseView {

}
