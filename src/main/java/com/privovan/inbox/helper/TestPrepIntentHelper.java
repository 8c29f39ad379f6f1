/*
 * Static entry point that passes the model and referrer straight to
 * NavigationIntentBuilder.buildIntent and returns its result, null included.
 */
package com.privovan.inbox.helper;

import android.content.Context;
import android.content.Intent;

import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.notification.model.entity.TestPrepNavModel;

public class TestPrepIntentHelper {
	public static Intent buildIntent(Context context, TestPrepNavModel model, PageReferrer referrer) {
		return NavigationIntentBuilder.buildIntent(context, model, referrer);
	}
}
