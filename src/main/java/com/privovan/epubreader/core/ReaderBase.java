/*
 * Holds the state shared by the reader. Static fields keep one value for the whole process, and
 * the final string fields are HTML and CSS fragments used when building page markup. The remaining
 * fields carry one reader's book, WebView, handler, chapter positions, highlight range and
 * colours. The constructor fills in the defaults for the mutable fields.
 */
package com.privovan.epubreader.core;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.privovan.epubreader.epublib.domain.Book;
import com.privovan.epubreader.helper.DeviceInfo;
import com.privovan.epubreader.model.entity.BookStructure;
import com.privovan.epubreader.model.entity.ReaderEntity;

public class ReaderBase
{
    /**
     * These static fields are shared by every reader instance, so a change made through one reader
     * is seen by all of them.
     */
    public static String fallbackText = "";
    public static String parsedState = "parsed";
    public static int baseFontSize = 24;
    public static int studyChapterCount = 0;
    public static int studyTocItemCount = 0;
    public static int testChapterCount = 0;
    protected static String sharedText = "";
    /**
     * fontFaceOswald and fontFaceEterno load the same asset font under different family names, so
     * either one sets the body to that font.
     */
    public final String fontFaceOswald = "<style>@font-face {font-family: 'oswaldregular';"
            + "src: url('file:///android_asset/fonts/ralnofen-regular.ttf');"
            + "font-style: normal; }"
            + "body {font-family: 'oswaldregular';} </style>";
    public final String fontFaceMinion = "<style>@font-face {font-family: 'minion';"
            + "src: url('file:///android_asset/fonts/minion-pro-regular.ttf');"
            + "font-style: normal; }"
            + "body {font-family: 'minion';} </style>";

    public final String fontFaceEterno = "<style>@font-face {font-family: 'eternofont';"
            + "src: url('file:///android_asset/fonts/ralnofen-regular.ttf');"
            + "font-style: normal; }"
            + "body {font-family: 'eternofont';}" + "</style>";
    public final String viewportMeta = "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\",target-densitydpi=device-dpi />";
    public final String embeddedMode = "EMBEDDED";
    /**
     * Built once when the instance is created, from DeviceInfo's values at that moment. The size
     * is DeviceInfo.defaultValue plus 6, so a value of 18 gives 24px.
     */
    public final String spanStyleOpen = "<span style=\"color:#" + DeviceInfo.appKey + ";line-height:130%;font-size:" + (DeviceInfo.defaultValue + 6) + "px\">";
    public final int paddingSize = 10;
    public final String parentHolderName = "nhParentHolder";
    public final String tagCloseQuote = "\">";
    /**
     * Combined as spanNameOpen + name + tagCloseQuote, these give an opening tag such as <span
     * name="p1">.
     */
    public final String spanNameOpen = "<span name=\"";
    public final String spanEnd = "</span>";
    public final String bodyEnd = "</body>";
    public final String divEnd = "</div>";
    public final String imgTag = "img";
    public final String imgOpen = "<img";
    public final String closeTagStart = "</";
    public final String slash = "/";
    public final int maxRetries = 3;
    /**
     * Making the image parent relatively positioned lets the absolutely positioned expand logo sit
     * at its top-right corner.
     */
    public final String imgParentCss = ".nhImgParent{position:relative;z-index:1;}";
    public final String expandLogoCss = ".nhexpandlogo{ position:absolute;  z-index:1;top:0; right:0;}";
    public Book book;

    public ReaderEntity readerEntity;

    public BookStructure bookStructure = null;
    public int pageHeight = 0;
    protected String bookFontFace;
    protected String syncMode;
    public WebView webView = null;
    /**
     * Per-instance font size, separate from the static baseFontSize.
     */
    public int fontSize = 21;
    protected String encoding;
    protected String nbFormat;
    protected String lastHighlight;
    protected String scriptTemplate;
    protected String titleUnicode;
    protected String userId;
    protected int nbTagCounter;
    protected int wordsPerTag;
    protected int highlightStart;
    protected int highlightEnd;
    protected int currentChapterIndex;
    protected int lastChapterIndex;
    protected int preloadStep;
    public Context context;

    protected int opaqueBackgroundColor;
    protected String textColorHex;
    protected String backgroundColorHex;
    public Handler handler;
    protected int backgroundColorValue;
    public boolean isFixedLayout = false;

    /**
     * bookFontFace gets the same text as fontFaceEterno.
     */
    public ReaderBase()
    {
        this.bookFontFace = "<style>@font-face {font-family: 'eternofont';"
                + "src: url('file:///android_asset/fonts/ralnofen-regular.ttf');"
                + "font-style: normal; }"
                + "body {font-family: 'eternofont';}" + "</style>";
        this.encoding = "UTF-8";
        // Used as a format string: String.format(nbFormat, 5) gives 5_nb.
        this.nbFormat = "%d_nb";
        this.lastHighlight = "";
        this.scriptTemplate = "";
        this.titleUnicode = "";
        this.syncMode = "Sync";

        this.userId = "";
        this.nbTagCounter = 0;
        // The nb tag counter starts at 0 and wordsPerTag at 1, while the highlight range and
        // lastChapterIndex start at -1.
        this.wordsPerTag = 1;
        this.highlightStart = -1;
        this.highlightEnd = -1;
        this.currentChapterIndex = 0;
        this.lastChapterIndex = -1;
        this.preloadStep = 0;

        this.textColorHex = "#000000";
        this.backgroundColorHex = "#ffffff";
        // Read as an ARGB colour int, -1 has every bit set, which is opaque white and matches
        // backgroundColorHex.
        this.backgroundColorValue = -1;
    }
}
