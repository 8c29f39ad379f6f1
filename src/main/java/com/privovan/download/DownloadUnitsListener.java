package com.privovan.download;

import com.privovan.download.model.entities.DownloadableUnit;

import java.util.ArrayList;

/**
 * Get All the downloaded model and turn it to memory store.
 */
public interface DownloadUnitsListener {
    /**
     * Receives the stored units; DownloadUnitStore ignores a null or empty list.
     */
    void onUnitsFetched(ArrayList<DownloadableUnit> units);
}
