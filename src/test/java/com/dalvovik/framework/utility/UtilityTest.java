/*
 * Checks the utility classes on values built in each test: a property file from the classpath, XML
 * parsing, the time caches kept by TimeCacheManager, prize draws, page arithmetic and money
 * formatting. CountingCache and FailingCache count their sync calls, so a test can see when the
 * manager refreshes a cache. draw swaps AwardUtil's static generator for one that returns a fixed
 * value and restores it afterwards.
 */
package com.dalvovik.framework.utility;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import org.dom4j.Element;
import org.junit.Test;

import com.dalvovik.framework.helper.DOM4JHelper;
import com.dalvovik.framework.helper.FileHelper;
import com.dalvovik.framework.helper.Property;

/**
 * XMLPropertyManager, TimeCacheManager, AwardUtil, Pagination, PageCounter and RMBHelper.
 */
public class UtilityTest {

    @Test
    public void xmlPropertyManagerReadsPropertyElements() {
        // The expected values come from helper-properties.xml on the test classpath; a missing
        // file yields null for a key rather than an error.
        PropertyManager manager = new XMLPropertyManager("helper-properties.xml", true);
        assertEquals("4", manager.getProperty("a"));
        assertEquals("2", manager.getProperty("b"));
        assertEquals("3", manager.getProperty("c"));
        assertNull(manager.getProperty("d"));
        assertNull(manager.getProperty("missing"));
        assertNull(new XMLPropertyManager("no-such-file.xml", true).getProperty("a"));
    }

    @Test
    public void dom4jHelperParsesWithoutExternalEntities() throws Exception {
        Element root = DOM4JHelper.getDocument("<r><property><key>k</key><value> v </value></property></r>")
                .getRootElement();
        // The key and value child elements are read and the value is trimmed, so ' v ' becomes v.
        Property p = DOM4JHelper.getProperty(root.element("property"));
        assertEquals("k", p.getName());
        assertEquals("v", p.getValue());
        // A string that declares GBK still yields the same Chinese text.
        assertEquals("中文", DOM4JHelper.getDocument("<?xml version=\"1.0\" encoding=\"GBK\"?><r>中文</r>")
                .getRootElement().getText());
        File secret = File.createTempFile("entity", ".txt");
        secret.deleteOnExit();
        FileHelper.write(secret.getPath(), "secret");
        // The document declares an external entity that points at a temporary file; both the
        // string parse and the file parse give empty root text, so the file's content is not read
        // in.
        String xml = "<!DOCTYPE r [<!ENTITY x SYSTEM \"" + secret.toURI() + "\">]><r>&x;</r>";
        File file = File.createTempFile("doc", ".xml");
        file.deleteOnExit();
        FileHelper.write(file.getPath(), xml);
        assertEquals("", DOM4JHelper.getDocument(xml).getRootElement().getText());
        assertEquals("", DOM4JHelper.getDocument(file).getRootElement().getText());
    }

    public static class CountingCache extends TimeCache {
        /**
         * syncs counts each call, so the tests can see every refresh.
         */
        int syncs = 0;

        protected boolean sync() {
            syncs++;
            return true;
        }

        public long getLifeCycle() {
            // setTime below pushes the cache past this one-hour life cycle.
            return ONE_HOUR;
        }
    }

    public static class FailingCache extends CountingCache {
        protected boolean sync() {
            syncs++;
            return false;
        }
    }

    @Test
    public void timeCacheSyncsWhenExpired() {
        // The first getCache creates the cache and syncs it once, and the second returns the same
        // instance without syncing because it has not expired.
        CountingCache cache = (CountingCache) TimeCacheManager.getCache(CountingCache.class);
        assertEquals(1, cache.syncs);
        assertFalse(cache.isExpired());
        assertSame(cache, TimeCacheManager.getCache(CountingCache.class));
        assertEquals(1, cache.syncs);
        // Backdating by an hour plus a second makes the cache expired, so the next getCache syncs
        // again, raising the count to 2, and resets the time.
        cache.setTime(new Date(System.currentTimeMillis() - TimeCache.ONE_HOUR - 1000));
        assertTrue(cache.isExpired());
        TimeCacheManager.getCache(CountingCache.class);
        assertEquals(2, cache.syncs);
        assertFalse(cache.isExpired());
        // a failed sync leaves the cache expired, so the next call tries again
        CountingCache failing = (CountingCache) TimeCacheManager.getCache(FailingCache.class);
        // Creation syncs once and this call syncs again, giving a count of 2.
        TimeCacheManager.getCache(FailingCache.class);
        assertEquals(2, failing.syncs);
        assertTrue(failing.isExpired());
    }

