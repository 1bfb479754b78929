/* Stand-in for the Tencent COS XML SDK (not served): told of each step of a transfer. */
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
