package com.dalvovik.framework.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 读取URL内容
 */
public class URLHelper {

    /**
     * Opens the url and returns the response body stream; the caller closes it.
     */
    public static InputStream getDocumentAsInputStream(String url) throws MalformedURLException,
            IOException {
        URLConnection connection = new URL(url).openConnection();
        return connection.getInputStream();
    }

    /**
     * The response body as text, decoded with the charset named in the Content-Type header, or
     * ISO-8859-1 when none is named (so the bytes can be re-decoded with EncodeHelper).
     */
    public static String getDocumentAsString(String url) throws MalformedURLException, IOException {
        URLConnection connection = new URL(url).openConnection();
        String charset = getCharset(connection.getContentType());
        InputStream is = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int result = -1;
            while ((result = is.read(buff)) != -1) {
                out.write(buff, 0, result);
            }
            return new String(out.toByteArray(), charset);
        } finally {
            is.close();
        }
    }

    private static String getCharset(String contentType) {
        if (contentType != null) {
            String[] parts = contentType.split(";");
            for (int i = 1; i < parts.length; i++) {
                String part = parts[i].trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    String charset = part.substring("charset=".length()).trim();
                    if (charset.startsWith("\"") && charset.endsWith("\"") && charset.length() > 1) {
                        charset = charset.substring(1, charset.length() - 1);
                    }
                    if (charset.length() > 0) {
                        return charset;
                    }
                }
            }
        }
        return "ISO-8859-1";
    }
}
