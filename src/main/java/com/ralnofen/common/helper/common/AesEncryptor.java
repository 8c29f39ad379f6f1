package com.ralnofen.common.helper.common;

import android.util.Base64;

import com.ralnofen.common.helper.crypto.AesDecryptor;
import com.ralnofen.common.helper.crypto.CipherConstants;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts secrets (passwords) before they are sent: AES/CBC/PKCS5 with the key derived from the
 * app's fixed passphrase and salt, and the salt's first 16 bytes as IV, so one password always
 * gives the same form (the accounts server compares forms; it decodes nothing). The result is
 * URL-safe Base64 of IV and cipher text. Like CipherUtils, a failure returns the input.
 */
public class AesEncryptor {

  private static final String PASSPHRASE = "privovan-credentials";
  private static final String SALT_BASE64 = "cHJpdm92YW4tc2FsdA==";

  public static String encrypt(String plainText) {
    try {
      byte[] iv = Arrays.copyOf(Base64.decode(SALT_BASE64, Base64.DEFAULT), 16);
      SecretKeySpec key = new SecretKeySpec(new AesDecryptor().deriveKey(PASSPHRASE, SALT_BASE64),
          CipherConstants.ALGORITHM);
      Cipher cipher = Cipher.getInstance(CipherConstants.TRANSFORMATION);
      cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
      byte[] cipherText = cipher.doFinal(plainText.getBytes(Charset.forName("UTF-8")));
      byte[] out = Arrays.copyOf(iv, iv.length + cipherText.length);
      System.arraycopy(cipherText, 0, out, iv.length, cipherText.length);
      return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    } catch (Exception e) {
      return plainText;
    }
  }
}
