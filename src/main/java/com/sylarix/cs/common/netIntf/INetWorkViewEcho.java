/*
 * Three view callbacks: show success, show an error message, or handle a Throwable.
 */
package com.sylarix.cs.common.netIntf;

public interface INetWorkViewEcho {

    void showResultSuccess();

    void showResultError(String errorMsg);

    void showErrorHandle(Throwable error);
}
