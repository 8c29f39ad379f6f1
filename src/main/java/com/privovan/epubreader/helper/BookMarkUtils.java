/*
 * Holds shared reader defaults, key strings and cached session values as static fields, converts
 * between BookMark records and TocBmItem contents entries, formats bookmark timestamps, and picks
 * a base font size per book language. createBookMarkFromPage records a page position, while
 * createBookMarkFromToc and toTocItem copy fields back and forth. Entries of type 16 keep the
 * display name in mBookMarkName and the fragment id in mBookMarkText. For all other types,
 * toTocItem reads the display name from mBookMarkText and a percentage from mBookMarkName.
 * applyReaderStyleForType maps the language through getBookTypeCode and writes the shared static
 * BookReader.baseFontSize.
 */
package com.privovan.epubreader.helper;

import android.content.Context;

import com.privovan.epubreader.core.BookReader;
import com.privovan.epubreader.model.entity.BookMark;
import com.privovan.epubreader.model.entity.PageStructure;
import com.privovan.epubreader.model.entity.TocBmItem;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.sso.SSOModels;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BookMarkUtils {

    /**
     * These codes are public and mutable, so a change made anywhere applies to the whole process.
     */
    public static byte defaultLineSpacingCode = 27;
    public static byte defaultFontSizeCode = 30;
    public static byte defaultMarginCode = 27;
    public static byte defaultStyleCode = 22;
    public static byte defaultThemeCode = 20;

    public static byte defaultPaddingCode = 13;

    /**
     * Each of these holds a key string such as "BOOK_SEARCH_URL", not a URL itself.
     */
    public static String previousRateUrl="BOOK_USER_PREVIOUS_RATE_URL";
    public static String rateReviewUrl="BOOK_RATE_REVIEW_URL";
    public static String searchUrl="BOOK_SEARCH_URL";
    public static String exploreUrl="BOOK_EXPLORE_URL";
    public static String homeBaseUrl="BOOK_HOME_BASE_URL";
    public static String forgotPasswordUrl="BOOK_BASE_FORGOT_PASSWORD_URL";
    public static String showItemUrl="BOOK_BASE_SHOWITEM_URL";
    public static String reportUrl="BOOK_BASE_REPORT_URL";
    public static String notificationListUrl="BOOK_NOTIFICATION_LIST_URL";

    public static String currentLanguageStr="booksCurrentLanguageStr";
    public static String currentLanguageCategory="booksCurrentLanguageCategory";
    public static String currentLanguageId="booksCurrentLanguageId";
    public static String currentCurrency="booksCurrentCurrency";
    public static String booksTabQuitted="isBooksTabQuitted";
    public static String langSelectionDone="booksLangSelectionDone";
    public static String readingState="isBooksReadingState";
    public static String readerTextSizeMode="bookReaderTextSizeMode";
    public static String readerColorMode="bookReaderColorMode";

    /**
     * These cached session values start empty or false and are shared process-wide through static
     * fields.
     */
    public static String cachedBookId="";
    public static String cachedChapterId="";
    public static String cachedPageKey="";
    public static String cachedTitle="";
    public static String cachedAuthor="";
    public static String cachedPath="";
    public static String cachedLanguage="";
    public static String cachedSource="";
    public static boolean isSyncPending=false;
    public static String cachedUserId="";
    public static String cachedToken="";

    public static String languageStrKey="language_str";
    /**
     * The default language string is taken from AppConstants.CURRENCY_NAME.
     */
    public static String defaultLanguageStr=AppConstants.CURRENCY_NAME;
    public static boolean isTocLoaded=false;
    public static boolean isRateShown=false;
    public static String cachedSearchQuery="";
    public static String defaultBookId="1";
    
    /**
     * The context argument is not used. The name holds the page's starting Y offset as text, for
     * example 120 becomes "120", and toTocItem later parses it back as a number for bookmarks that
     * are not of type 16.
     */
    public static BookMark createBookMarkFromPage(Context context, PageStructure currentPage) {

        BookMark bookMark = new BookMark();

        //label is the point offset;
        bookMark.mBookMarkName = "" + currentPage.mStartOffsetY;
        bookMark.mChapterIndex = currentPage.mChapterIndex;

        bookMark.mBookId =  currentPage.mBookId;
        bookMark.mNbTagIndex =  currentPage.mStartTagIndex;
        bookMark.mBookMarkDate =  formatBookMarkDate();
        bookMark.mUserId = SSOModels.getUserId();

        return bookMark;
    }

    /**
     * Returns the integer before the first underscore, so "12_3" gives 12. A null, blank or
     * underscore-free string gives 0. A non-numeric prefix throws NumberFormatException, as "x_3"
     * does, and so does an empty one, as "_5" does.
     */
    public static int parseIndexPrefix(String index) {
        if (!CommonUtils.isNullOrBlank(index) && index.contains("_")) {
            return Integer.parseInt(index.split("_")[0]);
        }
        return 0;
    }

    /**
     * The context argument is not used. The fragment id goes into mBookMarkText and the display
     * name into mBookMarkName, the layout that toTocItem reverses for type 16.
     */
    public static BookMark createBookMarkFromToc(Context context, TocBmItem item, String bookId) {
        BookMark bm = new BookMark();

        bm.mBookMarkType = item.mType;
        bm.mBookMarkName = item.mDisplayName;

        bm.mChapterIndex = item.mChapterIndex;
        bm.mNbTagIndex = item.mNbTagIndex;
        bm.mBookMarkText = item.mFragmentId;

        bm.mBookId = bookId;
        bm.mLevel =  item.mLevelNo;
        bm.mPlayOrder =  item.mPlayOrder;
        bm.mUserId = SSOModels.getUserId();
        bm.data_type_id = item.data_type_id;
        bm.data_type = item.data_type;
        bm.data_test_modes = item.data_test_modes;
        bm.data_test_type = item.data_test_type;

        return bm;
    }

    public static TocBmItem toTocItem(BookMark bookMark) {
        TocBmItem item = new TocBmItem();

        item.mType = bookMark.mBookMarkType;

        // Type 16 reverses the mapping used by createBookMarkFromToc; other types treat
        // mBookMarkText as the label and mBookMarkName as a number.
        if(16 == item.mType)
        {
            item.mDisplayName = bookMark.mBookMarkName;
            item.mFragmentId = bookMark.mBookMarkText;
        }
        else
        {
            item.mDisplayName = bookMark.mBookMarkText;
            try
            {
                // The name is rounded to the nearest integer, so "42.6" gives mPercentage 43; a
                // name that does not parse leaves mPercentage unset.
                double d = Double.parseDouble(bookMark.mBookMarkName);
                Double dd = Double.valueOf(d);
                item.mPercentage = (int)Math.round(dd.doubleValue());
            }catch(Exception px){
                px.getStackTrace();
            }
        }
        item.mChapterIndex = bookMark.mChapterIndex;
        item.mNbTagIndex = bookMark.mNbTagIndex;
        item.mDate = bookMark.mBookMarkDate;
        item.mLevelNo = bookMark.mLevel;
        item.mPlayOrder = bookMark.mPlayOrder;
        item.data_type = bookMark.data_type;
        item.data_type_id = bookMark.data_type_id;
        item.data_test_modes = bookMark.data_test_modes;
        item.data_test_type = bookMark.data_test_type;
        return item;
    }


    /**
     * Builds "hour:minute  month day" from a single Calendar instant using the default locale. The
     * "k" pattern gives hours 1 to 24, so 00:05 on 7 March prints as "24:05  Mar 7". The "m"
     * pattern does not pad, which is why minutes below 10 get a leading "0".
     */
    public static String formatBookMarkDate() {
        String DATE_FORMAT_MMDDYYYY = "MMM";
        String DATE_FORMAT_DAY = "d";
        String DATE_FORMAT_HOUR = "k";
        String DATE_FORMAT_MINUTE = "m";
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df3=new SimpleDateFormat(DATE_FORMAT_MMDDYYYY);
        String bookMarkDateMonth = df3.format(calendar.getTime());
        SimpleDateFormat df4=new SimpleDateFormat(DATE_FORMAT_DAY);
        String bookMarkDateDay = df4.format(calendar.getTime());
        SimpleDateFormat df5=new SimpleDateFormat(DATE_FORMAT_HOUR);
        String bookMarkDateHour = df5.format(calendar.getTime());
        SimpleDateFormat df6=new SimpleDateFormat(DATE_FORMAT_MINUTE);
        String bookMarkDateMinute = df6.format(calendar.getTime());
        int minute =  Integer.parseInt(bookMarkDateMinute);
        if(minute<10){
            return bookMarkDateHour+":"+"0"+bookMarkDateMinute+"  "+bookMarkDateMonth+" "+bookMarkDateDay;
        }
        else{
            return bookMarkDateHour+":"+bookMarkDateMinute+"  "+bookMarkDateMonth+" "+bookMarkDateDay;
        }
    }
    /**
     * Sets BookReader.baseFontSize from the language code. For example, Bengali maps to code 5 and
     * sets 25. Code 0 (English, the default or any unmatched language) and code 11 (Urdu) fall to
     * the default case, 19.
     */
    public static void applyReaderStyleForType(String lang){
        switch(getBookTypeCode(lang))
        {
            case 1:{
                BookReader.baseFontSize=23;
                break;
            }
            case 2: {
                BookReader.baseFontSize=23;
                break;
            }
            case 3: {
                BookReader.baseFontSize=22;
                break;
            }
            case 4: {
                BookReader.baseFontSize=22;
                break;
            }
            case 5: {
                BookReader.baseFontSize=25;
                break;
            }
            case 6: {
                BookReader.baseFontSize=22;
                break;
            }
            case 7: {
                BookReader.baseFontSize=22;
                break;
            }
            case 8: {
                BookReader.baseFontSize=24;
                break;
            }
            case 9: {
                BookReader.baseFontSize=22;
                break;
            }
            case 10: {
                BookReader.baseFontSize=22;
                break;
            }
            default: {
                BookReader.baseFontSize=19;
            }
        }
    }

    /**
     * Matches case-insensitively and takes the first branch that matches; an unmatched string
     * gives 0, and a null type throws NullPointerException.
     */
    public static int getBookTypeCode(String type) {
        int typeValue=0;
        if (type.equalsIgnoreCase(AppConstants.LANG_TELUGU)) {
            typeValue=8;
        } else if (type.equalsIgnoreCase(AppConstants.LANG_TAMIL)) {
            typeValue=7;
        } else if (type.equalsIgnoreCase(AppConstants.LANG_PUNJABI)) {
            typeValue=4;
        } else if (type.equalsIgnoreCase(AppConstants.LANG_ORIYA)) {
            typeValue=10;
        } else if (type.equalsIgnoreCase(AppConstants.LANG_MARATHI)) {
            typeValue=2;
        } else if (type.equalsIgnoreCase(AppConstants.LANG_MALAYALAM)) {
            typeValue=9;
        } else if (type.equalsIgnoreCase(AppConstants.LANG_KANNADA)) {
            typeValue=6;
        } else if (type.equalsIgnoreCase(AppConstants.LANG_HINDI)) {
            typeValue=1;
        } else if (type.equalsIgnoreCase(AppConstants.LANG_GUJARATI)) {
            typeValue=3;
        } else if (type.equalsIgnoreCase(AppConstants.LANG_ENGLISH)) {
            typeValue=0;
        } else if (type.equalsIgnoreCase(AppConstants.LANG_BENGALI)) {
            typeValue=5;
        } else if (type.equalsIgnoreCase(AppConstants.LANG_URDU)) {
            typeValue=11;
        }else if (type.equalsIgnoreCase(AppConstants.LANG_DEFAULT)) {
            typeValue=0;
        }
        return typeValue;
    }




}
