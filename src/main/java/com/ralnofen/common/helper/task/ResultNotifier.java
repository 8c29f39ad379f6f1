/*
 * Receives BooleanTask results through the abstract onResult and can forward completion to a
 * Callback2 listener, posted on the main thread.
 */
package com.ralnofen.common.helper.task;

import android.os.Handler;
import android.os.Looper;

public abstract class ResultNotifier {
  /**
   * Bound to the main looper when the class loads, so posted callbacks run on the main thread
   * whichever thread calls notifyListener.
   */
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final Callback2 listener;

  public ResultNotifier(Callback2 listener) {
    this.listener = listener;
  }

  protected abstract void onResult(BooleanTask task, boolean result);

  // Delivers the completion callback on the main thread.
  protected final void notifyListener() {
    // With a null listener nothing is posted.
    if (listener != null) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          listener.onComplete();
        }
      });
    }
  }

  public interface Callback2 {
    void onComplete();
  }

  public abstract void onComplete();
}
