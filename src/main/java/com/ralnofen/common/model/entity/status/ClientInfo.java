package com.ralnofen.common.model.entity.status;

/**
 * The identifiers of this client, as sent with status and install requests.
 */
public class ClientInfo extends ClientBaseInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Values that the server is asked to leave out, in the three forms that install requests
     * carry. Unset unless the server asked for exclusions.
     */
    private String excludeValuesAsBody;
    private String excludeValuesAsString;
    private String excludedValuesCsv;

    /**
     * @return the device id (the udid)
     */
    public String getDeviceId() {
        return udid;
    }

    public String getExcludeValuesAsBody() {
        return excludeValuesAsBody;
    }

    public String getExcludeValuesAsString() {
        return excludeValuesAsString;
    }

    public String getExcludedValuesCsv() {
        return excludedValuesCsv;
    }
}
