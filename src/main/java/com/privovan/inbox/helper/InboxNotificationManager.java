/*
 * Keeps the system tray in step with the notification store and handles push registration for the
 * inbox. registerForPush starts a registration task with this object as its callback. onResult
 * then registers the id right away, or hands it to a DelayedRegistrationReporter while no device
 * id exists. addNotification stamps, tracks and stores a test-prep model, then
 * refreshNotifications reads the tray limit. It splits the active notifications between one
 * grouped inbox-style notification and single ones. Tray ids run upward from 90001, and
 * clearNotifications cancels as many ids as the current limit.
 */
package com.privovan.inbox.helper;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.privovan.common.analytics.AppAnalyticsHelper;
import com.privovan.common.helper.preference.EPAppStatePreference;
import com.privovan.inbox.R;
import com.privovan.inbox.analytics.InboxAnalyticsHelper;
import com.privovan.inbox.view.activity.InboxActivity;
import com.ralnofen.analytics.referrer.NhGenericReferrer;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.LocaleUtil;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.helper.preference.AppPreferenceHelper;
import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.model.entity.NotificationUpdate;
import com.ralnofen.notification.analytics.NhNotificationAnalyticsUtility;
import com.ralnofen.notification.model.callback.StringCallback;
import com.ralnofen.notification.model.dao.NotificationDao;
import com.ralnofen.notification.model.entity.BaseInfo;
import com.ralnofen.notification.model.entity.BaseModel;
import com.ralnofen.notification.model.entity.NotificationSectionType;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;
import com.ralnofen.notification.registration.GcmRegistrar;
import com.ralnofen.notification.view.notifier.NotificationDisplayer;

import java.util.ArrayList;
import java.util.List;

public class InboxNotificationManager implements StringCallback{
	private final String logTag = InboxNotificationManager.class.getSimpleName();
	private Context context = null;
	private NotificationDao notificationStore;
	/**
	 * Stays -1 until the first refresh, so clearNotifications cancels nothing before then and
	 * showNotification sets no explicit id.
	 */
	private int maxNotifications = -1;

	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile InboxNotificationManager instance;
	private GcmRegistrar callback;

	private InboxNotificationManager(GcmRegistrar callback) {
		context = CommonUtils.getApplication();
		this.callback = callback;
		notificationStore = NotificationStore.getInstance();
	}

	/**
	 * Only the first call's callback is kept; later arguments are ignored once the instance
	 * exists.
	 */
	public static InboxNotificationManager getInstance(GcmRegistrar callback) {
		if (instance == null) {
			synchronized (InboxNotificationManager.class) {
				if(instance == null) {
					instance = new InboxNotificationManager(callback);
				}
			}
		}
		return instance;
	}

	public void registerForPush() {
		com.ralnofen.notification.model.gcm.GcmRegistrationTask.create(this, "YOUR_GCM_SENDER_ID").execute();
	}

	@Override
	public void onResult(String registrationId) {
		Logger.debug(logTag, "GCM registration id received");
		String deviceId = AppContextHolder.getDeviceId();
		boolean enablePush = PreferenceStore.getPreference(
				GenericAppStatePreference.NOTIFICATION_ENABLED, true);

		if(deviceId != null && !deviceId.isEmpty()) {
			callback.register(deviceId, registrationId, enablePush);
			AppAnalyticsHelper.sendDeviceIds(context, deviceId, registrationId);
		} else {
			new DelayedRegistrationReporter(context, callback, registrationId).start();
		}
	}

	private void showSingleNotifications(List<BaseModel> modelList) {
		showSingleNotifications(modelList, 90001);
	}

	/**
	 * Consumes the list from its head, so the caller's list ends empty. Ids start at firstId: for
	 * firstId 90003, i starts at 2 and the first id is ++i + 90000 = 90003, then 90004.
	 */
	private void showSingleNotifications(List<BaseModel> modelList, int firstId) {
		int i = firstId - 90001;
		while (modelList.size() > 0) {
			BaseModel model = modelList.get(0);
			modelList.remove(0);
			 // Pre-increment makes the first id firstId; the default 90001 is the start of the range that
			 // clearNotifications cancels.
			 int notificationId = ++i + 90000;
            if (model instanceof TestPrepNavModel) {
                TestPrepNavModel tpModel = (TestPrepNavModel) model;
                final PageReferrer referrer = new PageReferrer(NhGenericReferrer.NOTIFICATION, tpModel
                        .getBaseInfo().getId());
                final Intent intent = TestPrepIntentHelper.buildIntent(CommonUtils.getApplication(),tpModel, referrer);
                // With no intent, the stored record is deleted and the method returns, so the
                // models still in the list are not shown in this call.
                if(intent == null) {
                	notificationStore.deleteById(tpModel.getBaseInfo().getUniqueId());
                	return;
                }
                showNotification(notificationId, tpModel.getBaseInfo(), intent);
            } else {
                Logger.debug(logTag,"Not TP ,.. , So nothing to do here ..");
            }

		}
	}

