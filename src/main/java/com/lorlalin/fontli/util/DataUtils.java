/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and returns the result as Base64 text. The
 * key and IV are read as hex strings from system properties and turned into bytes by hexToBytes.
 * The cipher output is Base64-encoded, passed through bytesToHex and hexToBytes, and trimmed.
 */
package com.lorlalin.fontli.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DataUtils {

     public static String encryptAes(String text) {
         // getBytes uses the platform default charset.
         byte[] plaintextBytes = text.getBytes();

         byte[] key = hexToBytes(System.getProperty("fontli.aes.key", "REPLACE_WITH_AES_KEY_HEX"));
         SecretKeySpec secretKey = new SecretKeySpec(key, "AES");

         byte[] ivByteArray = hexToBytes(System.getProperty("fontli.aes.iv", "REPLACE_WITH_IV_IN_HEX"));

         IvParameterSpec iv = new IvParameterSpec(ivByteArray);

         byte[] cipherText = null;

         try {
             Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
             cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
             // getOutputSize leaves room for the padding: 5 plaintext bytes become one 16-byte
             // block, and 16 bytes become 32.
             cipherText = new byte[cipher.getOutputSize(plaintextBytes.length)];
             int ctLength = cipher.update(plaintextBytes, 0, plaintextBytes.length, cipherText, 0);
             ctLength += cipher.doFinal(cipherText, ctLength);

         } catch (Exception e) {
             e.printStackTrace();
         }
         finally {
             byte[] base64 = Base64.encode(cipherText, Base64.DEFAULT);

             try {
                 // Converting to hex and back yields the same bytes, so this reads the Base64
                 // output as UTF-8; trim drops the line break that Base64.DEFAULT appends.
                 return new String(hexToBytes(bytesToHex(base64)), "UTF-8").trim();
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }

         // Returned when the conversion inside the finally block throws.
         return "";
     }

    public static byte[] hexToBytes(String hexString) {
        int len = hexString.length();
        // Two hex characters per byte, so "1F" becomes 0x1F; with an odd length, the last pair's
        // charAt(i + 1) throws.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character
                    .digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        char[] buf = new char[2 * bytes.length];
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 0xFF maps a negative byte into 0 to 255, so -1 becomes 255 and prints
            // as "FF".
            int byteAsInt = bytes[i] & 0xFF;
            buf[2 * i + 0] = HEX_DIGITS[byteAsInt >>> 4];
            buf[2 * i + 1] = HEX_DIGITS[byteAsInt & 0x0F];
        }
        return new String(buf);
    }
}
