/*
 * Turns the extras Bundle of an incoming push into one of several navigation models that say which
 * screen to open. The legacy path URL-decodes individual keys and splits the "message" value on
 * '~' into positional fields. parseCommonTokens reads language, label and navigation type, and
 * that type then picks which section-specific parser consumes the rest of the same tokenizer. The
 * newer paths read one URL-encoded JSON value, "message_v2" or "message_v3", and deserialize it
 * with Gson. They then fill in layout, section, a unique id, timestamp and version on its
 * BaseInfo. Most parse failures are caught and logged, so a partly filled model is still returned.
 */
package com.ralnofen.notification.model.parser;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.LocaleUtil;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.notification.helper.NotificationHelper;
import com.ralnofen.notification.model.entity.BaseInfo;
import com.ralnofen.notification.model.entity.BooksNavModel;
import com.ralnofen.notification.model.entity.DeeplinkModel;
import com.ralnofen.notification.model.entity.NavigationModel;
import com.ralnofen.notification.model.entity.NavigationType;
import com.ralnofen.notification.model.entity.NewsNavModel;
import com.ralnofen.notification.model.entity.NotificationLayoutType;
import com.ralnofen.notification.model.entity.NotificationSectionType;
import com.ralnofen.notification.model.entity.TVNavModel;
import com.ralnofen.notification.model.entity.TestPrepNavModel;

import java.net.URLDecoder;
import java.util.StringTokenizer;

/**
 * Class responsible for parsing the input params for different navigation types of push notifications
 */
