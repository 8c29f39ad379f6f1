package com.ralnofen.common.helper.common;

import com.ralnofen.common.helper.crypto.CipherUtils;

/**
 * Encrypts secrets (passwords) before they are sent: AES/CBC/PKCS5 through CipherUtils, with the
 * app's fixed passphrase and salt. The result is URL-safe Base64 of IV and cipher text.
 */
public class AesEncryptor {

  private static final String PASSPHRASE = "privovan-credentials";
  private static final String SALT_BASE64 = "cHJpdm92YW4tc2FsdA==";

  public static String encrypt(String plainText) {
    return CipherUtils.encrypt(plainText, PASSPHRASE, SALT_BASE64);
  }
}
