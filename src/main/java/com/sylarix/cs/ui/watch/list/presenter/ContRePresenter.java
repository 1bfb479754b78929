/*
 * Passes the list screen's requests for local data straight to the shared ContReModel and returns
 * its lists unchanged. It holds the view through BasePresenter and does no filtering or threading
 * of its own.
 */
package com.sylarix.cs.ui.watch.list.presenter;

import com.sylarix.cs.common.presenter.base.BasePresenter;
import com.sylarix.cs.ui.watch.list.model.ContReModel;
import com.sylarix.cs.ui.watch.list.presenter.iview.IContReListView;
import com.sylarix.cs.ui.watch.list.tencent.ListItemBean;
import com.sylarix.cs.ui.watch.list.tencent.ListItemFinishBean;

import java.util.Date;
import java.util.List;

public class ContRePresenter extends BasePresenter<IContReListView> {
    /**
     * This is the singleton from ContReModel.getInstance, so every presenter shares it.
     */
    private ContReModel addModel;

    public ContRePresenter(IContReListView iNewAddView) {
        super(iNewAddView);
        addModel = ContReModel.getInstance();
    }

    public List<ListItemBean> getNoUploadFromDb() {
        return addModel.getNouploadFromDb();
    }

    public List<ListItemFinishBean> getUploadedFromDb() {
        return addModel.getUploadedFromDb();
    }

    public void getuploadedFromServer(Date date, int page) {
    }

    public List<ListItemBean> getUploadingFromeDb() {
        return addModel.getUploadingFromDb();
    }

    /**
     * Runs the same query as getNoUploadFromDb and returns the same list.
     */
    public List<ListItemBean> getNoUploadingFromeDb() {
        return addModel.getNouploadFromDb();
    }
}
