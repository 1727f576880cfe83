/*
 * Checks the string, date, array, bean, number, phone, random and IP helpers with literal inputs,
 * one test per helper. Each test pairs normal cases with edge cases such as null, empty, oversized
 * or malformed input, and asserts the default, null or exception the helper gives for them.
 */
package com.dalvovik.framework.helper;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * StringHelper, DateHelper, ArrayHelper, BeanHelper, NumbericHelper, PhoneNumberHelper,
 * RandomHelper and IPAddressHelper on values made here.
 */
public class TextHelperTest {

    @Test
    public void stringHelperSplitsParsesAndFormats() {
        // Split keeps the empty piece between adjacent separators and treats "." literally rather
        // than as a regex; null yields an empty array.
        assertArrayEquals(new String[] { "a", "", "b" }, StringHelper.split("a..b", "."));
        assertEquals(0, StringHelper.split(null, ",").length);
        // With true, entries are trimmed and the empty or non-numeric ones skipped, so " 1, x,,-3
        // " gives [1, -3]; with false, x throws NumberFormatException.
        assertEquals(Arrays.asList(1, -3), StringHelper.splitIntList(" 1, x,,-3 ", ",", true));
        try {
            StringHelper.splitIntList("1,x", ",", false);
            fail();
        } catch (NumberFormatException expected) {
        }
        // Whitespace alone counts as empty, and isNumberic accepts a leading minus but not a
        // decimal point.
        assertTrue(StringHelper.isEmpty("  "));
        assertTrue(StringHelper.isNumberic("-12"));
        assertFalse(StringHelper.isNumberic("1.5"));
        // The parse helpers trim their input and fall back to the given default on text or null
        // they cannot parse.
        assertEquals(12, StringHelper.parseInt(" 12 ", 0));
        assertEquals(7, StringHelper.parseInt("x", 7));
        assertEquals(9L, StringHelper.parseLong(null, 9L));
        assertEquals(1.5, StringHelper.parseDouble("1.5", 0), 0);
        // getFiledName turns a property name into its getter name.
        assertEquals("getName", StringHelper.getFiledName("name"));
        assertEquals("-", StringHelper.formatNullValue(null, "-"));
        // toString joins with commas and no spaces, and isLegal requires every character to be in
        // the allowed set.
        assertEquals("1,3", StringHelper.toString(new Object[] { "1", "3" }));
        assertTrue(StringHelper.isLegal("0123", "0123456789"));
        assertFalse(StringHelper.isLegal("01a", "0123456789"));
    }

    @Test
    public void dateHelperFormats() {
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, hence the JANUARY constant; milliseconds are left as
        // they are, which this pattern does not show.
        c.set(2020, Calendar.JANUARY, 2, 3, 4, 5);
        assertEquals("2020-01-02 03:04:05", DateHelper.toString(c.getTime(), "yyyy-MM-dd HH:mm:ss"));
        assertNull(DateHelper.toString(null, "yyyy"));
    }

    @Test
    public void arrayHelperSubtracts() {
        // subtract keeps the first array's order and drops each element found in the second;
        // elements such as 5 that appear only in the second are ignored.
        assertArrayEquals(new String[] { "1", "3", "4" },
                ArrayHelper.subtract(new String[] { "1", "2", "3", "4" }, new String[] { "2", "5" }));
        assertArrayEquals(new Integer[] { 4 },
                ArrayHelper.subtract(new Integer[] { 2, 4 }, new Integer[] { 2, 200 }));
        Integer[] in = { 1 };
        // Subtracting nothing returns the very same array, while subtracting from an empty array
        // yields null rather than an empty array.
        assertSame(in, ArrayHelper.subtract(in, new Integer[0]));
        assertNull(ArrayHelper.subtract(new Integer[0], in));
        // new Integer(1000) is a different object from the array's boxed 1000, so a true result
        // means elements are compared with equals rather than identity.
        assertTrue(ArrayHelper.isContains(new Integer[] { 1000 }, new Integer(1000)));
        assertFalse(ArrayHelper.isContains(new String[] { "a" }, null));
    }

    @Test
    public void beanHelperReadsGetters() throws Exception {
        IPRange range = new IPRange();
        range.setAddress1(1);
        range.setAddress2(2);
        // toString lists each getter-backed property as name=value plus a comma inside brackets,
        // and the string array names the properties to leave out.
        assertEquals("[address1=1,address2=2,]", BeanHelper.toString(range));
        assertEquals("[address2=2,]", BeanHelper.toString(range, new String[] { "address1" }));
        // getProperty returns the getter's boxed value, a Long here, and an unknown name throws
        // NoSuchMethodException.
        assertEquals(2L, BeanHelper.getProperty(range, "address2"));
        try {
            BeanHelper.getProperty(range, "nothing");
            fail();
        } catch (NoSuchMethodException expected) {
        }
    }

