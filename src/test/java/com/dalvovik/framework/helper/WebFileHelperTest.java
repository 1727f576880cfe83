/*
 * Runs the HTML, URL and CRC helpers against a local HttpServer started once per class, and the
 * file and image helpers inside a temporary folder that is unique to the run. The server answers
 * /page.html with PAGE and a quoted UTF-8 charset, and /raw with the same bytes as text/plain with
 * no charset. Any other path gets a 404, so the tests can check charset handling and failed
 * downloads. serve sets base and dir before the tests and stop removes both afterwards, while held
 * checks through /proc that a helper closed the files it opened.
 */
package com.dalvovik.framework.helper;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * HTMLHelper and URLHelper against a page served on 127.0.0.1, FileHelper and ImageHelper in a
 * temporary folder.
 */
public class WebFileHelperTest {

    /**
     * PAGE holds two anchors with an img and a br between them, plus non-ASCII title text, so tag
     * lookups and charset decoding can both be checked.
     */
    static final String PAGE = "<html><head><title>标题 T</title></head><body>"
            + "<a href=\"a.html\">A</a><img src='x.jpg'/><br/><a class=\"n\" href=\"b.html\">B</a></body></html>";

    static HttpServer server;

    static String base;

    static File dir;

    @BeforeClass
    public static void serve() throws IOException {
        // Port 0 lets the system pick a free port, and base is built from the bound port after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = PAGE.getBytes("UTF-8");
                if (path.equals("/page.html")) {
                    // The charset value is quoted, so the helper must strip the quotes to decode
                    // the page as UTF-8.
                    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=\"UTF-8\"");
                } else if (path.equals("/raw")) {
                    exchange.getResponseHeaders().set("Content-Type", "text/plain");
                } else {
                    body = new byte[0];
                }
                // A length of -1 sends the 404 with no body, so the empty write after it adds
                // nothing.
                exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // nanoTime keeps the folder apart from other runs; it is not created here but by the
        // writes below.
        dir = new File(System.getProperty("java.io.tmpdir"), "helper-test-" + System.nanoTime());
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
        FileHelper.delete(dir);
    }

    @Test
    public void htmlHelperReadsTagsOfAServedPage() throws Exception {
        String html = HTMLHelper.getHTMLCode(base + "/page.html");
        // The fetched page equals PAGE, so the Chinese title survived decoding with the header's
        // charset.
        assertEquals(PAGE, html);
        assertEquals("标题 T", HTMLHelper.getFirstTagValue(html, "title"));
        // getTags returns each whole a element, including its text and end tag, in page order.
        assertEquals(Arrays.asList("<a href=\"a.html\">A</a>", "<a class=\"n\" href=\"b.html\">B</a>"),
                HTMLHelper.getTags(html, "a"));
        assertEquals("b.html", HTMLHelper.getTagAttribute(HTMLHelper.getTags(html, "a").get(1).toString(), "href"));
        assertEquals("x.jpg", HTMLHelper.getTagAttribute(HTMLHelper.getFirstTag(html, "img"), "src"));
        // The third argument is a marker to skip past, so the search starts after <br/> and finds
        // the second anchor's text, B.
        assertEquals("B", HTMLHelper.getFirstTagValue(html, "a", "<br/>"));
        assertNull(HTMLHelper.getFirstTag(html, "b"));
        // A 404 makes getHTMLCode return null.
        assertNull(HTMLHelper.getHTMLCode(base + "/missing.html"));
        // no charset in the answer: ISO-8859-1, so the bytes can be decoded again
        String raw = URLHelper.getDocumentAsString(base + "/raw");
        assertEquals(PAGE, EncodeHelper.encode(raw, "ISO-8859-1", "UTF-8"));
        InputStream is = URLHelper.getDocumentAsInputStream(base + "/page.html");
        assertEquals('<', is.read());
        is.close();
        // The CRC of the fetched URL matches the CRC of PAGE's UTF-8 bytes.
        assertEquals(CRCHelper.getCRCCode(PAGE.getBytes("UTF-8")), CRCHelper.getCRCCodeByURL(base + "/page.html"));
    }

    @Test
    public void htmlHelperNamesATagHoldingTagsByItsEndTag() {
        // For nested markup the name is taken from the end tag, giving div.
        assertEquals("div", HTMLHelper.getTagName("<div><p>x</p></div>"));
        // The inner markup of the first matching element is returned, skipping the earlier b,
        // while a self-closing img has no value and gives null.
        assertEquals("<p>x</p>", HTMLHelper.getFirstTagValue("<b>y</b><div><p>x</p></div>", "div"));
        assertEquals("a<br/>b", HTMLHelper.getFirstTagValue("<p>a<br/>b</p>", "p"));
        assertNull(HTMLHelper.getFirstTagValue("<img src='x.jpg'/>", "img"));
    }

    @Test
    public void htmlHelperKeepsSpacesInAQuotedAttribute() {
        assertEquals("two words", HTMLHelper.getTagAttribute("<img alt=\"two words\" src='a b.jpg'/>", "alt"));
        assertEquals("a b.jpg", HTMLHelper.getTagAttribute("<img alt=\"two words\" src='a b.jpg'/>", "src"));
    }

    @Test
    public void htmlHelperTextFunctions() {
        // A relative link resolves against the page's folder: from /1/2/3/, two .. steps reach
        // /1/, giving /1/image/5.jpg, while ./ stays in the same folder.
        assertEquals("http://h/1/image/5.jpg", HTMLHelper.parseUrl("http://h/1/2/3/4.jsp", "../../image/5.jpg"));
        assertEquals("/1/5.jpg", HTMLHelper.parseUrl("/1/4.jsp", "./5.jpg"));
        // encode2HTML escapes <, > and & and the quotes, turns each space into &nbsp; and a CRLF
        // into <br>; empty input gives null.
        assertEquals("a&lt;b&gt;&nbsp;&amp;&nbsp;&quot;c&quot;<br>d", HTMLHelper.encode2HTML("a<b> & \"c\"\r\nd"));
        assertNull(HTMLHelper.encode2HTML(""));
        // substring keeps the delimiters unless the fourth argument is true, and returns null when
        // the closing delimiter is missing.
        assertEquals("[b]", HTMLHelper.substring("a[b]c", "[", "]"));
        assertEquals("b", HTMLHelper.substring("a[b]c", "[", "]", true));
        assertNull(HTMLHelper.substring("a[b", "[", "]"));
    }

    @Test
    public void fileHelperWritesReadsCopiesAndGrabs() throws Exception {
        File files = new File(dir, "files");
        String file = new File(files, "d/e/f.txt").getPath();
        // write creates the missing folders d/e on the way.
        assertTrue(FileHelper.write(file, "a\nb"));
        // read ends every line with CRLF, or with the given separator, including the last line, so
        // a\nb reads as a\r\nb\r\n.
        assertEquals("a\r\nb\r\n", FileHelper.read(file).toString());
        assertEquals("a|b|", FileHelper.read(file, "|").toString());
        // read must close the file it opened; on systems without /proc, held is false anyway.
        assertFalse(held(file));
        assertNull(FileHelper.read(file + ".missing"));
        String copy = new File(files, "c/g.txt").getPath();
        assertTrue(FileHelper.copyFile(file, copy));
        assertEquals("a|b|", FileHelper.read(copy, "|").toString());
        // The total of 6 is f.txt and g.txt at 3 bytes each (a, newline, b), found in subfolders;
        // with false, the subfolders are skipped and files itself holds no files, so the total is
        // 0.
        assertEquals(6, FileHelper.getTotalSize(files.getPath()));
        assertEquals(0, FileHelper.getTotalSize(files.getPath(), false));
        // The extension is the part after the last dot, and without a dot the given default is
        // returned.
        assertEquals("gz", FileHelper.getExtendName("a.tar.gz"));
        assertEquals("x", FileHelper.getExtendName("readme", "x"));
        String grabbed = new File(dir, "grab/page.html").getPath();
        assertTrue(FileHelper.fileGrab(base + "/page.html", grabbed));
        // The grabbed copy reads back as PAGE, and grabbing a 404 page returns false.
        assertEquals(PAGE + "|", FileHelper.read(grabbed, "|").toString());
        assertFalse(FileHelper.fileGrab(base + "/missing.html", grabbed));
        // Deleting folder d removes f.txt inside it but leaves the copy under c.
        FileHelper.delete(new File(files, "d").getPath());
        assertFalse(FileHelper.isExist(file));
        assertTrue(FileHelper.isExist(copy));
    }

    @Test
    public void fileHelperWritesAndCopiesToABareFileName() {
        // A name with no folder part lands in the working directory, and the finally block deletes
        // both files even when an assertion fails.
        String bare = "helper-bare-" + System.nanoTime() + ".txt";
        try {
            assertTrue(FileHelper.write(bare, "x"));
            assertTrue(FileHelper.copyFile(bare, bare + ".copy"));
            assertEquals("x|", FileHelper.read(bare + ".copy", "|").toString());
        } finally {
            FileHelper.delete(bare);
            FileHelper.delete(bare + ".copy");
        }
    }

    /** Whether this process still holds the file open (read from /proc, so false elsewhere). */
    static boolean held(String file) throws Exception {
        // The canonical path is compared because the /proc/self/fd links point to resolved paths.
        String path = new File(file).getCanonicalPath();
        File[] fds = new File("/proc/self/fd").listFiles();
        for (int i = 0; fds != null && i < fds.length; i++) {
            try {
                // A descriptor closed between listing and reading throws IOException and is
                // skipped.
                if (Files.readSymbolicLink(fds[i].toPath()).toString().equals(path)) return true;
            } catch (IOException closed) {
            }
        }
        return false;
    }

    @Test
    public void imageHelperMakesThumbnailsAndWatermarks() throws Exception {
        // The source is 80x60 red and the mark is 10x10 blue.
        File source = image("src.png", 80, 60, Color.RED);
        File mark = image("mark.png", 10, 10, Color.BLUE);
        String thumb = new File(dir, "t/thumb.png").getPath();
        // Fitting into 20x20 keeps the 4:3 ratio, so 80x60 shrinks by a quarter to 20x15.
        ImageHelper.createThumbnail(source.getPath(), thumb, 20, 20);
        BufferedImage t = ImageIO.read(new File(thumb));
        assertEquals(20, t.getWidth());
        assertEquals(15, t.getHeight());
        // within the limits: copied unchanged
        String same = new File(dir, "t/same.png").getPath();
        ImageHelper.createThumbnail(source.getPath(), same, 100, 100);
        // An equal byte length shows the file was copied rather than encoded again.
        assertEquals(source.length(), new File(same).length());
        assertFalse(held(same));
        try {
            // A missing source throws IOException instead of returning quietly.
            ImageHelper.createThumbnail(source.getPath() + ".missing", thumb, 20, 20);
            fail();
        } catch (IOException expected) {
        }
        String marked = new File(dir, "w/marked.png").getPath();
        // The mark drawn at 5,5 covers pixels 5 to 14 in each direction, so 7,7 is blue and 30,30
        // keeps the source red.
        ImageHelper.addWaterMark(source.getPath(), mark.getPath(), marked, 5, 5);
        BufferedImage m = ImageIO.read(new File(marked));
        assertEquals(Color.BLUE.getRGB(), m.getRGB(7, 7));
        assertEquals(Color.RED.getRGB(), m.getRGB(30, 30));
    }

    static File image(String name, int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        File file = new File(dir, "img/" + name);
        // mkdirs makes img/ under dir before ImageIO writes into it.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }
}
