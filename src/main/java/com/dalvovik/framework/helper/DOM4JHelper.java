/*
 * Parses XML from files or strings into dom4j Documents, using a SAXReader with external general
 * entities, external parameter entities and external DTD loading switched off. It also extracts
 * trimmed key/value Property pairs from an element's attributes, text or child elements.
 */
package com.dalvovik.framework.helper;

import java.io.File;
import java.io.StringReader;
import java.net.MalformedURLException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * DOM4J Helper <br>
 * 
 * Requirement dom4j.jar<br>
 */
public class DOM4JHelper {
	/**
	 * 创建不加载外部实体的SAXReader
	 */
	private static SAXReader createReader() {
		SAXReader reader = new SAXReader();
		// Features are set in order; if the parser rejects one, the features after it in this
		// block are left at their defaults.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// 解析器不支持这些特性时继续使用默认设置
		}
		return reader;
	}

	/**
	 * 根据文件生成Document
	 * 
	 * @param file
	 *            文件
	 * @return Document对象
	 * @throws MalformedURLException
	 * @throws DocumentException
	 */
	public static Document getDocument(File file) throws MalformedURLException,
			DocumentException {
		SAXReader reader = createReader();
		Document document = reader.read(file);
		return document;
	}

	/**
	 * 根据String生成Document
	 * 
	 * @param xml
	 *            xml格式的字符串
	 * @return Document对象
	 * @throws DocumentException
	 */
	public static Document getDocument(String xml) throws DocumentException {
		SAXReader reader = createReader();
		Document document = reader.read(new StringReader(xml));
		return document;
	}

	public static Property getProperty(Element element) {
		// A key attribute is tried first, then a <key> child. Example: <p key="a">1</p> and
		// <p><key>a</key><value>1</value></p> both give Property("a", "1").
		String key = element.attributeValue("key");
		if (StringHelper.isEmpty(key)) {
			key = element.elementText("key");
			if (StringHelper.isEmpty(key)) {
				return null;
			}
			String value = element.attributeValue("value");
			if (StringHelper.isEmpty(value))
				value = element.elementText("value");
			if (StringHelper.isEmpty(value))
				return null;
			return new Property(key.trim(), value.trim());
		} else {
			// When the key comes from the attribute, the element's whole text (getStringValue,
			// including descendants) is tried before a <value> child. A child-key element skips
			// that step, because its text would include the key. A value that is still empty gives
			// null.
			String value = element.attributeValue("value");
			// 获取节点值
			if (StringHelper.isEmpty(value))
				value = element.getStringValue();
			// 获取子节点值
			if (StringHelper.isEmpty(value))
				value = element.elementText("value");

			if (StringHelper.isEmpty(value))
				return null;
			return new Property(key.trim(), value.trim());
		}

	}

	/**
	 * Fetches XML from a URL, re-reads its ISO8859_1 bytes as GBK, then parses and prints the
	 * result.
	 */
	public static void main(String[] args) throws Exception {
		
		String xml = URLHelper.getDocumentAsString("http://films.example/external/search/movieguid.action?inplatf=PLATFORM_ID&md5=SIGNATURE_PLACEHOLDER&guid=17309");
		xml = EncodeHelper.encode(xml,"ISO8859_1","GBK");
		System.out.println(new StringBuilder("xml=").append(xml).toString());
		Document doc = DOM4JHelper.getDocument(xml);
		System.out.println(doc);
	}
}
