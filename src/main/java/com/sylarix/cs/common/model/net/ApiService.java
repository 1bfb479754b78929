/*
 * Declares one RxJava call that returns an Observable of ResponseBean for a start date and a
 * commGrp value.
 */
package com.sylarix.cs.common.model.net;

import com.sylarix.cs.common.model.ResponseBean;

import io.reactivex.Observable;

import java.util.Date;

public interface ApiService {
    Observable<ResponseBean> requestUploaded(Date startDate, int commGrp);
}
