package com.ralnofen.common.helper.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Cipher utility methods
 *
 */
public class CipherUtils {
    /**
     * Copies an input stream to a byte[].
     *
     * @param inputStream The stream from which to read.
     * @return The stream copied to a byte array.
     * @throws IOException
     */
    public static byte[] readAll(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        copyStream(inputStream, outputStream);
        outputStream.flush();
        return outputStream.toByteArray();
    }

    /**
     * Gets the sum of left and right, or -1 if the sum would overflow.
     * <p>
     * This may be used to add up input and output counts of a stream where we
     * would rather mark the value than overflow negative. A negative right is
     * returned unchanged.
     *
     * @param left The first integer to add.
     * @param right The second integer to add.
     * @return left + right, -1 on overflow, or right if it is negative.
     */
    protected static int addCapped(int left, int right) {
        if (right >= 0) { // Normal case
            return (right > (Integer.MAX_VALUE - left)) ? -1 : left + right;
        }
        return right;
    }

    public static int copyStream(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        final int bufferSize = 4096;
        final byte[] buffer = new byte[bufferSize];

        int count = inputStream.read(buffer);
        int bytes = 0;
        while (count > 0) {
            outputStream.write(buffer, 0, count);
            bytes = addCapped(count, bytes);
            count = inputStream.read(buffer);
        }
        outputStream.flush();
        return bytes;
    }


    public static String encrypt(final String plainText, final String passphrase, final String ivSpec) {
        String encryptedBase64String = plainText;
        final AesEncryptor encryptor = new AesEncryptor();

        try {
            final byte[] encryptedBytes = encryptor.encrypt(plainText.getBytes(Charset.forName("UTF-8")), passphrase, ivSpec);
            final int option = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP | Base64.NO_CLOSE;
            encryptedBase64String = Base64.encodeToString(encryptedBytes, option);
        } catch (Exception e) {
        }

        return encryptedBase64String;
    }

    public static String decrypt(final String encryptedBase64String, final String passphrase, final String ivBase64String) {
        String decryptedString = encryptedBase64String;
        final AesDecryptor decryptor = new AesDecryptor();

        try {
            final int option = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP | Base64.NO_CLOSE;
            final byte[] encryptedValue = Base64.decode(encryptedBase64String, option);
            final byte[] plainText = decryptor.decrypt(encryptedValue, passphrase, ivBase64String);
            decryptedString = new String(plainText, Charset.forName("UTF-8"));
        } catch (Exception e) {
        }

        return decryptedString;
    }
}
