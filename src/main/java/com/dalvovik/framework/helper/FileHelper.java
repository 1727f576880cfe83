/*
 * Static helpers for local files and text: existence checks, byte totals and deletion that walk
 * directory trees depth first, whole-file text read and write, extension lookup, byte copy, and
 * download of a URL's content through URLHelper. Failures are logged through commons-logging and
 * returned as null or false rather than thrown, so callers must check results. Writers and copies
 * create missing parent directories first, and text is read and written in the platform default
 * charset.
 */
package com.dalvovik.framework.helper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileHelper {
    
    private static final Log logger = LogFactory.getLog(FileHelper.class);
    
    /**
     * Appended after every line by read(String), including the last, whatever the platform's own
     * line ending is.
     */
    private static final String LINE_SEPARATOR= "\r\n";

    /**
     * True for any existing path, whether a regular file or a directory.
     */
    public static boolean isExist(String file){
        File f = new File(file);
        if(f!=null && f.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sums the lengths of regular files, and child decides whether subdirectories are walked. For
     * a directory holding a.txt of 10 bytes and sub/b.txt of 5 bytes, child true gives 15 and
     * child false gives 10. A null or missing path gives 0, and a directory that cannot be listed
     * adds nothing because listFiles returns null.
     */
    public static long getTotalSize(File file, boolean child) {
        if(file == null || !file.exists()) {
            return 0;
        }
        long totalSize = 0;
        if(file.isFile()) {
            return file.length();
        } else if(file.isDirectory()) {
            File[] files = file.listFiles();
            for(int i = 0; files != null && i < files.length; i++) {
                if(files[i].isFile()) {
                    totalSize = totalSize + files[i].length();
                } else if(files[i].isDirectory() && child) {
                    totalSize = totalSize + getTotalSize(files[i], true);
                }
            }
            return totalSize;
        } else {
            return 0;
        }
    }
    
    public static long getTotalSize(String path, boolean child) {
        File file = new File(path);
        return getTotalSize(file, child);
    }
    
    public static long getTotalSize(String path) {
        return getTotalSize(path, true);
    }
    
    
    /**
     * Deletes depth first: children go before their directory because File.delete fails on a
     * non-empty directory. The results of delete are ignored, so anything left behind is not
     * reported.
     */
    public static void delete(File file) {
        if(file == null || !file.exists()) {
            return;
        }
        if(file.isFile()) {
            file.delete();
        } else if(file.isDirectory()) {
            File[] childs = file.listFiles();
            for(int i = 0; childs != null && i < childs.length; i++) {
                delete(childs[i]);
            }
            file.delete();
        }
    }
    
    public static void delete(String file) {
        File f = new File(file);
        delete(f);
    }
    
    public static StringBuffer read(String file){
        return read(file,LINE_SEPARATOR);
    }
    
    /**
     * Creates every missing directory in the path; whether that succeeded is not reported.
     */
    public static void mkdir(String dirs) {
        new File(dirs).mkdirs();
    }
    
    /**
     * Each line is appended without its terminator, which readLine strips, and is followed by
     * separator, so a file holding "a\nb" read with "|" gives "a|b|". A missing or unreadable
     * file, like any other IOException, gives null and a warning.
     */
    public static StringBuffer read(String file,String separator){
        StringBuffer sb = new StringBuffer();
        String line = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            do {
                line = br.readLine();
                if(line!=null){
                    sb.append(line);
                    sb.append(separator);
                }
            } while (line != null);
            return sb;
        } catch (IOException ioe) {
            logger.warn("read(" + file + "," + separator + "):" +"IOException-->"+ ioe.getMessage());
            return null;
        } finally {
            try {
                if(br!=null) br.close();
            } catch (IOException ioe) {
                logger.warn("read(" + file + "):close:" + ioe.getMessage());
            }
        }
    }
    
    /**
     * Overwrites any existing file with content. It returns false only when opening or writing
     * throws; a failure to close is just logged and still returns true.
     */
    public static boolean write(String file,String content){
        BufferedWriter writer = null;
        try{
            // Made absolute so a bare name such as "out.txt" still has a parent directory to
            // check.
            File f = new File(file).getAbsoluteFile();
            if(!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            writer.write(content);
            writer.flush();
        }catch(IOException ioe){
            logger.error("write(" + file + "):" +"IOException-->"+ ioe.getMessage());
            return false;
        }finally{
            try{
                if(writer!=null) writer.close();
            }catch(IOException ioe){
                logger.error("close(" + file + "):" +"IOException-->"+ ioe.getMessage());
            }
        }
        return true;
    }
    
    public static String getExtendName(String fileName){
        return getExtendName(fileName,null);
    }
    
    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz" and ".bashrc" gives "bashrc".
     * "readme" or "name." gives defaultValue, because split drops trailing empty parts and leaves
     * one element.
     */
    public static String getExtendName(String fileName,String defaultValue){
        if(fileName == null) return null;
        String[] names = fileName.split("\\.");
        if(names == null || names.length <= 1) return defaultValue;
        return names[names.length - 1];
    }
    
    /**
     * Reads the whole source into a byte array sized to its length, then writes it out in one
     * call. Missing parent directories of dist are created and dist is overwritten. Returns false
     * on any IOException, such as a missing source.
     */
    public static boolean copyFile(String source, String dist) {
        InputStream sourceStream = null;
        FileOutputStream distStream = null;
        try {
            File sourceFile = new File(source);
            File distFile = new File(dist).getAbsoluteFile();
            if(!distFile.getParentFile().exists()) {
                distFile.getParentFile().mkdirs();
            }
            distFile.createNewFile();
            distStream = new FileOutputStream(distFile);
            byte[] buff = new byte[(int)sourceFile.length()];
            sourceStream = new FileInputStream(sourceFile);
            int length = 0;
            // read may return fewer bytes than asked, so reading goes on until the buffer is full
            // or read reports the end of the stream.
            for(int n; length < buff.length && (n = sourceStream.read(buff, length, buff.length - length)) > 0;) {
                length += n;
            }
            distStream.write(buff, 0, length);
        }catch(IOException ioe) {
            logger.error("copyFile(" + source + "," + dist + "):"+ioe.getMessage());
            return false;
        }finally {
            try{
                if(sourceStream!=null) sourceStream.close();
                if(distStream!=null) distStream.close();
            }catch(IOException ioe){
                logger.error("copyFile(" + source + "," + dist + "):"+ioe.getMessage());
            }            
        }
        return true;        
    }
    
    public static boolean fileGrabber(String reqURL, String fileName) {
        return fileGrab(reqURL, fileName);
    }
    
    /**
     * Streams the URL's content into fileName in 1024-byte chunks after creating its parent
     * directories; true on success, false on any IOException.
     */
    public static boolean fileGrab(String reqURL, String fileName) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = URLHelper.getDocumentAsInputStream(reqURL);
            File file = new File(fileName).getAbsoluteFile();
            file.getParentFile().mkdirs();
            os = new FileOutputStream(fileName);
            byte[] buff = new byte[1024];
            int result = -1;
            while ((result = is.read(buff)) != -1) {
                os.write(buff, 0, result);
            }
            is.close();
            os.close();
            return true;
        } catch (IOException ioe) {
            logger.error("IOException:" + ioe.getMessage());
            return false;
        } finally {
            if(is != null) {
                try {
                    is.close();
                    if(os != null) os.close();
                } catch (IOException ioe) {
                    logger.error("IOException:" + ioe.getMessage());
                }
            }
        }
    }
    
    /**
     * No instances: every member is static.
     */
    private FileHelper() {}
    
    public static void main(String[] args) throws IOException {
    	FileHelper.fileGrab("http://jvc-4.jvc.163.com:8180/fmsupload/FileUploadServlet?type=play&videoname=orz-1134055741_1197878890158.flv", "D:\\1.flv");
    	System.out.println("ddd");
    }
    
}
