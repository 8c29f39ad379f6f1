/*
 * Contract for fetching a unit's license and reporting either the stored file path or an error.
 */
package com.privovan.download.licenese;

import com.privovan.download.model.entities.DownloadableUnit;

public interface LicenseFetcher {

    interface Callback {
        void onLicenseReady(String path);

        void onLicenseError();
    }

    void fetch(DownloadableUnit service);
}