	private void showGroupedNotifications(List<BaseModel> modelList) {
		if(modelList.size() == 0) return;

		// A lone grouped item is shown singly in the group's slot: with a limit of 3 it gets id
		// 90003.
		if(modelList.size() == 1) {
			showSingleNotifications(modelList, 90001 + (maxNotifications - 1));
		} else {
			NhNotificationAnalyticsUtility.reportGroupedNotifications(modelList.size());
			Intent intent = new Intent(context, InboxActivity.class);
			intent.putExtra("referrer", "notification_launch");
			BaseInfo info = new BaseInfo();
			info.setUrdu(LocaleUtil.isUrdu(AppPreferenceHelper.getAppLanguage()));
			// The message counts the full list, even though only the last seven entries are marked
			// grouped and passed to the inbox view below.
			info.setMessage(context.getString(R.string.new_notification_grouped_msg,
					modelList.size()));
			if(modelList.size() > 7) {
				modelList = modelList.subList(modelList.size() - 7, modelList.size());
			}
			for(int i = 0; i < modelList.size(); i++) {
				NotificationStore.getInstance().setGrouped(modelList.get(i).getBaseInfo().getUniqueId(), true);
			}
			// The grouped notification takes the last tray slot, 90001 + (limit - 1), after the
			// singles that start at 90001.
			new NotificationDisplayer(context, info, intent).setNotificationId(
					90001 + (maxNotifications - 1)).showInbox(modelList);
		}
	}

	private void showNotification(int notificationId, BaseInfo baseInfo, Intent resultIntent){
		NotificationDisplayer displayer = new NotificationDisplayer(context, baseInfo, resultIntent);
		// With no positive limit, no id is set here and the displayer's own id is used.
		if(maxNotifications > 0) {
			displayer.setNotificationId(notificationId);
		}
		displayer.show();
	}

	private void refreshNotifications() {
		// Posts the unseen count on the local bus before the tray is rebuilt.
		BusProvider.getLocalBus().post(new NotificationUpdate(notificationStore.getUnseenCount()));
		maxNotifications = PreferenceStore.getPreference(EPAppStatePreference.MAX_NOTIFICATIONS_IN_TRAY, 3);
		List<BaseModel> singleModelList;
		// A limit of zero or less skips clearing and grouping. Active notifications fetched with
		// argument 1 are shown singly.
		if(maxNotifications <= 0){
			singleModelList = notificationStore.getActiveNotifications(1);
			showSingleNotifications(singleModelList);
		}else{
			ArrayList<BaseModel> groupedList = notificationStore.getActiveGroupedNotifications();
			ArrayList<BaseModel> singleList = notificationStore.getActiveUngroupedNotifications();
			// Old tray slots are cancelled using the limit just read, before any new ones are
			// posted.
			clearNotifications();
			if(singleList.size() < maxNotifications) {
				if (groupedList.size() > 0) {
					showGroupedNotifications(groupedList);
				}
				showSingleNotifications(singleList);
			} else if (singleList.size() == maxNotifications) {
				if(groupedList.size() == 0) {
					showSingleNotifications(singleList);
				} else {
					// Moves the oldest single into the group so the singles use limit - 1 slots.
					// With a limit of 3, 3 singles and 2 grouped, this gives 2 singles and 3
					// grouped.
					groupedList.add(singleList.remove(0));
					showGroupedNotifications(groupedList);
					showSingleNotifications(singleList);
				}
			} else if(singleList.size() > maxNotifications) {
				// Keep one tray slot free for the grouped notification
				int requiredGroupSize = singleList.size() - (maxNotifications - 1);
				// With 5 singles and a limit of 3, requiredGroupSize is 3. The three oldest move
				// to the group, leaving singles at 90001 and 90002 and the group at 90003.
				for(int i = 0; i < requiredGroupSize; i++){
					groupedList.add(singleList.remove(0));
				}
				showGroupedNotifications(groupedList);
				showSingleNotifications(singleList);
			}
		}
	}

	public void clearNotifications() {
		NotificationManager nm = (NotificationManager) context.
				getSystemService(Context.NOTIFICATION_SERVICE);

		// Cancels ids 90001 up to 90000 + limit; a limit of 3 cancels 90001 to 90003.
		for(int i = 0; i < maxNotifications; i++) {
			nm.cancel(90001 + i);
		}
	}

	public void clearAll() {
		clearNotifications();
		// Tray entries are cancelled first, then every stored notification is deleted.
		notificationStore.deleteAll();
	}

	public void onRefresh() {
		refreshNotifications();
	}

	public void addNotification(TestPrepNavModel testPrepNavModel) {
		if(testPrepNavModel.getBaseInfo() == null) {
			Logger.debug(logTag, "TP base Info is null , nothing to do");
			return;
		}

		long now = System.currentTimeMillis();
		testPrepNavModel.getBaseInfo().setTimeStamp(now);

		// The active count is taken before the insert below, so it excludes this notification.
		InboxAnalyticsHelper.trackNotificationDelivered(testPrepNavModel, notificationStore.getActiveCount());
		testPrepNavModel.getBaseInfo().setSectionType(NotificationSectionType.TESTPREP);
		String url = testPrepNavModel.getBaseInfo().getImageLink();
		// Rewrites the stored image link into a full icon URL before the model is saved.
		url = UrlUtils.buildImageUrl(url, UrlUtils.ImageType.ICON, false);
		testPrepNavModel.getBaseInfo().setImageLink(url);

		notificationStore.insert(testPrepNavModel);
		// Inserting before the refresh lets the new notification appear in the tray lists.
		refreshNotifications();
	}

}
