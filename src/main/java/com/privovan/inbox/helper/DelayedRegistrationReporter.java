/*
 * Defers a push-registration report until a device id exists. start schedules a task every five
 * seconds on this object's own single-thread scheduler. The first run that finds a non-empty
 * device id sends the device ids to analytics and registers with the registrar, passing the
 * notification-enabled preference (default true). It then cancels the periodic task and shuts the
 * scheduler down; until that happens the task keeps repeating.
 */
package com.privovan.inbox.helper;

import android.content.Context;

import com.privovan.common.analytics.AppAnalyticsHelper;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.notification.registration.GcmRegistrar;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DelayedRegistrationReporter {
	private Context context;
	private GcmRegistrar notifier;
	private String registrationId;
	private boolean reported;
	private final ScheduledExecutorService scheduler = Executors
			.newSingleThreadScheduledExecutor();
	/**
	 * Set by start. The first run comes five seconds after scheduling, so this is assigned before
	 * the task reads it to cancel itself.
	 */
	private ScheduledFuture scheduledTask;

	public DelayedRegistrationReporter(Context context, GcmRegistrar notifier, String registrationId) {
		this.context = context;
		this.notifier = notifier;
		this.registrationId = registrationId;
	}

	public void start() {
		// Polls until the device id is available, then reports once
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				String deviceId = AppContextHolder.getDeviceId();
				boolean enablePush = PreferenceStore.getPreference(
						GenericAppStatePreference.NOTIFICATION_ENABLED, true);

				// The reported flag stops a second report if a run starts before cancellation
				// takes effect.
				if (!reported && deviceId != null && !deviceId.isEmpty()) {
					AppAnalyticsHelper.sendDeviceIds(context, deviceId, registrationId);
					notifier.register(deviceId, registrationId, enablePush);
					reported = true;
					scheduledTask.cancel(true);
					scheduler.shutdown();
				}
			}
		};

		scheduledTask = scheduler.scheduleAtFixedRate(task, 5, 5,
				TimeUnit.SECONDS);
	}
}
