package com.dalvovik.framework.helper;

import java.io.File;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 类路径工具
 */
public class ClassHelper {

    private static final Log logger = LogFactory.getLog(ClassHelper.class);

    /**
     * The web application's root folder, worked out from where this class was loaded: the folder
     * above WEB-INF when the classes (or their jar) lie under WEB-INF, otherwise the classes
     * folder itself (or the folder holding the jar). The path has no trailing separator. Never
     * throws: when the location cannot be read, the working directory is returned.
     */
    public static String getWebAppRootPath() {
        try {
            URL url = ClassHelper.class.getProtectionDomain().getCodeSource().getLocation();
            File location = new File(url.toURI()).getAbsoluteFile();
            for (File f = location; f != null; f = f.getParentFile()) {
                if ("WEB-INF".equals(f.getName()) && f.getParentFile() != null) {
                    return f.getParentFile().getPath();
                }
            }
            if (location.isDirectory()) {
                return location.getPath();
            }
            return location.getParentFile().getPath();
        } catch (Exception e) {
            logger.warn("getWebAppRootPath():" + e.getMessage());
            return new File("").getAbsolutePath();
        }
    }
}
