/*
 * Turns a BaseInfo into an Android Notification whose visible text is drawn as bitmaps: a TextView
 * or small layout is inflated off-screen, measured to a fixed width, laid out, and its drawing
 * cache is placed into custom RemoteViews. build() dispatches on the layout type to one of four
 * builders; below Jelly Bean the three big variants set the info's layout type to small and build
 * the small one instead. The isBigText field changes how createTextBitmap styles text, so it must
 * be set before that call. Every variant attaches a delete intent that broadcasts the info to
 * NotificationDismissedReceiver.
 */
package com.ralnofen.notification.view.notifier;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.font.TypefaceCache;
import com.ralnofen.notification.R;
import com.ralnofen.notification.model.entity.BaseInfo;
import com.ralnofen.notification.model.entity.BaseModel;
import com.ralnofen.notification.model.entity.NotificationLayoutType;
import com.ralnofen.notification.view.receiver.NotificationDismissedReceiver;

import java.util.List;

/**
 * Notification Builder class to build different type of notifications
 *
 */

public class NotificationBuilder {


    private Context context;
    private BaseInfo info;
    private NotificationLayoutType layoutType;
    private Bitmap iconBitmap;
    private Bitmap pictureBitmap;
    /**
     * Entries for the inbox layout; the last element is treated as the newest and drawn first. The
     * shorter constructor leaves this null.
     */
    private List<BaseModel> inboxItems;
    private int notificationId;
    /**
     * Selects createTextBitmap's style: true gives up to 6 lines at 14dip in the big-text colour,
     * false up to 2 lines at 16dip. Only buildBigText changes it, and it does so after
     * createBigLayout has already drawn the message, so on a new builder the message bitmap still
     * uses the false style.
     */
    private boolean isBigText = false;
    /**
     * Width in pixels computed once by getTextWidth; 0 means not yet computed.
     */
    private int cachedTextWidth = 0;

    /**
     * Constructor for NotificationBuilder
     *
     * @param context              Context on which it is called
     * @param baseInfo             Base Notification Info object
     * @param iconBitmap           bitmap which to be used as large icon
     * @param pictureBitmap        bitmap to be used as inner image
     * @param type                 Notification Layout Type which can be {@link com.ralnofen.notification.model.entity.NotificationLayoutType}
     * @param inboxItems           List of Base Notification Model objects to display on Inbox
     */
    public NotificationBuilder(Context context,
                               BaseInfo baseInfo,
                               Bitmap iconBitmap,
                               Bitmap pictureBitmap,
                               NotificationLayoutType type, int id,
                               List<BaseModel> inboxItems) {
        // inboxItems may be null or empty, in which case buildInboxStyle shows only the grouped
        // title row.
        this.context = context;
        this.info = baseInfo;
        this.layoutType = type;
        this.iconBitmap = iconBitmap;
        this.pictureBitmap = pictureBitmap;
        this.notificationId = id;
        this.inboxItems = inboxItems;
    }

    /**
     * Constructor for NotificationBuilder
     *
     * @param context       Context on which it is called
     * @param info          Base Notification Info object
     * @param iconBitmap    bitmap which to be used as large icon
     * @param pictureBitmap bitmap to be used as inner image
     * @param type          Notification Layout Type which can be {@link com.ralnofen.notification.model.entity.NotificationLayoutType}
     */
    public NotificationBuilder(Context context,
                               BaseInfo info,
                               Bitmap iconBitmap,
                               Bitmap pictureBitmap,
                               NotificationLayoutType type, int id) {
        // Leaves inboxItems null, so an inbox build from this constructor shows no entries.
        this.context = context;
        this.info = info;
        this.layoutType = type;
        this.iconBitmap = iconBitmap;
        this.pictureBitmap = pictureBitmap;
        this.notificationId = id;
    }


    /**
     * method which calls the appropriate methods to build the notification
     *
     * @return Notification which can be used call show
     */
    public Notification build() {
        Notification notification;
        switch (layoutType) {
            case NOTIFICATION_TYPE_SMALL:
                notification = buildSmall();
                break;
            case NOTIFICATION_TYPE_BIG_TEXT:
                notification = buildBigText();
                break;
            case NOTIFICATION_TYPE_BIG_PICTURE:
                notification = buildBigPicture();
                break;
            case NOTIFICATION_TYPE_BIG_TEXT_INBOX_STYLE:
                notification = buildInboxStyle();
                break;
            // Layout types other than the four listed give a null notification.
            default:
                notification = null;
                break;
        }
        return notification;
    }

