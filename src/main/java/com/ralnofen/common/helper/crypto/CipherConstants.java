/*
 * Holds the AES, CBC and PKCS5Padding names joined as the "AES/CBC/PKCS5Padding" transformation
 * for Cipher.getInstance.
 */
package com.ralnofen.common.helper.crypto;

/**
 * Cipher constants
 *
 */
public class CipherConstants {
    public static String ALGORITHM = "AES";
    public static String MODE = "CBC";
    public static String PADDING = "PKCS5Padding";
    public static String TRANSFORMATION = 	ALGORITHM + "/" + MODE + "/" + PADDING;
}
