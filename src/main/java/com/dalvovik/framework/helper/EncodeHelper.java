/*
 * Rebuilds strings by decoding their bytes under another charset. A null argument returns the
 * input unchanged, and an unknown charset is logged as a warning and also returns the input.
 */
package com.dalvovik.framework.helper;

import java.io.UnsupportedEncodingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 编码转换工具
 */
public class EncodeHelper {
    private static final Log logger = LogFactory.getLog(EncodeHelper.class);
    /**
     * 字符编码转换
     * 
     * @param in
     *            需要转换的字符串
     * @param charset
     *            转换到的编码集
     * @return 转换后的字符串
     */
    public static String encode(String in, String charset) {
        if ((in == null) || (charset == null))
            return in;
        try {
            // The bytes come from the platform default charset and are decoded as charset, so the
            // result depends on the machine's default.
            return new String(in.getBytes(), charset);
        } catch (UnsupportedEncodingException uee) {
            logger.warn(new StringBuilder("encode(").append(in).append(",")
                    .append(charset).append("):UnsupportedEncodingException-->")
                    .append(uee.getMessage()).toString());
            return in;
        }

    }

    /**
     * 字符编码转换
     * 
     * @param in
     *            需要转换的字符串
     * @param fromCharset
     *            源编码集
     * @param toCharset
     *            转换到的编码集
     * @return 转换后的字符串
     */
    public static String encode(String in, String fromCharset, String toCharset) {
        if ((in == null) || (fromCharset == null) || (toCharset == null))
            return in;
        try {
            // Used to repair mis-decoded text: each character read as ISO8859_1 maps back to one
            // original byte, and decoding those bytes as GBK joins each two-byte pair into one
            // Chinese character.
            return new String(in.getBytes(fromCharset), toCharset);
        } catch (UnsupportedEncodingException uee) {
            logger.warn(new StringBuilder("encode(").append(in).append(",")
                    .append(fromCharset).append(",").append(toCharset).append(
                            "):UnsupportedEncodingException-->").append(
                            uee.getMessage()).toString());
            return in;
        }
    }


}
