/*
 * Assembles the common parameters for analytics events from app preferences, connection state and
 * location. The language entries and the client id are added only when not blank. Connection type,
 * connection quality, cell id, latitude and longitude are put on every call. Passed through
 * AttributeFilter.toFlurryAttributes, only PRIMARY_LANGUAGE survives, because it is the only
 * parameter here flagged for Flurry.
 */
package com.ralnofen.analytics.client;

import com.ralnofen.analytics.entity.NhAnalyticsAppEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.StringUtils;
import com.ralnofen.common.helper.info.ConnectionInfoHelper;
import com.ralnofen.common.helper.info.LocationInfoHelper;
import com.ralnofen.common.helper.preference.AppPreferenceHelper;
import com.ralnofen.common.model.entity.status.ConnectionInfo;
import com.ralnofen.common.model.entity.status.LocationInfo;
import com.ralnofen.sdk.network.connection.ConnectionMonitor;

import java.util.HashMap;
import java.util.Map;

public class NhAnalyticsEventHelper {


    /**
     * Returns a new HashMap on each call, so a caller can add event-specific parameters to it. A
     * blank clientId leaves CLIENT_ID out.
     */
    public static Map<NhAnalyticsEventParam, Object> buildEventParams(String clientId) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        String primaryLanguage = AppPreferenceHelper.getPrimaryLanguage();
        if (!StringUtils.isBlank(primaryLanguage)) {
            params.put(NhAnalyticsAppEventParam.PRIMARY_LANGUAGE, primaryLanguage);
        }

        String otherLanguages = AppPreferenceHelper.getOtherLanguages();
        if (!StringUtils.isBlank(otherLanguages)) {
            params.put(NhAnalyticsAppEventParam.SECONDARY_LANGUAGE, otherLanguages);
        }

        // The connection info is fetched once, and both the connection type and the cell id are
        // read from that same returned object.
        ConnectionInfo connectionInfo = ConnectionInfoHelper.getConnectionInfo();
        params.put(NhAnalyticsAppEventParam.USER_CONNECTION, connectionInfo.getConnection());
        // Stores the quality as the enum constant's name string rather than the enum value itself.
        params.put(NhAnalyticsAppEventParam.USER_CONNECTION_QUALITY, ConnectionMonitor.getInstance().getConnectionQuality(CommonUtils.getApplication()).name());
        params.put(NhAnalyticsAppEventParam.CELL_ID, connectionInfo.getCellid());
        LocationInfo locationInfo = LocationInfoHelper.getLocationInfo();
        params.put(NhAnalyticsAppEventParam.LATITUDE, locationInfo.getLat());
        params.put(NhAnalyticsAppEventParam.LONGITUDE, locationInfo.getLon());
        if (!StringUtils.isBlank(clientId)) {
            params.put(NhAnalyticsAppEventParam.CLIENT_ID, clientId);
        }
        return params;
    }
}
