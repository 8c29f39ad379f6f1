package com.ralnofen.notification.model.dao;

import com.ralnofen.notification.model.entity.BaseModel;

import java.util.ArrayList;

/**
 * Access to the stored notifications.
 */
public interface NotificationDao {
    void insert(BaseModel model);

    /**
     * Active notifications still in the tray, newest first, at most limit of them.
     */
    ArrayList<BaseModel> getActiveNotifications(int limit);

    ArrayList<BaseModel> getActiveGroupedNotifications();

    ArrayList<BaseModel> getActiveUngroupedNotifications();

    void markAllRemovedFromTray();

    int getActiveCount();

    int getUnseenCount();

    void deleteById(int notificationId);

    void deleteAll();
}
