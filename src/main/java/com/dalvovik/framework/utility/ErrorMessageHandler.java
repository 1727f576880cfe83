package com.dalvovik.framework.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 错误信息. Texts for the error codes come from the classpath resource /error-messages.properties
 * (UTF-8), read once when the class loads.
 */
public class ErrorMessageHandler {

    private static final Log logger = LogFactory.getLog(ErrorMessageHandler.class);

    private static final Properties messages = new Properties();

    static {
        InputStream is = ErrorMessageHandler.class.getResourceAsStream("/error-messages.properties");
        if (is == null) {
            logger.error("error-messages.properties not found");
        } else {
            try {
                messages.load(new InputStreamReader(is, "UTF-8"));
            } catch (IOException ioe) {
                logger.error("IOException:" + ioe.getMessage(), ioe);
            } finally {
                try {
                    is.close();
                } catch (IOException ioe) {
                    logger.error("IOException:" + ioe.getMessage(), ioe);
                }
            }
        }
    }

    /**
     * The text of the exception's code, with its arguments filled into {0}, {1}... An unknown code
     * comes back as itself.
     */
    public static String getMessage(ServiceException e) {
        String code = e.getErrorCode();
        String message = getMessage(code);
        if (message != null && e.getArgs() != null && messages.containsKey(code)) {
            return MessageFormat.format(message, e.getArgs());
        }
        return message;
    }

    /**
     * The text of the code; an unknown code (such as a literal message) comes back as itself.
     */
    public static String getMessage(String code) {
        if (code == null) {
            return null;
        }
        return messages.getProperty(code, code);
    }
}
