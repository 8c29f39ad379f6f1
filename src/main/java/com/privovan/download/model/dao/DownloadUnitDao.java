/*
 * Contract for storing download units by id; getAll hands its results to a listener callback
 * instead of returning them, so an implementation can read off the caller's thread.
 */
package com.privovan.download.model.dao;

import com.privovan.download.DownloadUnitsListener;
import com.privovan.download.model.entities.DownloadableUnit;

/**
 * Description : DAO interface for saving downloads.
 */
public interface DownloadUnitDao {
    void save(DownloadableUnit unit);

    void deleteById(String downloadId);

    void deleteAll();

    void getAll(DownloadUnitsListener listener);
}
