/*
 * Logs the unit-closed event with the step id, the item id and a fixed item type of study. Before
 * logging, it sets the current user action on the shared app state to a click.
 */
package com.privovan.epubreader.analytics;

import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.analytics.entity.NhAnalyticsAppState;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;
import com.ralnofen.analytics.entity.NhAnalyticsUserAction;

import java.util.HashMap;
import java.util.Map;

public class EpubReaderAnalyticsHelper {
	private static final String STUDY = "study";

	public static void trackUnitClosed(String stepId, String itemId) {
		// A HashMap accepts null values, so null ids are put in as they are.
		Map<NhAnalyticsEventParam, Object> analyticsMap = new HashMap<>();
		analyticsMap.put(EpubReaderAnalyticsEventParam.STEP_ID, stepId);
		analyticsMap.put(EpubReaderAnalyticsEventParam.ITEM_ID, itemId);
		analyticsMap.put(EpubReaderAnalyticsEventParam.ITEM_TYPE, STUDY);
		NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
		AnalyticsClient
				.logEvent(EpubReaderAnalyticsEvent.UNIT_CLOSED,
						NhAnalyticsEventSection.PRIVOVAN, analyticsMap);
	}
}
