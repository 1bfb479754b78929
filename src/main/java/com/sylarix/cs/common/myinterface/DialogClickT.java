/*
 * Two callbacks, CancleClick and ConfirmClick, each of which receives an AlertDialog builder and a
 * result string.
 */
package com.sylarix.cs.common.myinterface;

import android.app.AlertDialog;

/**
 * DialogClickT
 */
public interface DialogClickT {
    void CancleClick(AlertDialog.Builder builder, String result);

    void ConfirmClick(AlertDialog.Builder builder, String result);
}
