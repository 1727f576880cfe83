/*
 * Reads the direct "property" children of the root element of an XML resource on the classpath and
 * turns each one into a name-value entry using DOM4JHelper.getProperty; getProperty then looks
 * keys up in that map. load must run first, either called directly or through the autoLoad
 * constructor, because the map stays null until then. The setters and store only log a message.
 */
package com.dalvovik.framework.utility;

import com.dalvovik.framework.helper.DOM4JHelper;
import com.dalvovik.framework.helper.Property;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * XML配置文件{properties.xml}信息处理.
 * @see com.dalvovik.framework.utility.PropertyManager
 */
public class XMLPropertyManager implements PropertyManager {

    private static final Log logger = LogFactory
            .getLog(XMLPropertyManager.class);

    /**
     * Resource name used by the no-argument constructor.
     */
    private final String DEFAULT_FILE_NAME = "properties.xml";

    private String fullFileName = null;

    /**
     * Replaced with a new map on every load call.
     */
    private HashMap properties = null;

    @Override
    public String getProperty(String key) {
        // Returns null for a key that no loaded element supplied.
        String value = (String) this.properties.get(key);
        return value;
    }

    /**
     * constructor with file name, suject to be a resource.
     */
    public XMLPropertyManager(String fullFileName){
        this.fullFileName = fullFileName;
    }

    /**
     * constructor with file name.
     */
    public XMLPropertyManager(String fullFileName, boolean autoLoad){
        this.fullFileName = fullFileName;
        // With autoLoad true, the resource is read before the constructor returns.
        if (autoLoad) this.load();
    }

    /**
     * default constructor.
     */
    public XMLPropertyManager() {
        this.fullFileName = DEFAULT_FILE_NAME;
    }

    @Override
    public synchronized void load() {

    	logger.info("configurating from file:"+this.fullFileName );

        // A fresh map drops earlier entries, so a failed parse leaves the map empty.
        this.properties = new HashMap();
        try {
            // 解析配置文件.
            SAXReader reader = new SAXReader();
            Document document = reader
                    .read(XMLPropertyManager.class.getResourceAsStream("/"+this.fullFileName));
            if(document == null) return;

            Element root = document.getRootElement();
            Iterator node = root.elementIterator("property");

            while (node.hasNext()) {
                Element e = (Element)node.next();
                Property p = DOM4JHelper.getProperty(e);
                // Elements the helper maps to null are skipped, and a repeated name keeps the
                // value of its last element.
                if(p == null) continue;
                this.properties.put(p.getName(), p.getValue());
            }

        } catch (DocumentException  e) {
            // The parse error is logged and not rethrown.
            logger.error("load():"+e.getMessage());
        }
    }

    @Override
    public void setProperty(String key, String value) {
        // Only logs a message and leaves the map unchanged.
        logger.info("do not implement!");
    }

    @Override
    public void setProperty(String key, String value, boolean autoSave) {
        logger.info("do not implement!");
    }

    @Override
    public void store() {
        // do nothing
        logger.info("do not implement!");
    }

}
