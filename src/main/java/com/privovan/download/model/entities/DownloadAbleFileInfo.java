package com.privovan.download.model.entities;

import com.privovan.download.model.dao.DownloadUnitDao;
import com.privovan.download.model.dao.SqliteDownloadDao;
import com.ralnofen.download.model.entity.DownloadState;

/**
 * Setters write under one lock, but getters read without it.
 */
public class DownloadAbleFileInfo extends DownloadableUnit {
    private final Object lock = new Object();
    private String filePath;
    private String licensePath;
    private int downloadFailureReason;
    private long downloadReferenceId;
    private DownloadState downloadState = DownloadState.NONE;
    /**
     * Each instance shares the DAO singleton, so creating the first one also starts the database
     * worker thread.
     */
    private DownloadUnitDao downloadDao = SqliteDownloadDao.getInstance();

    public DownloadAbleFileInfo(String id, DownloadableUnitType downloadableUnitType) {
        super(id, downloadableUnitType);
    }


    @Override
    public DownloadState getDownloadState() {
        return downloadState;
    }

    /**
     * Function to update the actual download state and save it.
     *
     * @param downloadState : Download state.
     */
    @Override
    public void updateDownloadState(DownloadState downloadState) {
        //Saving happens outside the lock.
        synchronized (lock) {
            this.downloadState = downloadState;
        }
        // save only posts a task, so the stored row reflects the fields as they are when the
        // worker runs, not at this call.
        downloadDao.save(this);
    }


    /**
     * Function to update state.
     *
     * @param downloadState : Download State.
     */
    @Override
    public void setDownloadState(DownloadState downloadState) {
        // Unlike updateDownloadState, this changes only the in-memory value; nothing is saved.
        synchronized (lock) {
            this.downloadState = downloadState;
        }
    }


    @Override
    public long getDownloadReferenceId() {
        return downloadReferenceId;
    }

    /**
     * Function set downloadId.
     *
     * @param downloadReferenceId : DownloadId.
     */
    @Override
    public void setDownloadReferenceId(long downloadReferenceId) {
        synchronized (lock) {
            this.downloadReferenceId = downloadReferenceId;
        }
    }

    /**
     * Function to set file path.
     *
     * @param filePath : File path.
     */
    @Override
    public void setFilePath(String filePath) {
        synchronized (lock) {
            this.filePath = filePath;
        }
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public int getDownloadFailureReason() {
        return downloadFailureReason;
    }

    /**
     * Function to set failure reason.
     *
     * @param downloadFailureReason : failure reason code.
     */
    @Override
    public void setDownloadFailureReason(int downloadFailureReason) {
        synchronized (lock) {
            this.downloadFailureReason = downloadFailureReason;
        }
    }

    @Override
    public String getLicensePath() {
        return licensePath;
    }

    /**
     * Function to set license path.
     *
     * @param licensePath : license path.
     */
    @Override
    public void setLicensePath(String licensePath) {
        synchronized (lock) {
            this.licensePath = licensePath;
        }
    }

}
