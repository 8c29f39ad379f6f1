/*
 * Runs compute on the AsyncTask background thread, turns any exception into false, and passes the
 * outcome to the ResultNotifier in onPostExecute on the main thread.
 */
package com.ralnofen.common.helper.task;

import android.os.AsyncTask;

public abstract class BooleanTask extends AsyncTask<Void, Void, Boolean> {
  private final ResultNotifier callback;

  @Override
  protected Boolean doInBackground(Void... params) {
    return runTask(params);
  }

  @Override
  protected void onPostExecute(Boolean result) {
    notifyResult(result);
  }

  protected BooleanTask(ResultNotifier cb) {
    this.callback = cb;
  }

  protected final Boolean runTask(Void... params) {
    boolean result = false;
    try {
      result = compute();
    } catch (Exception e) {
      result = false;
    }
    return result;
  }

  protected final void notifyResult(Boolean result) {
    // cb is called without a null check, so a task built with null fails when it finishes.
    callback.onResult(this, result);
  }
  protected abstract boolean compute();
}
