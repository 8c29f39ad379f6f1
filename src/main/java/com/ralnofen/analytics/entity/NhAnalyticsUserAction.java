/*
 * Fixed set of user action kinds, from launch and click through favorite toggling, the two exit
 * kinds, view and delete.
 */
package com.ralnofen.analytics.entity;

public enum NhAnalyticsUserAction {
    LAUNCH,
    CLICK,
    SWIPE,
    BACK,
    FAVORITE,
    UN_FAVORITE,
    IDLE,
    FORCE_CLOSE,
    NORMAL_EXIT,
    VIEW,
    DELETE;
}
