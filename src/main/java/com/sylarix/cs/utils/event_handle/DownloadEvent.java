/*
 * Mutable holder for a single int download status, which is 0 until set.
 */
package com.sylarix.cs.utils.event_handle;

public class DownloadEvent {

  private int downloadStauts;

  public int getDownloadStauts() {
    return downloadStauts;
  }

  public void setDownloadStauts(int downloadStauts) {
    this.downloadStauts = downloadStauts;
  }
}
