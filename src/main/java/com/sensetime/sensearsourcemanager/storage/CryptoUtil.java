/*
 * Turns a password string into a 16-byte AES key and uses it to encrypt strings to Base64 text and
 * to decrypt that text back. encrypt and decrypt each derive a fresh key and cipher on every call,
 * so a round trip succeeds only when both calls get the same password string.
 */
package com.sensetime.sensearsourcemanager.storage;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具类
 */
public class CryptoUtil {

    private static Cipher createCipher(SecretKeySpec key, int opMode) throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            NoSuchPaddingException {
        // CBC needs a 16-byte IV, and the key bytes fill that role here, so encrypting the same
        // text with the same password gives the same output each time.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(opMode, key, new IvParameterSpec(key.getEncoded()));
        return cipher;
    }

    /**
     * Builds the key by XORing adjacent byte pairs of the password in the platform default
     * charset: byte 0 with 1, byte 2 with 3, and so on, one output byte per pair, stopping after
     * 16 pairs. A 10-byte password fills result[0..4] and leaves the other 11 bytes zero. An odd
     * trailing byte is ignored, and bytes past the 32nd are never read.
     */
    private static byte[] deriveKeyBytes(String passwd) {
        byte[] temp = passwd.getBytes();
        byte[] result = new byte[16];
        int i = 0;
        int j = 0;
        while (i + 1 < temp.length) {
            byte b = (byte) (temp[i] ^ temp[i + 1]);
            if (j < 16) {
                result[j] = b;
                i = i + 2;
                j++;
            } else {
                break;
            }
        }
        return result;
    }

    public static SecretKeySpec createKey(String passwd) {
        byte[] keyData = deriveKeyBytes(passwd);
        return new SecretKeySpec(keyData, "AES");
    }

    public static String encrypt(String raw, String key) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = createCipher(createKey(key), Cipher.ENCRYPT_MODE);
        // The plaintext is taken as UTF-8, and the Base64 output has no line breaks, which is why
        // decrypt also decodes with NO_WRAP.
        byte[] encrypted = cipher.doFinal(raw.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(String encrypted, String key) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = createCipher(createKey(key), Cipher.DECRYPT_MODE);
        // Base64 text is ASCII, so its UTF-8 bytes match its characters one for one. A wrong
        // password makes doFinal throw, typically with BadPaddingException.
        byte[] raw = encrypted.getBytes("UTF-8");
        byte[] originalBytes = cipher.doFinal(Base64.decode(raw, Base64.NO_WRAP));
        return new String(originalBytes, "UTF-8");
    }
}
