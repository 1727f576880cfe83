/*
 * Computes CRC-32 checksums of streams, URLs, URL strings, files, file names and string content.
 * Every source is first gathered into a byte array and then passed to getCRCCode(byte[]). I/O and
 * encoding errors are logged and reported as 0, which is also the checksum of null or empty
 * content, so a caller cannot tell these cases apart by the result.
 */
package com.dalvovik.framework.helper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.zip.CRC32;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CRC工具类
 */
public class CRCHelper {
    private static final Log logger = LogFactory.getLog(CRCHelper.class);

    /**
     * Reads the stream to its end in 4096-byte chunks and closes it on success, so callers must
     * not reuse the stream afterwards.
     */
    public static long getCRCCode(InputStream is) {
        try {
            // read to the end: available() tells only what arrives without blocking
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = is.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            is.close();
            return getCRCCode(out.toByteArray());
        } catch (IOException e) {
            logger.error(new StringBuilder("ERROR:IOExcetpion--->").append(
                    e.getMessage()).toString(), e);
            return 0;
        }
    }

    /**
     * Reads the connection stream one byte at a time. The finally block closes the stream on the
     * failure path as well; a failing close is logged and otherwise ignored.
     */
    public static long getCRCCode(URL url) {
        InputStream is = null;
        try {
            is = url.openConnection().getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int c = 0;
            while ((c = is.read()) != -1) {
                out.write(c);
            }
            out.flush();
            out.close();
            is.close();
            byte[] data = out.toByteArray();
            return getCRCCode(data);
        } catch (IOException e) {
            logger.error(new StringBuilder("ERROR:IOExcetpion--->").append(
                    e.getMessage()).toString(), e);
            return 0;
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                logger.error("close:" + e.getMessage());
            }
        }
    }

    /**
     * MalformedURLException is a subclass of IOException, so a malformed URL string is logged and
     * yields 0.
     */
    public static long getCRCCodeByURL(String reqURL) {
        URL u;
        try {
            u = new URL(reqURL);
            return getCRCCode(u);
        } catch (IOException e) {
            logger.error(new StringBuilder("ERROR:IOExcetpion--->").append(
                    e.getMessage()).toString(), e);
            return 0;
        }
    }

    /**
     * A null or empty charsetName uses the platform default charset. An unknown charset is logged
     * and gives 0. A null content throws NullPointerException, which is not caught.
     */
    public static long getCRCCodeByContent(String content, String charsetName) {
        byte[] datas;
        try {
            datas = null;
            if ((charsetName == null) || "".equals(charsetName))
                datas = content.getBytes();
            else
                datas = content.getBytes(charsetName);
            return getCRCCode(datas);
        } catch (UnsupportedEncodingException e) {
            logger
                    .error(new StringBuilder(
                            "ERROR:UnsupportedEncodingException ----> ").append(
                            e).toString());
        }
        return 0;
    }

    /**
     * CRC32.getValue holds an unsigned 32-bit value in a long, ranging from 0 to 4294967295; the
     * ASCII bytes of "123456789" give 0xCBF43926.
     */
    public static long getCRCCode(byte[] content) {
        long crc = 0l;
        if (content != null) {
            CRC32 c = new CRC32();
            c.update(content);
            crc = c.getValue();
            c = null;
        }
        return crc;
    }

    /**
     * The FileInputStream is closed by getCRCCode(InputStream) after it is read; a missing file is
     * logged and yields 0.
     */
    public static long getCRCCode(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            return getCRCCode(fis);
        } catch (FileNotFoundException e) {
            logger.error(new StringBuilder("ERROR:FileNotFoundException--->")
                    .append(e.getMessage()).toString(), e);
            return 0;
        }
    }

    public static long getCRCCode(String fileName) {
        try {
            FileInputStream fis = new FileInputStream(fileName);
            return getCRCCode(fis);
        } catch (FileNotFoundException e) {
            logger.error(new StringBuilder("ERROR:FileNotFoundException--->")
                    .append(e.getMessage()).toString(), e);
            return 0;
        }
    }

    /**
     * 测试
     * 
     * @param args
     */
    public static void main(String[] args) {
        long cc = CRCHelper
                .getCRCCode("E:\\公司DOC\\cmsad\\13\\cms\\dsdefault_starlist");
        System.out.println(cc);
    }
}