    /**
     * method to build small layout notification
     *
     * @return Notification builds small notification
     */
    private Notification buildSmall() {
        // When the info has no title, the message doubles as the title; it only reaches the
        // builder's standard content, which the custom view below replaces.
        String title = info.hasTitle() ? info.getTitle() : info.getMessage();
        long when = System.currentTimeMillis();
        int icon = R.drawable.app_notification_icon;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setWhen(when)
                .setPriority(info.getPriority())
                .setDeleteIntent(createContentIntent(context, info, false));

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 a zero-length vibration pattern is set on the builder.
            builder.setVibrate(new long[0]);
        }

        // The notification is built first and its contentView is overwritten afterwards, so the
        // custom RemoteViews, not the builder's title layout, is what the collapsed notification
        // shows.
        Notification notification = builder.build();

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.remote_layout);

        String text = info.getMessage();
        // The display message replaces the message as the body text only when it is non-empty.
        // Null or an empty string keeps the message.
        if (info.getDisplayMessage() != null && info.getDisplayMessage().length() > 0) {
            text = info.getDisplayMessage();
        }
        boolean isUrdu = info.isUrdu();
        // A downloaded large icon is shown together with the logo; without one the default icon
        // resource is shown and the logo hidden. After either branch exactly one of notify_image
        // and notify_default_image is visible.
        if (iconBitmap != null) {
            remoteView.setImageViewBitmap(R.id.notify_image, iconBitmap);
            remoteView.setViewVisibility(R.id.notify_image, View.VISIBLE);
            remoteView.setViewVisibility(R.id.notify_default_image, View.GONE);
            remoteView.setViewVisibility(R.id.notification_logo, View.VISIBLE);
        } else {
            remoteView.setImageViewResource(R.id.notify_default_image, R.drawable.notification_icon);
            remoteView.setViewVisibility(R.id.notify_image, View.GONE);
            remoteView.setViewVisibility(R.id.notify_default_image, View.VISIBLE);
            remoteView.setViewVisibility(R.id.notification_logo, View.GONE);
        }
        // The body text is drawn into a bitmap with the app font rather than set as text; isUrdu
        // switches it to right-aligned, right-to-left layout.
        remoteView.setImageViewBitmap(R.id.notification_text_image,
                createTextBitmap(text, true, context, isUrdu));

        notification.contentView = remoteView;
        return notification;
    }

    /**
     * method to build big text layout notification
     *
     * @return Notification builds big text notification
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification buildBigText() {
        Notification notification;
        // Below Jelly Bean the expanded layout is skipped and the small builder is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String title = info.getMessage();
            long when = System.currentTimeMillis();
            int icon = R.drawable.app_notification_icon;

            // createBigLayout already draws the message and icon; this variant hides the picture
            // slot, while buildBigPicture hides the text slot instead.
            RemoteViews remoteView = createBigLayout();
            remoteView.setViewVisibility(R.id.iv_big_picture, View.GONE);

            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setWhen(when)
                    .setContent(remoteView)
                    .setPriority(info.getPriority())
                    .setDeleteIntent(createContentIntent(context, info, false))
                    .build();

            // When big text is present, isBigText is set to true before rendering so the extra
            // text gets the 6-line style; a blank big text hides the slot and resets the flag.
            if (!CommonUtils.isNullOrBlank(info.getBigText())) {
                // creating bitmap for bigtext View
                isBigText = true;
                remoteView.setViewVisibility(R.id.iv_big_Text, View.VISIBLE);
                remoteView.setImageViewBitmap(R.id.iv_big_Text, createTextBitmap(info.getBigText(), true, context, info.isUrdu()));
            } else {
                isBigText = false;
                remoteView.setViewVisibility(R.id.iv_big_Text, View.GONE);
            }
            // The same RemoteViews object serves as both the collapsed content and the expanded
            // view.
            notification.bigContentView = remoteView;
        } else {
            // Changes the layout type stored on the shared info object, so anything reading info
            // later, such as a caller dispatching on it again, sees small.
            info.setLayoutType(NotificationLayoutType.NOTIFICATION_TYPE_SMALL);
            notification = buildSmall();
        }
        return notification;
    }

    /**
     * method to build big picture layout notification
     *
     * @return Notification builds big picture notification
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification buildBigPicture() {
        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String title = info.getMessage();
            long when = System.currentTimeMillis();
            int icon = R.drawable.app_notification_icon;

            RemoteViews remoteView = createBigLayout();
            remoteView.setViewVisibility(R.id.iv_big_Text, View.GONE);

            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setWhen(when)
                    .setContent(remoteView)
                    .setPriority(info.getPriority())
                    .setDeleteIntent(createContentIntent(context, info, false))
                    .build();

            // Without a downloaded picture the slot is hidden, so the first post shows only text
            // and the icon area; a later rebuild with a bitmap fills it.
            if (pictureBitmap != null) {
                remoteView.setImageViewBitmap(R.id.iv_big_picture, pictureBitmap);
                remoteView.setViewVisibility(R.id.iv_big_picture, View.VISIBLE);
            } else {
                remoteView.setViewVisibility(R.id.iv_big_picture, View.GONE);
            }
            notification.bigContentView = remoteView;
        } else {
            info.setLayoutType(NotificationLayoutType.NOTIFICATION_TYPE_SMALL);
            notification = buildSmall();
        }
        return notification;
    }

    /**
     * method to build Inbox style layout notification
     *
     * @return Notification builds Inbox style notification
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification buildInboxStyle() {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String title = info.getMessage();
            long when = System.currentTimeMillis();
            int icon = R.drawable.app_notification_icon;

            // Two grouped layouts: the collapsed one carries this info as a title row, the
            // expanded one holds the list bitmap.
            RemoteViews remoteViewTitle = createGroupedView(true);
            RemoteViews remoteViewBigText = createGroupedView(false);

            // Only the inbox variant passes true, which adds the NotificationInbox extra to the
            // delete intent.
            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setWhen(when)
                    .setContent(remoteViewTitle)
                    .setPriority(info.getPriority())
                    .setDeleteIntent(createContentIntent(context, info, true))
                    .build();

            // With no items both views keep only the title row; otherwise the last list element is
            // drawn under the title in the collapsed view.
            if (inboxItems != null && inboxItems.size() > 0) {
                BaseModel notificationBaseModel = inboxItems.get(inboxItems.size() - 1);
                // createGroupedEntry has already measured and laid out the entry and enabled its
                // drawing cache, so getDrawingCache yields a bitmap of it here.
                View view = createGroupedEntry(notificationBaseModel.getBaseInfo(), false);

                remoteViewTitle.setViewVisibility(R.id.big_notification_msg_below_title, View.VISIBLE);
                remoteViewTitle.setImageViewBitmap(R.id.big_notification_msg_below_title,
                        view.getDrawingCache());


                remoteViewBigText.setViewVisibility(R.id.iv_big_Text, View.VISIBLE);

                // The whole list is drawn as one bitmap into the expanded view.
                remoteViewBigText.setImageViewBitmap(R.id.iv_big_Text,
                        createInboxView(context, inboxItems));
            }

            notification.bigContentView = remoteViewBigText;

        } else {
            info.setLayoutType(NotificationLayoutType.NOTIFICATION_TYPE_SMALL);
            notification = buildSmall();
        }
        return notification;
    }

    /**
     * method to create content intent(pendingIntent)
     *
     * @param ctx     Context on which it is called
     * @param info    base notification info
     * @param inbox   refers to Inbox style notification
     * @return pending intent to be used on the notification
     */
    private PendingIntent createContentIntent(Context ctx, BaseInfo info, boolean inbox) {

        // The intent carries the whole BaseInfo under the id extra key; it is used as the delete
        // intent, so the receiver runs when the user dismisses the notification.
        Intent notificationIntent = new Intent(ctx, NotificationDismissedReceiver.class);
        notificationIntent.putExtra("com.ralnofen.notification.id", info);
        if (inbox)
            notificationIntent.putExtra("NotificationInbox", inbox);
        // The request code is the current time in milliseconds cut to its low 32 bits by intValue,
        // so intents created in different milliseconds do not share a request code; the
        // PendingIntent is created on the application object, not on ctx.
        Long millis = System.currentTimeMillis();
        return PendingIntent.getBroadcast(
                CommonUtils.getApplication(), millis.intValue(),
                notificationIntent, 0);
    }

    /**
     * method to create inbox view for the inbox style layout
     *
     * @param ctx   Context on which it is called
     * @param items   list of BaseModels
     * @return inboxView as bitmap
     */
    private Bitmap createInboxView(Context ctx, List<BaseModel> items) {

        // Stacks one grouped entry per item into an inflated LinearLayout and returns that
        // layout's drawing cache.
        LinearLayout inboxView = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.notification_inbox_style_layout, null);
        inboxView.setDrawingCacheEnabled(true);
        inboxView.buildDrawingCache();

        // Runs from the last element to the first, so for items [a, b, c] the rows read c, b, a
        // from the top.
        for (int i = items.size() - 1; i >= 0; i--) {
            BaseModel baseModel = items.get(i);
            inboxView.addView(createGroupedEntry(baseModel.getBaseInfo(), false));
        }

        // Width is fixed to getTextWidth while height is unspecified, so the layout grows to the
        // total height of all rows, and layout() applies that measured size before the cache is
        // taken.
        inboxView.measure(View.MeasureSpec.makeMeasureSpec(getTextWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        inboxView.layout(0, 0, getTextWidth(), inboxView.getMeasuredHeight());
        return inboxView.getDrawingCache();
    }

    /**
     * helper method to create text bitmap
     */
    private Bitmap createTextBitmap(String text, boolean applyFont, Context ctx, boolean isUrdu) {

        // Lays a single TextView out at layoutSize pixels wide and returns its drawing cache as
        // the bitmap; the text, font and line limit decide its height.
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (applyFont) {
            TypefaceCache.getInstance(ctx).getTypeface(FontType.RALNOFEN_REGULAR);
        }

        //layout size without the padding ; padding = 85
        int notificationLargeImageSize = CommonUtils.dpToPx(85, ctx);
        int width = CommonUtils.getScreenWidth();
        int height = CommonUtils.getScreenHeight();
        // The usable width is the smaller screen side capped at 420dp, minus 85dp for the image
        // area. Example: if 420dp is 1260px and 85dp is 255px on a 1080x1920 screen,
        // totalLayoutSize is min(1260, 1080) = 1080 and layoutSize is 825.
        int totalLayoutSize = Math.min(CommonUtils.dpToPx(420, ctx), Math.min(width, height));
        int layoutSize = totalLayoutSize - notificationLargeImageSize;

        View notificationView = LayoutInflater.from(ctx).inflate(R.layout.notification_textview_layout, null);
        TextView textView = (TextView) notificationView.findViewById(R.id.notification_title);
        // Urdu text is aligned right and given right-to-left text direction; other text is aligned
        // left.
        if (isUrdu) {
            lparams.gravity = Gravity.RIGHT;
            textView.setLayoutParams(lparams);
            setRtlDirection(textView);
        } else {
            lparams.gravity = Gravity.LEFT;
            textView.setLayoutParams(lparams);
        }
        // The caller must set isBigText beforehand; it limits the text to 6 lines at 14dip with
        // the big-text colour, and otherwise to 2 lines at 16dip.
        if (isBigText) {
            textView.setMaxLines(6);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            textView.setTextColor(ctx.getResources().getColor(R.color.big_notification_text_color));
        } else {
            textView.setMaxLines(2);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        }
        // With applyFont the text goes through FontUtils.convertFont before being set; every
        // caller in this class passes true.
        if (applyFont) {
            textView.setText(FontUtils.convertFont(text));
        } else {
            textView.setText(text);
        }
        FontUtils.applyFont(textView, FontType.RALNOFEN_REGULAR);
        // Exact width with unspecified height lets the TextView measure the height its text needs
        // within the line limit; layout() then gives it that size so the drawing cache is not
        // empty.
        textView.measure(View.MeasureSpec.makeMeasureSpec(layoutSize, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        textView.layout(0, 0, layoutSize, textView.getMeasuredHeight());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The returned bitmap is the view's own drawing cache at low quality.
        textView.setDrawingCacheEnabled(true);
        textView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        return textView.getDrawingCache();
    }

    /**
     * setTextDirection is called only on API 17 and above; on older versions the text direction is
     * left unchanged.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setRtlDirection(TextView textView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        }
    }

    /**
     * method to create BigLayout
     *
     * @return remoteview with notification layout set
     */
    private RemoteViews createBigLayout() {
        // Builds the expanded layout shared by big text and big picture: icon handling as in
        // buildSmall and the message, or a non-empty display message, drawn as a bitmap. The
        // default-image branch only toggles visibility and keeps whatever image the layout itself
        // defines.
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.big_notification_layout);
        String text = info.getMessage();
        if (info.getDisplayMessage() != null && info.getDisplayMessage().length() > 0) {
            text = info.getDisplayMessage();
        }
        boolean isUrdu = info.isUrdu();
        if (iconBitmap != null) {
            remoteView.setImageViewBitmap(R.id.notify_image, iconBitmap);
            remoteView.setViewVisibility(R.id.notify_image, View.VISIBLE);
            remoteView.setViewVisibility(R.id.notify_default_image, View.GONE);
            remoteView.setViewVisibility(R.id.notification_logo, View.VISIBLE);
        } else {
            remoteView.setViewVisibility(R.id.notify_image, View.GONE);
            remoteView.setViewVisibility(R.id.notify_default_image, View.VISIBLE);
            remoteView.setViewVisibility(R.id.notification_logo, View.GONE);
        }
        remoteView.setImageViewBitmap(R.id.big_notification_text_image,
                createTextBitmap(text, true, context, isUrdu));
        return remoteView;
    }

    /**
     * method to create big grouped view
     *
     * @param groupedTitle  boolean to represent if it has title
     * @return remoteview with notification layout set
     */
    private RemoteViews createGroupedView(Boolean groupedTitle) {

        // groupedTitle picks the layout with a title row or the plain grouped layout; both get the
        // default icon and this info drawn as a title entry.
        RemoteViews remoteView;
        if (groupedTitle) {
            remoteView = new RemoteViews(context.getPackageName(), R.layout.big_notification_grouped_title);
        } else {
            remoteView = new RemoteViews(context.getPackageName(), R.layout.big_notification_grouped);
        }

        String title = info.getMessage();
        String text = title;
        if (info.getDisplayMessage() != null && info.getDisplayMessage().length() > 0) {
            text = info.getDisplayMessage();
        }
        remoteView.setImageViewResource(R.id.notify_default_image, R.drawable.notification_icon);
        remoteView.setViewVisibility(R.id.notify_default_image, View.VISIBLE);
        // The entry is drawn in title style, 16dip in the title colour.
        remoteView.setImageViewBitmap(R.id.big_notification_text_image,
                createGroupedEntry(info, true).getDrawingCache());
        return remoteView;
    }

    /**
     * method to create big grouped view
     *
     * @param notificationInfo  Base Notification Info object
     * @param isTitle boolean to represent if it is title view
     * @return built group view
     */
    private View createGroupedEntry(BaseInfo notificationInfo, Boolean isTitle) {
        // Builds one row for a grouped notification, measured and laid out at getTextWidth with
        // its drawing cache enabled; callers read the bitmap through getDrawingCache. Urdu entries
        // use a separate layout.
        FrameLayout notificationView;
        if (notificationInfo.isUrdu()) {
            notificationView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.notification_text_entry_urdu, null);
        } else {
            notificationView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.notification_text_entry, null);
        }
        TextView textView = (TextView) notificationView.findViewById(R.id.grouped_textView);
        // Both branches keep the entry to one line: Urdu with maxLines 1 and right-to-left
        // direction, others with setSingleLine.
        if (notificationInfo.isUrdu()) {
            textView.setMaxLines(1);
            setRtlDirection(textView);
        } else {
            textView.setSingleLine();
        }
        FontUtils.applyFont(textView, FontType.RALNOFEN_REGULAR);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setIncludeFontPadding(false);

        // Title rows are 16dip in the title colour; list rows are 14dip in the text colour.
        if (isTitle) {
            textView.setTextColor(CommonUtils.getColor(R.color.big_notification_title_color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            textView.setTextColor(CommonUtils.getColor(R.color.big_notification_text_color));
        }
        // A non-empty display message is shown after convertFont; otherwise the plain message is
        // set without conversion.
        if (notificationInfo.getDisplayMessage() != null && notificationInfo.getDisplayMessage().length() > 0) {
            textView.setText(FontUtils.convertFont(notificationInfo.getDisplayMessage()));
        } else {
            textView.setText(notificationInfo.getMessage());
        }

        // Exact width and unspecified height give the row its natural height, and layout() applies
        // that size so the drawing cache has non-zero bounds.
        notificationView.measure(View.MeasureSpec.makeMeasureSpec(getTextWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        int height = notificationView.getMeasuredHeight();
        notificationView.layout(0, 0, getTextWidth(), height);
        notificationView.setDrawingCacheEnabled(true);
        notificationView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        return notificationView;
    }

    /**
     * Uses the same width formula as createTextBitmap, computed on the first call and then
     * returned from cachedTextWidth; a zero or negative result is recomputed on every call.
     */
    private int getTextWidth() {
        if (cachedTextWidth > 0)
            return cachedTextWidth;
        //layout size without the padding ; padding = 85
        int notificationLargeImageSize = CommonUtils.dpToPx(85, context);
        int width = CommonUtils.getScreenWidth();
        int height = CommonUtils.getScreenHeight();
        int totalSize = Math.min(width, height);
        // Example: on a 720x1280 screen where 420dp is 840px and 85dp is 170px, totalSize is 720,
        // totalLayoutSize is 720 and the width is 550.
        int totalLayoutSize = Math.min(CommonUtils.dpToPx(420, context), totalSize);
        cachedTextWidth = totalLayoutSize - notificationLargeImageSize;
        return cachedTextWidth;
    }

}
