/*
 * Describes a serializable referrer source that reports its name as a string.
 */
package com.ralnofen.common.helper.analytics;

import java.io.Serializable;

public interface NhAnalyticsReferrer extends Serializable {
    String getReferrer();
}
