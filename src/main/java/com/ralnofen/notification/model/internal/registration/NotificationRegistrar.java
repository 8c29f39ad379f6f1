package com.ralnofen.notification.model.internal.registration;

import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.BaseError;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.statusupdate.StatusUpdateResponse;
import com.ralnofen.common.model.entity.statusupdate.StatusUpdateType;
import com.ralnofen.common.model.http.ErrorHandler;
import com.ralnofen.common.model.retrofit.ApiClientFactory;
import com.ralnofen.common.model.retrofit.RetrofitCallback;
import com.ralnofen.notification.R;
import com.ralnofen.notification.model.callback.ParamsCallback;
import com.ralnofen.notification.model.internal.rest.NotificationServiceAPI;
import com.ralnofen.sdk.network.Priority;

/**
 * Class responsible to interact with server to acknowledge
 * registration for GCM or Notification
 *
 */
public class NotificationRegistrar implements ParamsCallback {
	private static NotificationRegistrar instance;
	private NotificationServiceAPI apiService;

	private NotificationRegistrar() {
		// make it Singleton
	}

	/**
	 * Returns the instance of notification registrar
	 * @return singleton instance of notification registrar
	 */
	public static NotificationRegistrar getInstance() {
		// The instance is created on first request, with the check repeated under the class lock.
		if (null == instance) {
			synchronized (NotificationRegistrar.class) {
				if (null == instance)
					instance = new NotificationRegistrar();
			}
		}
		return instance;
	}

	/**
	 * Sends the registration request to the server
	 * 	@param baseUrl base url of the server
	 *  @param deviceId device id
	 *  @param registrationId GCM registration id
	 *  @param enablePush whether the user has notifications enabled
	 */
	@Override
	public void onParams(String baseUrl, String deviceId, String registrationId, boolean enablePush) {
		// The API client is rebuilt for each call from the given base URL. Registration uses the
		// highest priority, while status updates use high.
		apiService = ApiClientFactory.getInstance().buildRetrofit(baseUrl,Priority.PRIORITY_HIGHEST, null)
				.create(NotificationServiceAPI.class);
		String message = CommonUtils.getString(R.string.gcm_registration_info);
		apiService.notificationRegistration(baseUrl, deviceId, registrationId, "android", enablePush)
				.enqueue(createCallback(message, StatusUpdateType.GCM_REGISTRATION));
	}

	/**
	 * Sends the notification enabled/disabled status to the server
	 * @param baseUrl base url of the server
	 * @param appId application id
	 * @param isNotificationEnabled whether notifications are enabled
	 */
	public void updateNotificationStatus(String baseUrl, String appId, boolean isNotificationEnabled) {
		// This replaces the client built by any earlier call.
		apiService = ApiClientFactory.getInstance().buildRetrofit(baseUrl,Priority.PRIORITY_HIGH, null)
				.create(NotificationServiceAPI.class);
		String message = CommonUtils.getString(R.string.notification_update_status);
		apiService.notificationEnabled(baseUrl, appId, isNotificationEnabled)
				.enqueue(createCallback(message, StatusUpdateType.NOTIFICATION_ENABLE));
	}

	/**
	 * Both outcomes post a StatusUpdateResponse on the main bus tagged with updateType, so
	 * subscribers can tell registration results from enable-status results.
	 */
	private RetrofitCallback<ApiResponse<Boolean>> createCallback(final String message, final StatusUpdateType updateType) {
		return new RetrofitCallback<ApiResponse<Boolean>>() {
			@Override
			public void onSuccess(ApiResponse<Boolean> success) {
				Logger.debug(NotificationRegistrar.class.getName(), message + "true");
				StatusUpdateResponse updateResponse = new StatusUpdateResponse(
						123, success.getData(), updateType,
						success.getCode());
				BusProvider.getMainBus().post(updateResponse);
			}
			@Override
			public void onError(BaseError baseError) {
				Logger.debug(NotificationRegistrar.class.getName(), message+"false");
				// On failure, nothing is posted when the error handler returns null.
				StatusUpdateResponse errorResponse = (StatusUpdateResponse) ErrorHandler
						.handleError(
								new StatusUpdateResponse(), baseError);
				if (null != errorResponse) {
					errorResponse.setStatusUpdateType(updateType);
					BusProvider.getMainBus().post(errorResponse);
				}
			}
		};
	}

}
