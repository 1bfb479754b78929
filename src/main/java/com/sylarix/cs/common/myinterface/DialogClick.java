/*
 * A single callback, PositiveClick, that receives an AlertDialog builder and a result string.
 */
package com.sylarix.cs.common.myinterface;

import android.app.AlertDialog;

/**
 * DialogClick
 */
public interface DialogClick {
    void PositiveClick(AlertDialog.Builder builder, String result);

}
