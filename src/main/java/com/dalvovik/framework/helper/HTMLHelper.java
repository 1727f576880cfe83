package com.dalvovik.framework.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HTMLHelper {
    
    private static final Log logger = LogFactory.getLog(HTMLHelper.class);
    
    /**
     * No closing bracket, so the caller can append either " " (attributes follow) or ">".
     */
    private static String getStartTag(String tagName) {
        return "<" + tagName;
    }
    
    private static String getEndTag(String tagName) {
        return "</" + tagName+">";
    }
    
    public static String getHTMLCode(String url){
        try {
            return URLHelper.getDocumentAsString(url);
        } catch (MalformedURLException murle) {
            logger.error("MalformedURLException:" + murle.getMessage());
            return null;
        } catch (IOException ioe) {
            logger.error("IOException" + ioe.getMessage());
            return null;
        }
    }
    
    /**
     * Collects matching tags in document order, and each search resumes just past the previous
     * match. Null input gives an empty list.
     */
    public static List getTags(String html,String tagName){
        List  tags = new LinkedList();
        if(html == null || tagName == null) return tags;
        String text = html;
        String firstTag = getFirstTag(text,tagName);
        while(firstTag!=null){
            tags.add(firstTag);
            text = text.substring(text.indexOf(firstTag)+firstTag.length());
            firstTag = getFirstTag(text,tagName);
        }
        return tags;
    }
    
    /**
     * A tag starts at the earlier of "<name " and "<name>", so "<b>" is not matched by "<br>". It
     * ends at the "/>" that closes the start tag itself, else at the first "</name>" after that
     * start, so a child such as "<br/>" does not end it; nested tags of the same name are not
     * balanced. For example, "x<b>hi</b>y" with "b" gives "<b>hi</b>". Returns null if
     * there is no start or no end.
     */
    public static String getFirstTag(String html,String tagName) {
        if(html == null || tagName == null) return null;
        String startTag = getStartTag(tagName);
        int i = html.indexOf(startTag+" ");
        int j = html.indexOf(startTag+">");
        if(i<0 && j< 0) return null;
        int k=0;
        // When one index is -1, the other one is taken.
        if(i<j) {
            k = i>=0?i:j;
        } else {
            k = j>=0?j:i;
        }
        String text = html.substring(k);
        String endTag = getEndTag(tagName);
        int l = text.indexOf(endTag);
        int n = text.indexOf(">") - 1;
        if(!text.startsWith("/>", n)) n = -1;
        if(l<0 && n< 0) return null;
        int m =0;
        if(l<n) {
            m = l>=0?l+endTag.length():n+"/>".length();
        } else {
            m = n>=0?n+"/>".length():l+endTag.length();
        }
        return text.substring(0,m);
    }
    
    
    public static void main(String[] args) {
        System.out.println(parseUrl("http://callme.21cn.com/1/2/3/4.jsp","../../image/5.jpg"));
        System.out.println(HTMLHelper.getTagName("<img src=''>asdfsfd</img>"));
    }
    
    public static String getFirstTagValue(String html,String tagName) {
        if(html == null || tagName == null) return null;
        String firstTag =  getFirstTag(html,tagName);
        return getTagValue(firstTag);
    }
    
    /**
     * Returns null for a tag written as "<name>" and for an unquoted value. The leading space
     * keeps "src" from matching inside "datasrc". For example, "<img src='a.jpg'/>" with "src"
     * gives "a.jpg".
     */
    public static String getTagAttribute(String tag,String attr) {
        if(tag ==null || attr == null) return null;
        String tagName = getTagName(tag);
        if(tagName==null) return null;
        if(tag.indexOf("<"+tagName+">")>=0) return null;
        attr = " "+attr;
        int i = tag.indexOf(attr);
        if(i<0) return null;
        String text = tag.substring(i+attr.length());
        int j = text.indexOf("=")+i+attr.length()+1;
        text = tag.substring(j);
        int l = text.indexOf(" ");
        // a quoted value ends at its closing quote, not at a space inside it
        if (text.startsWith("\"") || text.startsWith("'")) l = text.indexOf(text.charAt(0), 1) + 1;
        int k = text.indexOf(">");
        int m = l<k?(l>=0?l:k):k;
        String attrText = text.substring(0,m);
        String[] splitters={"\"","\'"};
        for(int n=0;n<splitters.length;n++) {
                    String value = substring(attrText,splitters[n],splitters[n]);
                    if(value!=null) return value.substring(splitters[n].length(),value.length()-splitters[n].length());
        }
        return null;
    }

    
    /**
     * For a self-closing tag, returns the text between "<" and the first space, so "<br/>" gives
     * null. Otherwise it returns the text between the last "</" (the end tag) and the last
     * character: "<b>hi</b>" gives "b", "<div><p>x</p></div>" gives "div".
     */
    public static String getTagName(String tag) {
        if(tag == null) return null;
        if(tag.endsWith("/>")) {
            return substring(tag,"<"," ",true);
        } else {
            int i = tag.lastIndexOf("</") ;
            if(i<0) return null;
            return tag.substring(i+2,tag.length()-1);
        }
    }
    
    /**
     * Expects a paired tag. It cuts after the first ">" and removes the end tag's length from the
     * end, so "<b>hi</b>" gives "hi". A self-closing tag such as "<br/>" gives null.
     */
    public static String getTagValue(String tag) {
        if(tag == null) return null;
        int i = tag.indexOf(">");
        if(i<0 || i==tag.length()-1) return null;
        return tag.substring(i+1,tag.length()-getEndTag(getTagName(tag)).length());
    }
    
    
    public static String substring(String html,String start,String end){
        return substring(html,start,end,false);
    }
    
    
    
        
    /**
     * The end marker is searched for only after the start marker. ("a[b]c","[","]") gives "[b]",
     * or "b" with doTrim. Returns null if either marker is missing.
     */
    public static String substring(String html,String start,String end,boolean doTrim){
        if(html == null || start == null || end == null) return null;
        int i = html.indexOf(start);
        if(i<0) return null;
        int j = html.substring(i+start.length()).indexOf(end)+i+start.length();
        // True only when indexOf returned -1.
        if(j<i+start.length()) return null;
        return doTrim?html.substring(i+start.length(),j):html.substring(i,j+end.length());
     }
    
    /**
     * Searches for the tag only from the first occurrence of begin onward.
     */
    public static String getFirstTagValue(String html,String tagName,String begin) {
        if(html == null || begin == null || tagName == null) return null;
        int i = html.indexOf(begin);
        if(i<0) return null;
        String text = html.substring(i);
        return getFirstTagValue(text,tagName);
    }
    
    /**
     * Resolves url against the directory of currentUrl, and each "../" drops one more segment
     * through recursion. ("/1/2/3/4.jsp","../../image/5.jpg") gives "/1/image/5.jpg".
     */
    public static String parseUrl(String currentUrl,String url) {
        if(currentUrl == null || url == null) return null;
        int i = currentUrl.lastIndexOf("/");
        if(i<0) return null;
        String currentPath = currentUrl.substring(0,i);
        if(url.startsWith("./")) {
            return currentPath + "/" + url.substring(2);
        } else if(url.startsWith("../")) {
            return parseUrl(currentPath,url.substring(3));
        } else {
            return currentPath + "/" + url;
        }
    }
    
    public static String encode2HTML(String text) {
        if(StringHelper.isEmpty(text)) {
            return null;
        }
        
        // "&" must be replaced first, or the ampersands of the entities added below would be
        // escaped again.
        String html = text.replaceAll("&", "&amp;");
        html = html.replaceAll("<", "&lt;");
        html = html.replaceAll(">", "&gt;");
        html = html.replaceAll(" ", "&nbsp;");
        html = html.replaceAll("\t", "&nbsp;");
        html = html.replaceAll("\n", "<br>");
        // Removing "\r" makes "\r\n" produce a single "<br>".
        html = html.replaceAll("\r", "");
        html = html.replaceAll("\"","&quot;");
        return html;
    }
}
