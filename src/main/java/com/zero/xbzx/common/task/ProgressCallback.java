/*
 * Task callback that also receives integer progress values.
 */
package com.zero.xbzx.common.task;

public interface ProgressCallback<V> extends TaskCallback<V> {
  void onProgress(int progress);
}
