package com.privovan.inbox.presenter;

import com.privovan.inbox.helper.InboxNotificationManager;
import com.privovan.inbox.view.interfaces.InboxDataView;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.NotificationUpdate;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.notification.helper.NotificationServiceFactory;
import com.ralnofen.notification.model.entity.BaseModel;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;
import com.ralnofen.notification.model.internal.service.NotificationServiceImpl;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Class to handle all logic for Inbox presenter.
 */

public class InboxPresenter extends BasePresenter {
    /**
     * Presents the stored notifications and keeps the inbox view in step with the store.
     */
    private final String tag = InboxPresenter.class.getSimpleName();

    private NotificationStore notificationModel;
    private InboxDataView view;
    private Bus bus;
    private InboxNotificationManager inboxHelper;

    public InboxPresenter(InboxDataView view) {
        this(view, NotificationStore.getInstance(), BusProvider.getBus());
    }

    public InboxPresenter(InboxDataView view, NotificationStore notificationModel, Bus bus) {
        this.view = view;
        this.notificationModel = notificationModel;
        this.bus = bus;

        // Both constructors share one InboxNotificationManager, built from the notification
        // service.
        this.inboxHelper = InboxNotificationManager.getInstance(NotificationServiceFactory.create(
                NotificationServiceImpl.getInstance()));
    }

    @Override
    public void start() {
        // Otto delivers NotificationUpdate to this presenter only after registration.
        bus.register(this);

        // Loads from the store before reading it, so the first list shown is current.
        notificationModel.loadNotifications();
        view.showItems(getItems());
        inboxHelper.onInboxOpened();
    }

    public ArrayList<BaseModel> getItems() {
        return notificationModel.getNotifications();
    }

    /**
     * Every entry must be a TestPrepNavModel with non-null info, or the cast or getInfo() call
     * throws. A null entry ends the method at once.
     */
    public void onItemsDismissed(ArrayList<BaseModel> items) {
        for (int i = 0; i < items.size(); i++) {
            TestPrepNavModel item = (TestPrepNavModel) items.get(i);

            if (item == null) {
                return;
            }

            notificationModel.deleteNotification(item.getInfo().getId());
        }
        view.showItems(getItems());
        inboxHelper.onInboxUpdated();
    }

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
        // markAsRead takes the id as a String, while deleteNotification is given the raw id.
        notificationModel.markAsRead(String.valueOf(item.getInfo().getId()));
        inboxHelper.onInboxUpdated();
        view.onNavItemClicked(item);
    }

    @Subscribe
    public void onNotificationUpdate(NotificationUpdate notificationUpdate) {
        // Reloads the store on every update so getItems() reflects it.
        notificationModel.loadNotifications();
        view.showItems(getItems());
    }
}
