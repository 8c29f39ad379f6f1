/*
 * Connects the inbox view to the notification store. start registers on the event bus, shows every
 * stored item and clears notifications, and stop undoes the bus registration. Dismissing items
 * deletes them by unique id and redraws the list. Clicking an item marks it read and opens its
 * navigation. Both paths then ask the notification manager to refresh. A NotificationUpdate posted
 * on the bus while registered redraws the full list.
 */
package com.privovan.inbox.presenter;

import com.privovan.inbox.helper.InboxNotificationManager;
import com.privovan.inbox.view.interfaces.InboxDataView;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.NotificationUpdate;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.notification.model.entity.BaseModel;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;
import com.ralnofen.notification.model.internal.registration.NotificationRegistrar;
import com.ralnofen.notification.registration.GcmRegistrationRetrier;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Class to handle all logic for Inbox presenter.
 */

public class InboxPresenter extends BasePresenter {
    private final String tag = InboxPresenter.class.getSimpleName();

    private NotificationStore notificationModel;
    private InboxDataView view;
    private Bus bus;
    private InboxNotificationManager inboxHelper;

    public InboxPresenter(InboxDataView view) {
        this(view, NotificationStore.getInstance(), BusProvider.getLocalBus());
    }

    /**
     * The store and bus come from the caller, while the notification manager is always taken from
     * its singleton.
     */
    public InboxPresenter(InboxDataView view, NotificationStore notificationModel, Bus bus) {
        this.view = view;
        this.notificationModel = notificationModel;
        this.bus = bus;

        this.inboxHelper = InboxNotificationManager.getInstance(GcmRegistrationRetrier.getInstance(
                NotificationRegistrar.getInstance()));
    }

    public void start() {
        bus.register(this);

        view.showList(getItems());
        inboxHelper.clearNotifications();
    }

    public void stop() {
        bus.unregister(this);
    }

    /**
     * Reads straight from the store on every call, so each showList gets the rows as they stand at
     * that moment.
     */
    public ArrayList<BaseModel> getItems() {
        return notificationModel.getAll();
    }

    /**
     * Every entry must be a TestPrepNavModel with non-null info, or the cast or getBaseInfo() call
     * throws. A null entry ends the method at once.
     */
    public void onItemsDismissed(ArrayList<BaseModel> items) {
        for (int i = 0; i < items.size(); i++) {
            TestPrepNavModel item = (TestPrepNavModel) items.get(i);

            // Returning here, rather than skipping the entry, also skips the list redraw and the
            // manager refresh below.
            if (item == null) {
                return;
            }

            notificationModel.deleteById(item.getBaseInfo().getUniqueId());
        }
        // The list is redrawn once after all deletes, not once per item.
        view.showList(getItems());
        inboxHelper.onRefresh();
    }

    /**
     * A null item does nothing. Any item that is not a TestPrepNavModel only produces a debug log.
     */
    public void onItemClicked(Object item) {
        if (item != null) {
            if (item instanceof TestPrepNavModel) {
                handleNavClick((TestPrepNavModel) item);
            } else {
                Logger.debug(tag, "Not a Tp Nav Model Click Event");
            }
        }
    }

    private void handleNavClick(TestPrepNavModel item) {
        // The row id is the unique id, as for deleteById.
        notificationModel.markAsRead(String.valueOf(item.getBaseInfo().getUniqueId()));
        inboxHelper.onRefresh();
        view.showNavigation(item);
    }

    /**
     * Otto delivers this only while the presenter is registered, that is, between start and stop.
     * It re-reads the whole list instead of using the update's contents.
     */
    @Subscribe
    public void onNotificationUpdate(NotificationUpdate notificationUpdate) {
        view.showList(getItems());
    }
}