    static Award award(int id, double probability, int totalCount, int usedCount) {
        Award award = new Award();
        award.setId(id);
        award.setProbability(probability);
        award.setTotalCount(totalCount);
        award.setUsedCount(usedCount);
        award.setCodes("7");
        return award;
    }

    static Award draw(final double rand, Award[] awards, Award defaultAward) {
        // The old generator is kept so the finally block can put it back for later draws.
        Random old = AwardUtil.r;
        AwardUtil.r = new Random() {
            public double nextDouble() {
                return rand;
            }
        };
        try {
            return AwardUtil.getRandomAward(awards, defaultAward);
        } finally {
            AwardUtil.r = old;
        }
    }

    @Test
    public void awardUtilDrawsByCumulativeProbability() {
        Award limited = award(2, 0.01, 1, 0);
        Award[] awards = { award(1, 0.01, 0, 0), limited, award(3, 0.2, 0, 0) };
        Award defaultAward = award(0, 0, 0, 0);
        // Draws follow cumulative bands: award 1 covers [0, 0.01), award 2 [0.01, 0.02) and award
        // 3 [0.02, 0.22), so 0.5 falls past all of them and gives the default.
        assertEquals(1, draw(0.0, awards, defaultAward).getId());
        assertEquals(2, draw(0.015, awards, defaultAward).getId());
        assertEquals(3, draw(0.02, awards, defaultAward).getId());
        assertSame(defaultAward, draw(0.5, awards, defaultAward));
        // Once award 2's single unit is used, a draw in its band returns the default, while the
        // total count of 0 on the others set no limit above.
        limited.setUsedCount(1);
        assertSame(defaultAward, draw(0.015, awards, defaultAward));
        // An empty award array returns null, not the default.
        assertNull(draw(0.5, new Award[0], defaultAward));
        assertEquals("7", limited.getRandomCode());
    }

    @Test
    public void paginationCountsPages() {
        // 25 rows at 10 per page make 3 pages; page 3 holds 5 rows indexed 0 to 4, and index 5
        // gives null.
        Pagination page = new Pagination(25, 10, 3, Arrays.asList("u", "v", "w", "x", "y"));
        assertEquals(3, page.getPageCount());
        assertEquals(5, page.getRowCount());
        assertEquals("y", page.getRow(4));
        assertNull(page.getRow(5));
        assertTrue(page.isLast() && page.hasPrevious());
        assertFalse(page.isFirst() || page.hasNext() || page.isEmpty());
        // 30 rows divide evenly into 3 pages, and page 1 is first with a next page.
        page = new Pagination(30, 10, 1, Arrays.asList("u"));
        assertEquals(3, page.getPageCount());
        assertTrue(page.isFirst() && page.hasNext());
        assertFalse(page.isLast() || page.hasPrevious());
        // The empty instance has 0 pages yet counts as the last page.
        page = Pagination.getEmptyInstance();
        assertEquals(0, page.getPageCount());
        assertTrue(page.isEmpty() && page.isLast());
    }

    @Test
    public void pageCounterGroupsPageLinks() {
        // Page links come in groups of 10: page 12 of 25 lies in 11 to 20, with groups on both
        // sides.
        PageCounter counter = new PageCounter(25, 12, 10);
        assertEquals(11, counter.getStart());
        assertEquals(20, counter.getEnd());
        assertTrue(counter.hasPrevious() && counter.hasNext());
        // Page 22 falls in 21 to 30, cut to the last page 25, so there is no next group.
        counter = new PageCounter(25, 22, 10);
        assertEquals(21, counter.getStart());
        assertEquals(25, counter.getEnd());
        assertFalse(counter.hasNext());
        // A current page beyond the 5-page total still gives the group 1 to 5, with no neighbours.
        counter = new PageCounter(5, 10, 10);
        assertEquals(1, counter.getStart());
        assertEquals(5, counter.getEnd());
        assertFalse(counter.hasPrevious() || counter.hasNext());
    }

    @Test
    public void rmbHelperFormatsAmounts() {
        // Amounts get thousands separators and exactly two decimals, and null returns null.
        assertEquals("1,234,567.50", RMBHelper.toDotFormat(1234567.5));
        assertEquals("0.05", RMBHelper.toDotFormat(0.05));
        assertNull(RMBHelper.toDotFormat(null));
    }
}
