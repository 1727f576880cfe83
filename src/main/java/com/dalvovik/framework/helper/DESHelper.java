/*
 * Encrypts and decrypts strings with the JCE "DES" cipher. encode turns the ciphertext into text
 * with StringHelper.bytes2Hex, and decode reverses it with StringHelper.hex2Bytes, so decode
 * accepts only encode's output made with the same key. A null input or key returns null, and every
 * cipher failure is logged as a warning and also returns null. Keys are built from the raw bytes
 * of a string through createSecretKey.
 */
package com.dalvovik.framework.helper;

import com.sun.crypto.provider.SunJCE;

import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Des加密解密算法
 */
public class DESHelper {
    private static final Log logger = LogFactory.getLog(DESHelper.class);
    private static final String ALGORITHM = "DES";

    /**
     * Des加密算法
     * 
     * @param in
     *            需要加密的字符串
     * @param key
     *            Des密钥
     * @return 加密后的结果
     */
    public static String encode(String in, SecretKey key) {
        if ((in == null) || (key == null)) {
            return null;
        }
        // 添加新安全算法,如果用JCE就要把它添加进去
        Security.addProvider(new SunJCE());
        try {
            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // 执行加密操作
            byte[] bytes = cipher.doFinal(in.getBytes());
            return StringHelper.bytes2Hex(bytes);
        } catch (NoSuchAlgorithmException nsae) {
            logger.warn(new StringBuilder("encode(").append(
                            "):NoSuchAlgorithmException -->").append(
                            nsae.getMessage()).toString());
            return null;
        } catch (NoSuchPaddingException nspe) {
            logger.warn(new StringBuilder("encode(").append(
                            "):NoSuchPaddingException -->").append(
                            nspe.getMessage()).toString());
            return null;
        } catch (Exception e) {
            logger.warn(new StringBuilder("encode(").append(
                            "):Exception -->").append(e.getMessage())
                    .toString());
            return null;
        }
    }

    /**
     * Des解密算法
     * 
     * @param in
     *            被解密的字符串
     * @param key
     *            Des密钥
     * @return 解密后的字符串
     */
    public static String decode(String in, SecretKey key) {
        if ((in == null) || (key == null)) {
            return null;
        }
        // 添加新安全算法,如果用JCE就要把它添加进去
        Security.addProvider(new SunJCE());
        try {
            // Cipher对象实际完成解密操作
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, key);
            // 执行解密操作
            byte[] bytes = cipher.doFinal(StringHelper.hex2Bytes(in));
            return new String(bytes);
        } catch (NoSuchAlgorithmException nsae) {
            // Unlike encode's warnings, decode's warnings include the input string.
            logger.warn(new StringBuilder("decode(").append(in).append(
                            "):NoSuchAlgorithmException -->").append(
                            nsae.getMessage()).toString());
            return null;
        } catch (NoSuchPaddingException nspe) {
            logger.warn(new StringBuilder("decode(").append(in).append(
                            "):NoSuchPaddingException -->").append(
                            nspe.getMessage()).toString());
            return null;
        } catch (Exception e) {
            logger.warn(new StringBuilder("decode(").append(in).append(
                            "):Exception -->").append(e.getMessage())
                    .toString());
            return null;
        }
    }

    /**
     * 根据指定的字节创建安全key
     * 
     * @param bytes
     * @return 安全key
     */
    private static SecretKey createSecretKey(byte[] bytes) {
        // SecretKeySpec rejects only null or empty bytes, which are logged here and give null. A
        // key of the wrong length is detected later, when cipher.init fails inside encode or
        // decode and they return null.
        try {
            return new SecretKeySpec(bytes, ALGORITHM);
        } catch (Exception e) {
            logger.error(new StringBuilder("createSecretKey(").append(
                    "):Exception -->").append(
                    e.getMessage()).toString());
            return null;
        }
    }

    /**
     * 根据指定的key值创建安全key
     * 
     * @param key
     * @return 安全key
     */
    public static SecretKey createSecretKey(String key) {
        // The key string is turned into bytes with the platform default charset; a null key throws
        // NullPointerException.
        return createSecretKey(key.getBytes());
    }

    /**
     * 测试Des加密算法
     * 
     * @param args
     */
    public static void main(String[] args) {
        // Demonstrates a round trip: it encrypts a sample text, then prints the hex result and the
        // decrypted text, which should equal the input.
        SecretKey key = createSecretKey("changeme");
        String encoded = DESHelper
                .encode("0123456789我好abcdefghijkadsfadsfadsfs", key);
        System.out.println(encoded);
        System.out.println(DESHelper.decode(encoded, key));
    }
}