public class NotificationNavParser {
    /**
     * @param bundle    {@link Bundle} of the push Notification
     * @param timestamp time stamp for the push arrival
     * @return the parsed {@link NavigationModel} from the bundle
     */
    public static NavigationModel parseLegacyBundle(Bundle bundle, long timestamp) {
        // Starts from the arrival time; the "message" branch may later replace this timestamp with
        // a numeric notification id found in the payload.
        NavigationModel navModel = new NavigationModel();
        navModel.setTimeStamp(timestamp);
        // Each key is handled on its own and unknown keys fall through to default. The loop does
        // not control the visiting order, so when several of bigImageLink, bigImageLinkV2 and
        // bigText are present, the layout type comes from whichever is visited last.
        for (String key : bundle.keySet()) {
            switch (key) {
                case "message":
                    try {
                        // Values are URL-decoded as UTF-8 first, e.g. "a%7Eb" becomes "a~b". A
                        // null value or a malformed percent escape throws and is logged, leaving
                        // the model's fields as they were.
                        String rawMsg = URLDecoder.decode(bundle.getString(key), "UTF-8");
                        // Fills label, navigation type, section and the per-type fields. A
                        // navigation type that is not an integer throws out of
                        // parseNavigationMessage and is logged here.
                        parseNavigationMessage(rawMsg, navModel);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    break;
                case "imageLink":
                    try {
                        String smallImageLink = URLDecoder.decode(bundle.getString(key), "UTF-8");
                        navModel.setImageLink(smallImageLink);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    break;
                case "bigImageLink":
                    try {
                        String bigImage = URLDecoder.decode(bundle.getString(key), "UTF-8");
                        navModel.setBigImageLink(bigImage);
                        // A big image switches the layout to big picture, independent of whether a
                        // small image link was also sent.
                        navModel.setLayoutType(NotificationLayoutType.NOTIFICATION_TYPE_BIG_PICTURE);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    break;
                case "bigText":
                    try {
                        String bigText = URLDecoder.decode(bundle.getString(key), "UTF-8");
                        // Big text selects the big-text layout, which a big image key visited
                        // later would override.
                        navModel.setBigText(bigText);
                        navModel.setLayoutType(NotificationLayoutType.NOTIFICATION_TYPE_BIG_TEXT);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    break;
                case "priority":
                    try {
                        // Priority is read as a plain integer with no URL decoding. A value such
                        // as "high" fails to parse, is logged, and the priority keeps its default.
                        int priority = Integer.parseInt(bundle.getString(key));
                        navModel.setPriority(priority);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    break;
                case "imageLinkV2":
                    try {
                        // V2 links are stored in their own fields next to the plain ones, so a
                        // push may carry both versions.
                        String smallImageLink = URLDecoder.decode(bundle.getString(key), "UTF-8");
                        navModel.setImageLinkV2(smallImageLink);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    break;
                case "bigImageLinkV2":
                    try {
                        String bigImage = URLDecoder.decode(bundle.getString(key), "UTF-8");
                        navModel.setBigImageLinkV2(bigImage);
                        navModel.setLayoutType(NotificationLayoutType.NOTIFICATION_TYPE_BIG_PICTURE);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    break;
                case "langCode":
                    try {
                        String langCode = URLDecoder.decode(bundle.getString(key), "UTF-8");
                        // This branch can only turn the Urdu flag on; any other language code
                        // leaves it at its default.
                        if (LocaleUtil.isUrdu(langCode)) navModel.setUrdu(true);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    break;
                case "inboxImageLink":
                        try {
                            // The inbox image link is stored as decoded and does not change the
                            // layout type.
                            String inboxImageLink = URLDecoder.decode(bundle.getString(key), "UTF-8");
                            navModel.setInboxImageLink(inboxImageLink);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                        break;
                default:
                    break;
            }
        }

        return navModel;
    }

    /**
     *
     * @param bundle {@link Bundle} of the push notification
     * @param timestamp time stamp for the push arrival
     * @return the parsed {@link TestPrepNavModel} from the bundle
     */
    public static TestPrepNavModel parseTestPrepBundle(Bundle bundle, long timestamp) {
        // This default instance is what the later steps fill in when no "message_v2" key is
        // present or its JSON fails to parse.
        TestPrepNavModel testPrepNavModel = new TestPrepNavModel();
        for (String key : bundle.keySet()) {
            if (key.equals("message_v2")) {
                try {
                    String notificationData = URLDecoder.decode(bundle.getString(key),  "UTF-8");
                    // Gson builds a new instance, so the default object is replaced. Layout, date
                    // and section are then forced onto the parsed model whatever the JSON said.
                    testPrepNavModel = new Gson().fromJson(notificationData, TestPrepNavModel.class);
                    testPrepNavModel.getBaseInfo().setLayoutType(NotificationLayoutType.NOTIFICATION_TYPE_SMALL);
                    // The date records when parsing ran, which is separate from the push timestamp
                    // set further down.
                    testPrepNavModel.setDate(System.currentTimeMillis());
                    testPrepNavModel.getBaseInfo().setSectionType(NotificationSectionType.TESTPREP);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        try {
            // The unit id doubles as the notification's unique id, e.g. "42" gives 42. A null or
            // non-numeric id falls back to the current time in milliseconds cast to int, which
            // keeps only the low 32 bits and can be negative.
            testPrepNavModel.getBaseInfo().setUniqueId(Integer.parseInt(testPrepNavModel.getUnitId()));
        } catch (Exception e) {
            testPrepNavModel.getBaseInfo().setUniqueId((int) System.currentTimeMillis());
        }

        testPrepNavModel.getBaseInfo().setTimeStamp(timestamp);
        // Version comes from the top-level bundle key, not from the JSON, and is null when that
        // key is absent.
        testPrepNavModel.getBaseInfo().setVersion(bundle.getString("version"));
        return testPrepNavModel;
    }
    /**
     *
     * @param bundle {@link Bundle} of the push notification
     * @param timestamp time stamp for the push arrival
     * @return the parsed {@link TVNavModel} from the bundle
     */
    public static TVNavModel parseTVBundle(Bundle bundle, long timestamp) {
        TVNavModel tvNavModel = new TVNavModel();
        for (String key : bundle.keySet()) {
            if (key.equals("message_v2")) {
                try {
                    String notificationData = URLDecoder.decode(bundle.getString(key),  "UTF-8");
                    System.out.println("MARLO :: NOTIFICATION STRING :: " + notificationData);
                    tvNavModel = new Gson().fromJson(notificationData, TVNavModel.class);
                    // With a BaseInfo present, the layout is big picture if either big image link
                    // is non-blank, and small only when both are null or blank.
                    if (tvNavModel.getBaseInfo() != null) {
                        if (CommonUtils.isNullOrBlank(tvNavModel.getBaseInfo().getBigImageLink()) && CommonUtils.isNullOrBlank(tvNavModel.getBaseInfo().getBigImageLinkV2())) {
                           tvNavModel.getBaseInfo().setLayoutType(NotificationLayoutType.NOTIFICATION_TYPE_SMALL);
                        } else {
                            tvNavModel.getBaseInfo().setLayoutType(NotificationLayoutType.NOTIFICATION_TYPE_BIG_PICTURE);
                        }
                    } else {
                        // A payload without baseInfo gets an empty one so the steps below have
                        // somewhere to write.
                        tvNavModel.setBaseInfo(new BaseInfo());
                        tvNavModel.getBaseInfo().setLayoutType(NotificationLayoutType.NOTIFICATION_TYPE_SMALL);
                    }
                    // Like the test-prep parser, the date is the parse time rather than the push
                    // timestamp.
                    tvNavModel.setDate(System.currentTimeMillis());
                    tvNavModel.getBaseInfo().setSectionType(NotificationSectionType.TV);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        try {
            // Only the open-to-detail navigation type uses the item id as unique id, e.g. item
            // "907" gives 907. Other types and a blank item id use the truncated current time.
            if (NavigationType.fromIndex(Integer.parseInt(tvNavModel.getNavigationType())) == NavigationType.TYPE_TV_OPEN_TO_DETAIL) {
                if(!CommonUtils.isNullOrBlank(tvNavModel.getItemId())) {
                    tvNavModel.getBaseInfo().setUniqueId(Integer.parseInt(tvNavModel.getItemId()));
                } else {
                    tvNavModel.getBaseInfo().setUniqueId((int) System.currentTimeMillis());
                }
            } else {
                tvNavModel.getBaseInfo().setUniqueId((int) System.currentTimeMillis());
            }

        } catch (Exception e) {
            // A navigation type or item id that is not an integer also lands on the time-based id.
            tvNavModel.getBaseInfo().setUniqueId((int) System.currentTimeMillis());
        }

        tvNavModel.getBaseInfo().setTimeStamp(timestamp);
        tvNavModel.getBaseInfo().setVersion(bundle.getString("version"));
        // Version and timestamp are mirrored from BaseInfo onto the TV model itself, so both
        // places carry the same values.
        tvNavModel.setVersion(tvNavModel.getBaseInfo().getVersion());
        tvNavModel.setTimeStamp(tvNavModel.getBaseInfo().getTimeStamp());
        return tvNavModel;
    }
    /**
     * Parses a news nav item out of a notification bundle
     *
     * @param bundle {@link Bundle} of the notification
     * @param timestamp the time stamp for the notification
     *
     * @return {@link NewsNavModel} representing a bucket news which needed to be opened
     */
    public static NewsNavModel parseNewsBundle(Bundle bundle, long timestamp) {
        NewsNavModel newsNavModel = new NewsNavModel();
        for (String key : bundle.keySet()) {
            if (key.equals("message_v2")) {
                try {
                    String newsItem = URLDecoder.decode(bundle.getString(key),  "UTF-8");
                    newsNavModel = new Gson().fromJson(newsItem, NewsNavModel.class);
                    // News pushes always use the small layout and the NEWS section, overriding
                    // whatever the JSON carried.
                    newsNavModel.getBaseInfo().setLayoutType(NotificationLayoutType.NOTIFICATION_TYPE_SMALL);
                    newsNavModel.getBaseInfo().setSectionType(NotificationSectionType.NEWS);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        try {
            // The news id becomes the unique id when it parses as an integer; otherwise the
            // truncated current time is used.
            newsNavModel.getBaseInfo().setUniqueId(Integer.parseInt(newsNavModel.getNewsId()));
        } catch(Exception e) {
           newsNavModel.getBaseInfo().setUniqueId((int) System.currentTimeMillis());
        }

        newsNavModel.getBaseInfo().setTimeStamp(timestamp);
        newsNavModel.getBaseInfo().setVersion(bundle.getString("version"));
        return newsNavModel;
    }
    /**
     * Parses a book nav item out of a notification bundle
     *
     * @param bundle {@link Bundle} of the notification
     * @param timestamp time stamp when the notification was received
     *
     * @return {@link BooksNavModel} representing a book which needs to be opened
     */
    public static BooksNavModel parseBooksBundle(Bundle bundle, long timestamp) {
        BooksNavModel booksNavModel = new BooksNavModel();
        for (String key : bundle.keySet()) {
            if(key.equals("message_v2")) {
                try {
                    String bookNav = URLDecoder.decode(bundle.getString(key));
                    // As with news, the parsed model replaces the default and is then forced to
                    // the small layout and BOOKS section.
                    booksNavModel = new Gson().fromJson(bookNav, BooksNavModel.class);
                    booksNavModel.getBaseInfo().setLayoutType(NotificationLayoutType.NOTIFICATION_TYPE_SMALL);
                    booksNavModel.getBaseInfo().setSectionType(NotificationSectionType.BOOKS);
                }  catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        try {
            // A numeric book id becomes the unique id, e.g. "15" gives 15; a missing or
            // non-numeric one falls back to the truncated current time.
            booksNavModel.getBaseInfo().setUniqueId(Integer.parseInt(booksNavModel.getBookId()));
        } catch (Exception e) {
            booksNavModel.getBaseInfo().setUniqueId((int) System.currentTimeMillis());
        }
        booksNavModel.getBaseInfo().setTimeStamp(timestamp);
        booksNavModel.getBaseInfo().setVersion(bundle.getString("version"));
        return booksNavModel;
    }
    /**
     * @param bundle  {@link Bundle} of the push Notification
     * @return the parsed {@link DeeplinkModel} from the bundle
     */
    public static DeeplinkModel parseDeeplinkBundle(Bundle bundle) {
        // Unlike the other bundle parsers, this one takes no arrival timestamp and sets none.
        DeeplinkModel deeplinkModel = new DeeplinkModel();
        for (String key : bundle.keySet()) {
            // Deeplink payloads use the "message_v3" key rather than "message_v2".
            if (key.equals("message_v3")) {
                try {
                    String deeplinkData = URLDecoder.decode(bundle.getString(key));
                    deeplinkModel = new Gson().fromJson(deeplinkData, DeeplinkModel.class);
                    // NotificationHelper.prepareBaseInfo is applied to the parsed BaseInfo before
                    // the unique id and version are added below.
                    NotificationHelper.prepareBaseInfo(deeplinkModel.getBaseInfo());
                } catch (Exception e) {
                    Logger.logException(e);
                    // Any failure returns at once, so neither the unique id nor the version is set
                    // on the model handed back.
                    return deeplinkModel;
                }
            }
        }

        String deeplinkPath = deeplinkModel.getDeeplinkUrl();
        if (!CommonUtils.isNullOrBlank(deeplinkPath)) {
            // Hashing the deeplink URL gives pushes that carry the same URL the same unique id,
            // e.g. two pushes for one article path share an id. A blank URL falls back to the
            // truncated current time.
            deeplinkModel.getBaseInfo().setUniqueId(deeplinkPath.hashCode());
        } else {
            deeplinkModel.getBaseInfo().setUniqueId((int) System.currentTimeMillis());
        }

        deeplinkModel.getBaseInfo().setVersion(bundle.getString("version"));
        return deeplinkModel;
    }

    /**
     * Expects '~'-separated positional fields after the marker "NH#^$": language, label and
     * navigation type first, then fields whose order depends on the type. Returns quietly for null
     * or empty input.
     */
    public static void parseNavigationMessage(String message, NavigationModel navModel) {
        if (null == message || message.equals("")) {
            return;
        }


        // Keeps everything after the first occurrence of the marker, so any prefix before it is
        // dropped.
        String decodedMsg = message.substring(message.indexOf("NH#^$") + "NH#^$".length(), message.length());
        // StringTokenizer skips empty fields, so "en~~5" yields two tokens, not three, and every
        // later field shifts one position left.
        StringTokenizer stringTokenizer = new StringTokenizer(decodedMsg, "~");

        // Must run before the type switch. It sets the navigation type read at the next step, and
        // it consumes the first three tokens so the type-specific parser starts at the fourth.
        parseCommonTokens(stringTokenizer, navModel);
        // Works on the whole string through split rather than the shared tokenizer, so the id is
        // found at any position and no tokens are consumed.
        extractNotificationId(decodedMsg, "~", navModel);
        NavigationType type = NavigationType.fromIndex(Integer.parseInt(navModel.getNavigationType()));
        // When fromIndex yields null, only the common fields are set and no section type is
        // assigned.
        if (type == null) {
            return;
        }
        // Each branch reads its own trailing fields and assigns the section. Book-related types
        // map to BOOKS and news-related ones, including topics, to NEWS. Types without a case get
        // no extra fields and no section.
        switch (type) {
            case TYPE_OPEN_APP:
                parseOpenAppTokens(stringTokenizer, navModel);
                navModel.setSectionType(NotificationSectionType.APP);
                break;
            case TYPE_OPEN_CART:
                parseCartTokens(stringTokenizer, navModel);
                navModel.setSectionType(NotificationSectionType.BOOKS);
                break;
            case TYPE_OPEN_BOOKDETAILS:
            // Book details and book payment share one field layout and the BOOKS section.
            case TYPE_OPEN_BOOK_PAYMENT:
                parseBookDetailsTokens(stringTokenizer, navModel);
                navModel.setSectionType(NotificationSectionType.BOOKS);
                break;
            case TYPE_OPEN_BOOKHOME:
                parseBookHomeTokens(stringTokenizer, navModel);
                navModel.setSectionType(NotificationSectionType.BOOKS);
                break;
            case TYPE_OPEN_BOOKLIST:
                parseBookListTokens(stringTokenizer, navModel);
                navModel.setSectionType(NotificationSectionType.BOOKS);
                break;
            case TYPE_OPEN_MYLIBRARY:
                parseMyLibraryTokens(stringTokenizer, navModel);
                navModel.setSectionType(NotificationSectionType.BOOKS);
                break;
            case TYPE_OPEN_NEWS_LIST:
                parseNewsListTokens(stringTokenizer, navModel);
                navModel.setSectionType(NotificationSectionType.NEWS);
                break;
            case TYPE_OPEN_NEWS_LIST_CATEGORY:
                parseNewsListCategoryTokens(stringTokenizer, navModel);
                navModel.setSectionType(NotificationSectionType.NEWS);
                break;
            case TYPE_OPEN_NEWSITEM:
                parseNewsItemTokens(stringTokenizer, navModel);
                navModel.setSectionType(NotificationSectionType.NEWS);
                break;
            case TYPE_OPEN_TOPIC:
                parseTopicTokens(stringTokenizer, navModel);
                navModel.setSectionType(NotificationSectionType.NEWS);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the notification id from the first field starting with "notId=not-", e.g.
     * "notId=not-12345" gives id "12345" and timestamp 12345. A non-numeric id such as "ab12" is
     * still stored as the id, the parse error is logged, and the earlier timestamp stays.
     */
    private static void extractNotificationId(String decodedMsg, String delimiter, NavigationModel navModel) {
        // look for a token of the form notId=not-xxxxxxxx and take the id after the prefix
        String[] tokenArr = decodedMsg.split(delimiter);
        for (String token : tokenArr) {
            if (token.startsWith("notId=not-")) {
                String notId = token.substring("notId=not-".length());
                navModel.setNotificationId(notId);
                try {
                    navModel.setTimeStamp(Long.parseLong(notId));
                } catch (NumberFormatException e) {
                    Logger.logException(e);
                }
                // Only the first matching field counts; later ones are ignored.
                break;
            }
        }
    }

    /**
     * Consumes up to three tokens in fixed order: language code, label, navigation type. Each is
     * set only if a token remains, so a short message leaves the later fields untouched.
     */
    public static void parseCommonTokens(StringTokenizer stringTokenizer, NavigationModel navModel) {
        // may be the same as language code
        if (stringTokenizer.hasMoreElements()) {
            String langCode = stringTokenizer.nextToken();
            navModel.setLanguageCode(langCode);
        }

        if (stringTokenizer.hasMoreElements()) {
            String label = stringTokenizer.nextToken();
            navModel.setLabel(label);
        }

        if (stringTokenizer.hasMoreElements()) {
            String navigationType = stringTokenizer.nextToken();
            navModel.setNavigationType(navigationType);
        }
    }

    /**
     * Field order after the common tokens: launch, retailer, language code, title, referrer. The
     * language code read here overwrites the one from parseCommonTokens.
     */
    public static void parseBookHomeTokens(StringTokenizer stringTokenizer, NavigationModel navModel) {
        if (stringTokenizer.hasMoreElements()) {
            String launch = stringTokenizer.nextToken();
            navModel.setLaunch(launch);
        }

        if (stringTokenizer.hasMoreElements()) {
            String retailer = stringTokenizer.nextToken();
            navModel.setRetailer(retailer);
        }

        if (stringTokenizer.hasMoreElements()) {
            String langCode = stringTokenizer.nextToken();
            navModel.setLanguageCode(langCode);
        }

        // The title goes through parseTitleTokens for font conversion, unlike the plain title
        // reads in the app, cart, news and topic parsers.
        parseTitleTokens(stringTokenizer, navModel);

        if (stringTokenizer.hasMoreElements()) {
            String referrer = stringTokenizer.nextToken();
            navModel.setReferrer(referrer);
        }
    }

    /**
     * Field order: retailer, language code, title, referrer. The title is stored as read, with no
     * font conversion.
     */
    public static void parseOpenAppTokens(StringTokenizer stringTokenizer, NavigationModel navModel) {
        if (stringTokenizer.hasMoreElements()) {
            String retailer = stringTokenizer.nextToken();
            navModel.setRetailer(retailer);
        }

        if (stringTokenizer.hasMoreElements()) {
            String langCode = stringTokenizer.nextToken();
            navModel.setLanguageCode(langCode);
        }

        if (stringTokenizer.hasMoreElements()) {
            String title = stringTokenizer.nextToken();
            navModel.setTitle(title);
        }

        if (stringTokenizer.hasMoreElements()) {
            String referrer = stringTokenizer.nextToken();
            navModel.setReferrer(referrer);
        }
    }

    /**
     * Same four-field layout as the open-app parser: retailer, language code, title, referrer.
     */
    public static void parseCartTokens(StringTokenizer stringTokenizer, NavigationModel navModel) {
        if (stringTokenizer.hasMoreElements()) {
            String retailer = stringTokenizer.nextToken();
            navModel.setRetailer(retailer);
        }

        if (stringTokenizer.hasMoreElements()) {
            String langCode = stringTokenizer.nextToken();
            navModel.setLanguageCode(langCode);
        }

        if (stringTokenizer.hasMoreElements()) {
            String title = stringTokenizer.nextToken();
            navModel.setTitle(title);
        }

        if (stringTokenizer.hasMoreElements()) {
            String referrer = stringTokenizer.nextToken();
            navModel.setReferrer(referrer);
        }
    }

    /**
     * Field order: book id, retailer, language code, converted title, referrer. It serves both
     * book details and book payment.
     */
    public static void parseBookDetailsTokens(StringTokenizer stringTokenizer, NavigationModel navModel) {
        if (stringTokenizer.hasMoreElements()) {
            String bookId = stringTokenizer.nextToken();
            navModel.setBookId(bookId);
        }

        if (stringTokenizer.hasMoreElements()) {
            String retailer = stringTokenizer.nextToken();
            navModel.setRetailer(retailer);
        }

        if (stringTokenizer.hasMoreElements()) {
            String langCode = stringTokenizer.nextToken();
            navModel.setLanguageCode(langCode);
        }

        parseTitleTokens(stringTokenizer, navModel);

        if (stringTokenizer.hasMoreElements()) {
            String referrer = stringTokenizer.nextToken();
            navModel.setReferrer(referrer);
        }
    }

    /**
     * Reads one token as the title. A non-blank title is rebuilt from its bytes as UTF-8 and
     * passed to FontUtils.convertFont, and the result replaces the raw text. A blank title is
     * stored unconverted, and when no token is left the title is not touched.
     */
    public static void parseTitleTokens(StringTokenizer stringTokenizer, NavigationModel navModel) {
        if (stringTokenizer.hasMoreElements()) {
            String title = stringTokenizer.nextToken();
            navModel.setTitle(title);
            if (!CommonUtils.isNullOrBlank(navModel.getTitle())) {
                try {
                    String updatedTitle = FontUtils.convertFont(new String(navModel.getTitle().getBytes(), "UTF-8"));
                    navModel.setTitle(updatedTitle);
                } catch (Exception ex) {
                    // the unconverted title is kept
                }
            }
        }
    }

    /**
     * Field order: book category id, launch, retailer, language code, converted title, referrer.
     */
    public static void parseBookListTokens(StringTokenizer stringTokenizer, NavigationModel navModel) {
        if (stringTokenizer.hasMoreElements()) {
            String catId = stringTokenizer.nextToken();
            navModel.setBookCategoryId(catId);
        }

        if (stringTokenizer.hasMoreElements()) {
            String launch = stringTokenizer.nextToken();
            navModel.setLaunch(launch);
        }

        if (stringTokenizer.hasMoreElements()) {
            String retailer = stringTokenizer.nextToken();
            navModel.setRetailer(retailer);
        }

        if (stringTokenizer.hasMoreElements()) {
            String langCode = stringTokenizer.nextToken();
            navModel.setLanguageCode(langCode);
        }

        parseTitleTokens(stringTokenizer, navModel);

        if (stringTokenizer.hasMoreElements()) {
            String referrer = stringTokenizer.nextToken();
            navModel.setReferrer(referrer);
        }
    }

    /**
     * Field order: retailer, language code, converted title, referrer; it is the book-home layout
     * without the launch field.
     */
    public static void parseMyLibraryTokens(StringTokenizer stringTokenizer, NavigationModel navModel) {
        if (stringTokenizer.hasMoreElements()) {
            String retailer = stringTokenizer.nextToken();
            navModel.setRetailer(retailer);
        }

        if (stringTokenizer.hasMoreElements()) {
            String langCode = stringTokenizer.nextToken();
            navModel.setLanguageCode(langCode);
        }

        parseTitleTokens(stringTokenizer, navModel);

        if (stringTokenizer.hasMoreElements()) {
            String referrer = stringTokenizer.nextToken();
            navModel.setReferrer(referrer);
        }
    }

    /**
     * Only two fields, topic key then title, with no retailer, language or referrer. The title is
     * not font-converted.
     */
    private static void parseTopicTokens(StringTokenizer tokenizer, NavigationModel navModel) {
        if (tokenizer.hasMoreElements()) {
            String topicKey = tokenizer.nextToken();
            navModel.setTopicKey(topicKey);
        }
        if (tokenizer.hasMoreElements()) {
            String title = tokenizer.nextToken();
            navModel.setTitle(title);
        }
    }

    /**
     * Field order: fromChe, fromWebsite, retailer, language code, title, referrer. For example,
     * "1~0~r~en~Top~ref" after the common fields sets all six in turn. If only four tokens remain,
     * title and referrer keep their prior values.
     */
    public static void parseNewsListTokens(StringTokenizer stringTokenizer, NavigationModel navModel) {
        if (stringTokenizer.hasMoreElements()) {
            String fromChe = stringTokenizer.nextToken();
            navModel.setFromChe(fromChe);
        }

        if (stringTokenizer.hasMoreElements()) {
            String fromWebsite = stringTokenizer.nextToken();
            navModel.setFromWebsite(fromWebsite);
        }

        if (stringTokenizer.hasMoreElements()) {
            String retailer = stringTokenizer.nextToken();
            navModel.setRetailer(retailer);
        }

        if (stringTokenizer.hasMoreElements()) {
            String langCode = stringTokenizer.nextToken();
            navModel.setLanguageCode(langCode);
        }

        if (stringTokenizer.hasMoreElements()) {
            String title = stringTokenizer.nextToken();
            navModel.setTitle(title);
        }

        if (stringTokenizer.hasMoreElements()) {
            String referrer = stringTokenizer.nextToken();
            navModel.setReferrer(referrer);
        }
    }

    /**
     * The news-list layout with a category id inserted after fromWebsite, giving seven fields in
     * all.
     */
    public static void parseNewsListCategoryTokens(StringTokenizer stringTokenizer, NavigationModel navModel) {
        if (stringTokenizer.hasMoreElements()) {
            String fromChe = stringTokenizer.nextToken();
            navModel.setFromChe(fromChe);
        }

        if (stringTokenizer.hasMoreElements()) {
            String fromWebsite = stringTokenizer.nextToken();
            navModel.setFromWebsite(fromWebsite);
        }

        if (stringTokenizer.hasMoreElements()) {
            String categoryId = stringTokenizer.nextToken();
            navModel.setCategoryId(categoryId);
        }

        if (stringTokenizer.hasMoreElements()) {
            String retailer = stringTokenizer.nextToken();
            navModel.setRetailer(retailer);
        }

        if (stringTokenizer.hasMoreElements()) {
            String langCode = stringTokenizer.nextToken();
            navModel.setLanguageCode(langCode);
        }

        if (stringTokenizer.hasMoreElements()) {
            String title = stringTokenizer.nextToken();
            navModel.setTitle(title);
        }

        if (stringTokenizer.hasMoreElements()) {
            String referrer = stringTokenizer.nextToken();
            navModel.setReferrer(referrer);
        }
    }

    /**
     * Extends the category layout with a card id after the category id, giving eight fields:
     * fromChe, fromWebsite, category id, card id, retailer, language code, title, referrer.
     */
    public static void parseNewsItemTokens(StringTokenizer stringTokenizer, NavigationModel navModel) {
        if (stringTokenizer.hasMoreElements()) {
            String fromChe = stringTokenizer.nextToken();
            navModel.setFromChe(fromChe);
        }

        if (stringTokenizer.hasMoreElements()) {
            String fromWebsite = stringTokenizer.nextToken();
            navModel.setFromWebsite(fromWebsite);
        }

        if (stringTokenizer.hasMoreElements()) {
            String categoryId = stringTokenizer.nextToken();
            navModel.setCategoryId(categoryId);
        }

        if (stringTokenizer.hasMoreElements()) {
            String cardId = stringTokenizer.nextToken();
            navModel.setCardId(cardId);
        }

        if (stringTokenizer.hasMoreElements()) {
            String retailer = stringTokenizer.nextToken();
            navModel.setRetailer(retailer);
        }

        if (stringTokenizer.hasMoreElements()) {
            String langCode = stringTokenizer.nextToken();
            navModel.setLanguageCode(langCode);
        }

        if (stringTokenizer.hasMoreElements()) {
            String title = stringTokenizer.nextToken();
            navModel.setTitle(title);
        }

        if (stringTokenizer.hasMoreElements()) {
            String referrer = stringTokenizer.nextToken();
            navModel.setReferrer(referrer);
        }
    }
}
