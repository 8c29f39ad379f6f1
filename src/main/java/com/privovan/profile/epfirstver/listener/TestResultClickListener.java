/*
 * Callback reporting a click on a test result, with the clicked view.
 */
package com.privovan.profile.epfirstver.listener;

import android.view.View;

import com.privovan.epubreader.model.entity.test.MyLibTestResponse;

public interface TestResultClickListener {
    void onTestResultClick(View view, MyLibTestResponse myLibTestResponse);
}
