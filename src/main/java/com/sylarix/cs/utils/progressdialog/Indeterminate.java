/*
 * Contract for views whose animation speed is set by a float scale.
 */
package com.sylarix.cs.utils.progressdialog;

public interface Indeterminate {
  void setAnimationSpeed(float scale);
}
