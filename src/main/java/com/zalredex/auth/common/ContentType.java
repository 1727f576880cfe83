/*
 * Holds MIME type strings for responses; the XML, HTML and SMIL types declare the gbk character
 * set.
 */
package com.zalredex.auth.common;

public interface ContentType {

	public static final String REAL_AUDIO = "audio/x-pn-realaudio";

	public static final String SMIL = "application/smil;charset=gbk";

	public static final String XML = "text/xml;charset=gbk";

	public static final String HTML = "text/html;charset=gbk";
}
