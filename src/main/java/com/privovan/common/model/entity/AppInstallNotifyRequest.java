/*
 * Serializable request body that reports an app install, built once from caller-supplied device
 * and referrer values. The app id is the only value the class fills in itself.
 */
package com.privovan.common.model.entity;

import com.ralnofen.common.helper.common.CommonUtils;

import java.io.Serializable;

public class AppInstallNotifyRequest implements Serializable {

    private String referrer;

    /**
     * The empty default is always replaced in the constructor.
     */
    private String appId = "";

    private String androidId;

    private String udid;

    private String ipAddress;

    private String clientId;

    private String osVersion;

    private String appVersion;

    private String gaid;

    public AppInstallNotifyRequest(String referrer,
                                   String androidId,
                                   String udid,
                                   String ipAddress,
                                   String clientId,
                                   String osVersion,
                                   String appVersion,
                                   String gaid) {
        this.referrer = referrer;
        this.androidId = androidId;
        this.udid = udid;
        this.ipAddress = ipAddress;
        this.clientId = clientId;
        this.osVersion =  osVersion;
        this.appVersion =  appVersion;
        this.gaid = gaid;
        // The app id comes from the running application's package name, not from a caller
        // argument.
        appId = CommonUtils.getApplication().getPackageName();
    }

}
