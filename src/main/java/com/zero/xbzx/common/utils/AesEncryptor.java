/*
 * Encrypts a string with AES in CBC mode and returns the ciphertext as Base64 text, or null after
 * logging when any step throws. The cipher adds no padding, so the input is padded with zero bytes
 * to whole blocks first.
 */
package com.zero.xbzx.common.utils;

import com.qiniu.util.Base64;
import com.zero.xbzx.common.log.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>Description: 使用AES对字符串加密
 */
public class AesEncryptor {

    public static String encrypt(String string) {
        String token = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec keyspec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec("YOUR_AES_KEY_16B".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            int blockSize = cipher.getBlockSize();
            byte[] plainTextBytes = string.getBytes();
            int plantTextLength = plainTextBytes.length;
            // NoPadding needs a whole number of blocks, so the length is rounded up: 20 bytes with
            // a 16-byte block become 20 + (16 - 4) = 32, and the new array starts zeroed, which
            // supplies the pad bytes.
            if (plantTextLength % blockSize != 0) {
                plantTextLength = plantTextLength + (blockSize - plantTextLength % blockSize);
            }
            byte[] plantText = new byte[plantTextLength];
            System.arraycopy(plainTextBytes, 0, plantText, 0, plainTextBytes.length);
            byte[] encrypted = cipher.doFinal(plantText);
            // Strips whitespace and line breaks the encoder may insert, so the token is a single
            // line.
            token = Base64.encodeToString(encrypted,0).replaceAll("[\\s*\t\n\r]","");
        } catch (Exception e) {
            Logger.errorObjects("AES 密文处理异常", e);
        }
        return token;
    }
}
