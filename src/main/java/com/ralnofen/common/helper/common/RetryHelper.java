package com.ralnofen.common.helper.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task and, each time the caller reports a failure, runs it again after a delay that grows
 * by the backoff factor up to a maximum, until the attempts are used up or a success is reported.
 * Delays are in seconds.
 */
public class RetryHelper {

  private static final String TAG = "RetryHelper";
  private final Runnable task;
  private final long maxDelaySeconds;
  private final int maxAttempts;
  private final double backoffFactor;
  private final long initialDelaySeconds;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private long delaySeconds;
  private int attemptNumber;
  private boolean finished;

  public RetryHelper(Runnable task, long initialDelaySeconds, long maxDelaySeconds, int maxAttempts,
                     double backoffFactor) {
    this.task = task;
    this.delaySeconds = initialDelaySeconds;
    this.initialDelaySeconds = initialDelaySeconds;
    this.maxDelaySeconds = maxDelaySeconds;
    this.maxAttempts = maxAttempts;
    this.backoffFactor = backoffFactor;
  }

  /**
   * Runs the first attempt now.
   */
  public void start() {
    finished = false;
    attemptNumber = 0;
    delaySeconds = initialDelaySeconds;
    runAttempt();
  }

  private void runAttempt() {
    attemptNumber++;
    task.run();
  }

  public int getAttemptNumber() {
    return attemptNumber;
  }

  /**
   * Schedules the next attempt, unless the attempts are used up.
   */
  public void onFailure(String source) {
    if (finished) {
      return;
    }
    if (attemptNumber >= maxAttempts) {
      finished = true;
      Logger.debug(TAG, source + ": giving up after " + attemptNumber + " attempts");
      return;
    }
    Logger.debug(TAG, source + ": attempt " + attemptNumber + " failed, retry in " + delaySeconds + " s");
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!finished) {
          runAttempt();
        }
      }
    }, delaySeconds * 1000L);
    delaySeconds = Math.min(maxDelaySeconds, (long) Math.ceil(delaySeconds * backoffFactor));
  }

  /**
   * Stops the retries.
   */
  public void onSuccess(String source) {
    finished = true;
    handler.removeCallbacksAndMessages(null);
    Logger.debug(TAG, source + ": succeeded at attempt " + attemptNumber);
  }
}
