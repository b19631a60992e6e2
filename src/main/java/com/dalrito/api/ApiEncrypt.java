/*
 * Reversibly encodes values with AES under a key fixed in code, so the same input always maps to
 * the same Base64 text. It tells encoded text from plain text by trying to decode it.
 */
package com.dalrito.api;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 會員編號、姓名的加解密: AES/ECB/PKCS5Padding, 固定金鑰, 輸出標準 Base64 (不換行)。
 * 同一明文永遠得到同一密文, 後台用同一套規則。
 */
public class ApiEncrypt {
    private static final SecretKeySpec KEY = new SecretKeySpec("DalritoMeSODA#16".getBytes(StandardCharsets.US_ASCII), "AES");

    public static String encryptData(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            // Wrapped unchecked so callers need no try; a null plain is not caught and throws
            // NullPointerException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 不是密文 (Base64 或 padding 不對, 或重新加密後對不上) 時原樣傳回, 不丟例外。
     */
    public static String decryptData(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
            // The round trip rejects any input that happens to decrypt but is not exactly what
            // encryptData would produce.
            return encryptData(plain).equals(cipherText) ? plain : cipherText;
        } catch (Exception e) {
            return cipherText;
        }
    }

    /** true = 已經是密文 */
    public static boolean getDataHaveEncode(String s) {
        return !decryptData(s).equals(s);
    }
}
