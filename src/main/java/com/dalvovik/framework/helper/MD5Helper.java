package com.dalvovik.framework.helper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5Helper {

    /**
     * The MD5 digest of the UTF-8 bytes of in, as 32 lower-case hex digits. Null gives null.
     */
    public static String encode(String in) {
        if (in == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return StringHelper.bytes2Hex(md.digest(in.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException nsae) {
            throw new IllegalStateException(nsae);
        } catch (UnsupportedEncodingException uee) {
            throw new IllegalStateException(uee);
        }
    }
}
