package com.ralnofen.common.helper.crypto;

import android.util.Base64;

import com.ralnofen.common.helper.common.FileUtil;

import java.io.File;
import java.io.FileInputStream;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES key derivation and decryption, the counterpart of AesEncryptor: the data holds the IV
 * (one cipher block) followed by the cipher text.
 */
public class AesDecryptor {

    private static final String KEY_DERIVATION = "PBKDF2WithHmacSHA1";
    private static final int KEY_ITERATIONS = 1000;
    private static final int KEY_BITS = 128;
    private static final int IV_LENGTH = 16;

    /**
     * Derives the AES key from the passphrase, with the Base64 string as salt.
     */
    public byte[] deriveKey(final String passphrase, final String ivBase64String) throws Exception {
        final byte[] salt = Base64.decode(ivBase64String, Base64.NO_WRAP);
        final PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), salt, KEY_ITERATIONS, KEY_BITS);
        final SecretKeyFactory factory = SecretKeyFactory.getInstance(KEY_DERIVATION);
        return factory.generateSecret(spec).getEncoded();
    }

    /**
     * Decrypts data written by AesEncryptor.encrypt with the same passphrase and salt.
     */
    public byte[] decrypt(final byte[] data, final String passphrase, final String ivBase64String) throws Exception {
        final SecretKeySpec secret = new SecretKeySpec(deriveKey(passphrase, ivBase64String), CipherConstants.ALGORITHM);
        final byte[] iv = Arrays.copyOfRange(data, 0, IV_LENGTH);
        final Cipher cipher = Cipher.getInstance(CipherConstants.TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(iv));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    /**
     * Licence check: position of the book id within the licence file, or -1 when the licence
     * cannot be read or does not name the book.
     *
     * @param licensePath the licence file
     * @param bookId      the id that the licence must name
     */
    public int indexOf(final String licensePath, final String bookId) {
        final File licence = new File(licensePath);
        if (!licence.isFile()) {
            return -1;
        }
        try (FileInputStream in = new FileInputStream(licence)) {
            return new String(FileUtil.readAllBytes(in), "UTF-8").indexOf(bookId);
        } catch (Exception e) {
            return -1;
        }
    }
}