    @Test
    public void numbericHelperConvertsWithDefaults() {
        // Decimals are truncated, so 12.9 becomes 12 both as a BigDecimal and as a string.
        assertEquals(12, NumbericHelper.getIntValue(new BigDecimal("12.9"), 0));
        // A long is narrowed like a Java cast: 4294967297 is 2^32 + 1, whose low 32 bits give 1.
        assertEquals(1, NumbericHelper.getIntValue((Object) 4294967297L, 0));
        assertEquals(12, NumbericHelper.getIntValue((Object) "12.9", 0));
        // Unparseable text, an unsupported type and a null Integer all give the default.
        assertEquals(5, NumbericHelper.getIntValue((Object) "x", 5));
        assertEquals(5, NumbericHelper.getIntValue(new Object(), 5));
        assertEquals(3, NumbericHelper.getIntValue((Integer) null, 3));
        assertEquals(4294967297L, NumbericHelper.getLongValue(4294967297L, 0));
        assertEquals(7L, NumbericHelper.getLongValue(7, 0));
        assertEquals(2.5, NumbericHelper.getDoubleValue(2.5f, 0), 0);
        assertEquals(1.5, NumbericHelper.getDoubleValue(null, 1.5), 0);
    }

    @Test
    public void phoneNumberHelperTellsNumbersApart() {
        // Blanks and a +86 are accepted, ten digits fail, and prefix 150 is rejected although 159
        // passes.
        assertTrue(PhoneNumberHelper.isMobile(" 13512345678 "));
        assertTrue(PhoneNumberHelper.isMobile("+8615912345678"));
        assertFalse(PhoneNumberHelper.isMobile("1351234567"));
        assertFalse(PhoneNumberHelper.isMobile("15012345678"));
        // The operator checks look at the prefix: 134 counts for isCMMobile but 133 does not, and
        // 130 counts for isCUMobile.
        assertTrue(PhoneNumberHelper.isCMMobile("13412345678"));
        assertFalse(PhoneNumberHelper.isCMMobile("13312345678"));
        assertTrue(PhoneNumberHelper.isCUMobile("13012345678"));
        // the operator prefix comes after +86 and blanks
        assertTrue(PhoneNumberHelper.isCMMobile("+8613512345678"));
        assertTrue(PhoneNumberHelper.isCMMobile(" 15912345678"));
        assertTrue(PhoneNumberHelper.isCUMobile("+8613112345678"));
        assertFalse(PhoneNumberHelper.isCUMobile("02012345678"));
        // isPhs accepts the 11-digit 020 number as written but rejects the dashed form and the
        // 7-digit number.
        assertTrue(PhoneNumberHelper.isPhs("02012345678"));
        assertFalse(PhoneNumberHelper.isPhs("020-1234567"));
        assertFalse(PhoneNumberHelper.isPhs("2012345"));
        assertTrue(PhoneNumberHelper.isPhone("13912345678"));
        assertFalse(PhoneNumberHelper.isPhone(null));
    }

    @Test
    public void randomHelperDrawsFromTheSeed() {
        // Every character is drawn from the given pool, here a and b.
        String s = RandomHelper.createRandomString(40, "ab");
        assertTrue(s.matches("[ab]{40}"));
        assertTrue(RandomHelper.createRandomString(30).matches("[0-9a-zA-Z]{30}"));
        // A length of 0 returns null, not an empty string.
        assertNull(RandomHelper.createRandomString(0));
        int n = RandomHelper.nextInt(3);
        assertTrue(n >= 0 && n < 3);
        Object[] set = { "a", "b", "c", "d", "e" };
        // The subset holds three distinct members of the set, and the input array keeps its order
        // afterwards.
        Object[] subset = RandomHelper.getRandomSubset(set, 3);
        Set<Object> distinct = new HashSet<Object>(Arrays.asList(subset));
        assertEquals(3, distinct.size());
        assertTrue(Arrays.asList(set).containsAll(distinct));
        assertArrayEquals(new Object[] { "a", "b", "c", "d", "e" }, set);
        // Asking for more elements than the set holds returns the set itself.
        assertSame(set, RandomHelper.getRandomSubset(set, 6));
    }

    @Test
    public void ipAddressHelperFindsTheReservedRange() {
        // getIPArea matches reserved ranges only, giving a label as the province and the CIDR
        // block as the city; other addresses give null.
        IPArea area = IPAddressHelper.getIPArea("192.168.1.20");
        assertEquals("Private network", area.getProvince());
        assertEquals("192.168.0.0/16", area.getCity());
        assertEquals("10.0.0.0/8", IPAddressHelper.getIPArea("10.0.0.0").getCity());
        assertEquals("10.0.0.0/8", IPAddressHelper.getIPArea("10.255.255.255").getCity());
        assertEquals("Loopback", IPAddressHelper.getIPArea("127.0.0.1").getProvince());
        assertEquals("172.16.0.0/12", IPAddressHelper.getIPArea("172.31.0.9").getCity());
        assertNull(IPAddressHelper.getIPArea("172.32.0.0"));
        assertNull(IPAddressHelper.getIPArea("8.8.8.8"));
        assertNull(IPAddressHelper.getIPArea("255.255.255.255"));
        // The four octets are packed big-endian: 1*2^24 + 2*2^16 + 3*2^8 + 4 = 16909060, and a
        // dotted string with three parts gives 0.
        assertEquals(16909060L, IPAddressHelper.string2Long("1.2.3.4"));
        assertEquals("1.2.3.4", IPAddressHelper.long2String(16909060L));
        assertEquals(0L, IPAddressHelper.string2Long("1.2.3"));
    }
}
