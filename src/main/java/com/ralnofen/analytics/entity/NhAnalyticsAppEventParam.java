/*
 * Lists the app-level event parameters. Each one pairs the wire name that AttributeFilter uses as
 * its map key with a flag saying whether it is sent to the Flurry client. A constant's name and
 * its wire name can differ: TIME is sent as epoch_time and PAGE_VIEW_EVENT as pv_event.
 */
package com.ralnofen.analytics.entity;

public enum NhAnalyticsAppEventParam implements NhAnalyticsEventParam {
    /**
     * The second argument false means toFlurryAttributes drops this parameter, while toNamedParams
     * still keeps it.
     */
    USER_OS_PLATFORM("user_os_platform", false),
    PRIMARY_LANGUAGE("user_language_primary", true),
    SECONDARY_LANGUAGE("user_language_secondary", false),
    LANGUAGES("languages", false),
    EVENT_ATTRIBUTION("event_attribution", false),
    EVENT_ATTRIBUTION_ID("event_attribution_id", false),
    REFERRER("referrer", true),
    REFERRER_ID("referrer_id", false),
    SUB_REFERRER_ID("sub_referrer_id", false),
    REFERRER_FLOW("referrer_flow", false),
    REFERRER_FLOW_ID("referrer_flow_id", false),
    SUB_REFERRER_FLOW_ID("sub_referrer_flow_id", false),
    REFERRER_ACTION("referrer_action", false),
    SESSION_SOURCE("session_source", true),
    SESSION_SOURCE_ID("session_source_id", false),
    LOAD_TIME("load_time", false),
    CLIENT_ID("client_id", false),
    DEVICE_ID("device_id", true),
    TIME("epoch_time", false),

    /**
     * Both address parameters are flagged for Flurry, so they appear in the toFlurryAttributes
     * output.
     */
    IP_ADDRESS("ip_address", true),
    MAC_ADDRESS("mac_address", true),

    /**
     * NhAnalyticsEventHelper.buildEventParams fills these connection and location parameters, but
     * none of them is flagged for Flurry, so they appear only in the named params.
     */
    USER_CONNECTION("user_connection", false),
    CELL_ID("cell_id", false),
    LATITUDE("latitude", false),
    LONGITUDE("longitude", false),

    START_STATE("start_state", true),
    END_STATE("end_state", true),
    SESSION_LENGTH("session_length", true),

    ACTION("action", true),
    SHARE_TYPE("share_type", true),
    EXIT_TYPE("exit_type", true),
    LAST_PAGE("last_page", true),

    EDITION_SELECTION_OLD("edition_selected_old", true),
    EDITION_SELECTED_NEW("edition_selected_new", true),
    LANGUAGES_OLD("languages_old", true),
    LANGUAGES_NEW("languages_new", true),
    PAGE_VIEW_EVENT("pv_event", false),
    REGISTRATION_SUCCESS("registration_success", true),
    NOTIFICATION_TYPE("notification_type", true),
    NOTIFICATION_ID("notification_id", true),
    NOTIFICATION_ACTION("notification_action", true),
    ERROR_TEXT("error_text", true),
    ERROR_SCREEN("error_screen", true),
    NOTIFICATION_LAYOUT("notification_layout", true),
    USER_ID("user_id", false),
    USER_CONNECTION_QUALITY("user_connection_quality", false),
    NOTIFICATION_NUM("notification_num", false),
    RESPONSE_CODE("response_code", false),
    VIEW_TYPE("view_type", false),
    HTTP_ERROR_CODE("http_error_code", false),
    HTTP_ERROR_MESSAGE("http_error_message", false),
    PAGE_TYPE("page_type", false);

    /**
     * Both fields are set once in the constructor and only read by the overriding getters below.
     */
    private String name;
    private boolean isFlurry;

    NhAnalyticsAppEventParam(String name, boolean isFlurry) {
        this.name = name;
        this.isFlurry = isFlurry;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isFlurry() {
        return this.isFlurry;
    }
}
