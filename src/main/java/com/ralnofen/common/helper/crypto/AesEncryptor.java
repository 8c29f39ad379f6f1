/*
 * Encrypts bytes with AES/CBC under a key from AesDecryptor.deriveKey, returning the generated IV
 * followed by the ciphertext in one buffer.
 */
package com.ralnofen.common.helper.crypto;

import java.io.ByteArrayOutputStream;
import java.security.AlgorithmParameters;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    public byte[] encrypt(final byte[] data, final String passphrase, final String ivBase64String) throws Exception {
        // Derive the key, given password and salt.
        final AesDecryptor key = new AesDecryptor();
        final SecretKeySpec secret = new SecretKeySpec(key.deriveKey(passphrase,  ivBase64String), CipherConstants.ALGORITHM);
        final Cipher cipher = Cipher.getInstance(CipherConstants.TRANSFORMATION);
        // No IV is given, so the provider generates one, which is read back from the cipher
        // parameters below.
        cipher.init(Cipher.ENCRYPT_MODE, secret);
        AlgorithmParameters params = cipher.getParameters();
        final byte[] iv = params.getParameterSpec(IvParameterSpec.class).getIV();

        // Perform Encryption
        final byte[] cipherText = cipher.doFinal(data);

        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // With a 16-byte IV, 20 plaintext bytes pad to 32, so 48 bytes are returned.
        outputStream.write(iv);
        outputStream.write(cipherText);
        return outputStream.toByteArray();
    }
}
