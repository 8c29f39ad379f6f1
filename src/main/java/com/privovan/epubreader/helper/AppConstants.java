/*
 * Gathers shared strings and numbers as public static fields: language codes, page-direction
 * names, key names for book, bookmark and notification values, a request code, a currency name,
 * theme names and counter keys. None of the fields is final, so any code can reassign them while
 * the app runs.
 */
package com.privovan.epubreader.helper;

public class AppConstants {

	/**
	 * Holds the word "default" rather than a two-letter code like the language values below.
	 */
	public static String LANG_DEFAULT = "default";
	
	public static String LANG_ENGLISH = "en";
	public static String LANG_BENGALI = "bn";
	public static String LANG_HINDI = "hi";
	public static String LANG_GUJARATI = "gu";
	public static String LANG_KANNADA = "kn";
	public static String LANG_MALAYALAM = "ml";
	public static String LANG_TAMIL = "ta";
	public static String LANG_TELUGU = "te";
	public static String LANG_URDU = "ur";
	public static String LANG_MARATHI = "mr";
	public static String LANG_PUNJABI = "pa";
	public static String LANG_ORIYA = "or";

	public static String BACKWARD_DIRECTION = "backward";
	public static String FORWARD_DIRECTION = "forward";
	
	/**
	 * Key strings with a BOOK_ prefix, kept distinct so the values they name do not collide.
	 */
	public static String USER_CLICKED_KEY = "BOOK_USER_CLICKED";
	public static String BOOKMARK_KEY = "BOOK_BOOKMARK";
	public static String BOOKMARK_CLOSED_KEY = "BOOK_BOOKMARK_CLOSED";	
	
	public static String FROM_NOTIFICATION_KEY = "BOOK_IS_FROM_NOTIFICATION";
	public static String FROM_NETWORK_CHECK_KEY = "BOOK_IS_FROM_NETWORKCHECK";
	
	public static String BOOK_ID_KEY = "BOOK_ID";
	public static String BOOK_NAME_KEY = "BOOK_NAME";
	
	public static String IS_UNICODE_KEY = "BOOK_IS_UNICODE";
	
	public static int REQUEST_CODE = 12345;

	public static String CURRENCY_NAME = "Rupee";	
	
	/**
	 * Theme names for a black or a white background.
	 */
	public static String BLACK_BG_THEME = "black_bg";
	public static String WHITE_BG_THEME = "white_bg";		
	
	public static String STUDY_COUNT_KEY = "studyCount";
	public static String TEST_COUNT_KEY = "testCount";
	
	public static String USER_ID_KEY = "userId";
	
}
