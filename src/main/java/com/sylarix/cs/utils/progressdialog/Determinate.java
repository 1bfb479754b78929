/*
 * Contract for progress views that take a maximum and a current value.
 */
package com.sylarix.cs.utils.progressdialog;

public interface Determinate {
  void setMax(int max);

  void setProgress(int progress);
}
