/*
 * Posts one notification through NotificationManager and updates it in place once images arrive.
 * show() first posts the notification without images, choosing the builder layout from the info's
 * layout type, then downloads the large icon and, for the big-picture type, the big picture. Each
 * finished download stores its bitmap in a field and reposts under the same id, but only while
 * NotificationHelper reports the info's unique id as active. Every post uses the caller's intent
 * as an auto-cancelling content intent whose request code is the notification id.
 */
package com.ralnofen.notification.view.notifier;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.notification.helper.NotificationHelper;
import com.ralnofen.notification.model.entity.BaseInfo;
import com.ralnofen.notification.model.entity.BaseModel;
import com.ralnofen.notification.model.entity.NotificationLayoutType;
import com.ralnofen.sdk.network.image.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * NotificationDisplayer class used to display different styles of notification
 */

public class NotificationDisplayer {

    /**
     * Image loads are started from the main looper, whichever thread show() runs on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static String TAG = NotificationDisplayer.class.getName();
    /**
     * Null until the matching download finishes; meanwhile the builder shows its default image or
     * hides the picture slot.
     */
    private Bitmap largeIcon;
    private Bitmap bigPicture;
    private BaseInfo info;
    private Intent intent;
    private Context context;
    /**
     * 123 acts as a marker. While the id still equals it, the show methods replace it with the
     * unique id on first use. An id passed to setNotificationId that happens to be 123 is replaced
     * the same way.
     */
    private int notificationId = 123;

    /**
     * Constructor for Notification Displayer .
     *
     * @param context Context on which it is called
     * @param info    Notification Info object
     * @param intent  intent to be passed to notification activity
     */


    public NotificationDisplayer(Context context, BaseInfo info, Intent intent) {
        this.info = info;
        this.intent = intent;
        this.context = context;
    }

    /**
     * Takes effect only if called before show; returns this for chaining.
     */
    public NotificationDisplayer setNotificationId(int id) {
        this.notificationId = id;
        return this;
    }

    /**
     * method to show the notification and download its images
     */
    public void show() {

        // The notification is posted before any download starts, so it appears at once and is
        // later replaced in place.
        showByType();
        // download Large Image if notification Info has Image url
        if (!CommonUtils.isNullOrBlank(info.getImageLinkV2())) {
            // The V2 icon link wins over the older one when both are set.
            loadImage(info.getImageLinkV2(), false);
        } else if (!CommonUtils.isNullOrBlank(info.getImageLink())) {
            loadImage(info.getImageLink(), false);
        }

    }

    /**
     * method to display inbox notification
     *
     * @param list list of notifications to be shown
     */
    public void showInbox(List<BaseModel> list) {
        // Unlike the other show methods, this one does not replace the 123 marker, so the id is
        // whatever was set, or 123. Image downloads never repost the inbox layout.
        int notifId = notificationId;
        Notification notification = new NotificationBuilder(context, info, largeIcon, bigPicture, NotificationLayoutType.NOTIFICATION_TYPE_BIG_TEXT_INBOX_STYLE, notifId, list).build();
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                notifId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifId, notification);
    }

    /**
     * method to display small notifications
     */
    private void showSmall() {
        // Replaces the marker with the info's unique id on first use; the id then stays fixed, so
        // reposts after image downloads reuse it.
        if (123 == notificationId) {
            notificationId = info.getUniqueId();
        }
        int notifId = notificationId;

        Notification notification = new NotificationBuilder(context, info, largeIcon, bigPicture, NotificationLayoutType.NOTIFICATION_TYPE_SMALL, notifId).build();
        // The request code equals the notification id, and FLAG_CANCEL_CURRENT cancels an existing
        // matching PendingIntent before creating a new one, so each repost carries the current
        // intent extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                notifId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Auto-cancel removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifying with an id already shown replaces that notification, which is how image
        // updates appear.
        notificationManager.notify(notifId, notification);
    }

    /**
     * method to display big picture notifications
     */
    private void showBigPicture() {
        if (123 == notificationId) {
            notificationId = info.getUniqueId();
        }
        int notifId = notificationId;
        Notification notification = new NotificationBuilder(context, info, largeIcon, bigPicture, NotificationLayoutType.NOTIFICATION_TYPE_BIG_PICTURE, notifId).build();
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                notifId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifId, notification);
    }

    /**
     * method to display big text notifications
     */
    private void showBigText() {
        if (123 == notificationId) {
            notificationId = info.getUniqueId();
        }
        int notifId = notificationId;
        Notification notification = new NotificationBuilder(context, info, largeIcon, bigPicture, NotificationLayoutType.NOTIFICATION_TYPE_BIG_TEXT, notifId).build();
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                notifId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifId, notification);
    }

    /**
     * method to display notifications based on the given type (from baseInfo)
     */
    private void showByType() {
        // Only the small, big-text and big-picture types post here; any other type, including the
        // inbox style, posts nothing.
        switch (info.getLayoutType()) {
            case NOTIFICATION_TYPE_SMALL:
                showSmall();
                break;

            case NOTIFICATION_TYPE_BIG_TEXT:
                showBigText();
                break;

            case NOTIFICATION_TYPE_BIG_PICTURE:
                // Because the large-icon callback calls showByType again, this branch also runs on
                // that repost and starts the big-picture load once more.
                showBigPicture();
                // The big picture is loaded only for this type. The V2 link takes precedence when
                // both are set.
                if (!CommonUtils.isNullOrBlank(info.getBigImageLinkV2())) {
                    loadImage(info.getBigImageLinkV2(), true);
                } else if (!CommonUtils.isNullOrBlank(info.getBigImageLink())) {
                    loadImage(info.getBigImageLink(), true);
                }
                break;
        }
    }

    /**
     * Loads the image at url and, on success, stores it and rebuilds; isBigPicture chooses whether
     * the bitmap becomes the big picture or the large icon.
     */
    private void loadImage(final String url, final boolean isBigPicture) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                ImageLoader.load(url)
                        .into(new ImageLoader.Callback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // Activity is checked against the info's unique id even when a
                                // different id was set, so a dismissed notification is not brought
                                // back.
                                if (!NotificationHelper.isNotificationActive(info.getUniqueId())) {
                                    Logger.debug(TAG,
                                            "Notification not Updated after image download");
                                    return;
                                }
                                // A big picture always reposts as big picture; a large icon
                                // reposts with the info's current layout type through showByType.
                                if (isBigPicture) {
                                    bigPicture = bitmap;
                                    showBigPicture();
                                } else {
                                    largeIcon = bitmap;
                                    showByType();
                                }
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                // On failure the imageless notification stays as posted and only a
                                // debug line is logged.
                                Logger.debug(TAG,
                                        "Failed to download notification  Image : " + url);
                            }
                        });
            }
        });
    }

}
