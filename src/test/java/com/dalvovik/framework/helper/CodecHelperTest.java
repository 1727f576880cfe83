/*
 * Checks the codec helpers on values built inside each test: DES with a key made from a
 * passphrase, MD5 digests, hex conversion, CRC-32 of strings, files and streams, and charset
 * repair. Bad input is expected to come back as null or 0 rather than as an exception.
 */
package com.dalvovik.framework.helper;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;

import javax.crypto.SecretKey;

import org.junit.Test;

/**
 * DESHelper, MD5Helper, CRCHelper and EncodeHelper on data made here.
 */
public class CodecHelperTest {

    @Test
    public void desRoundTripNeedsTheSameKey() {
        SecretKey key = DESHelper.createSecretKey("changeme");
        String plain = "id=1;name=管理员";
        String encoded = DESHelper.encode(plain, key);
        // The cipher text is lowercase hex and does not contain the hex form of the plain text,
        // yet decoding also accepts it in uppercase.
        assertTrue(encoded.matches("[0-9a-f]+"));
        assertFalse(encoded.contains(StringHelper.bytes2Hex(plain.getBytes())));
        assertEquals(plain, DESHelper.decode(encoded, key));
        assertEquals(plain, DESHelper.decode(encoded.toUpperCase(), key));
        // A different key decodes to some other text instead of failing, while input that is not
        // hex decodes to null.
        assertFalse(plain.equals(DESHelper.decode(encoded, DESHelper.createSecretKey("otherkey"))));
        assertNull(DESHelper.decode("zz", key));
        assertNull(DESHelper.encode(null, key));
    }

    @Test
    public void md5GivesTheStoredPasswordDigest() {
        // data.sql keeps the administrator's password admin123 as this digest
        assertEquals("0192023a7bbd73250516f069df18b500", MD5Helper.encode("admin123"));
        // Empty input still gets a digest; only null gives null.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Helper.encode(""));
        assertNull(MD5Helper.encode(null));
    }

    @Test
    public void hexConversionRoundTrips() {
        // Bytes from 0x80 up are negative in Java, so the round trip checks that they print as two
        // unsigned hex digits and read back from uppercase.
        byte[] bytes = { (byte) 0xab, 0x01, (byte) 0x80, 0x7f };
        assertEquals("ab01807f", StringHelper.bytes2Hex(bytes));
        assertTrue(Arrays.equals(bytes, StringHelper.hex2Bytes("AB01807F")));
    }

    @Test
    public void crcOfContentAndFile() throws Exception {
        // the CRC-32 check value of "123456789"
        assertEquals(0xCBF43926L, CRCHelper.getCRCCodeByContent("123456789", null));
        assertEquals(0xCBF43926L, CRCHelper.getCRCCodeByContent("123456789", "US-ASCII"));
        // An unknown charset name makes the content CRC return 0 rather than throw; a null charset
        // agrees with US-ASCII for these digits.
        assertEquals(0L, CRCHelper.getCRCCodeByContent("123456789", "no-such-charset"));
        File file = File.createTempFile("crc", ".txt");
        file.deleteOnExit();
        FileHelper.write(file.getPath(), "123456789");
        assertEquals(0xCBF43926L, CRCHelper.getCRCCode(file));
        assertEquals(0xCBF43926L, CRCHelper.getCRCCode(file.getPath()));
        // A missing file also gives 0.
        assertEquals(0L, CRCHelper.getCRCCode(file.getPath() + ".missing"));
    }

    @Test
    public void crcOfAStreamArrivingInParts() {
        // The stream delivers 1234 and 56789 from separate arrays, so the CRC must cover every
        // chunk read, not only the first.
        InputStream parts = new SequenceInputStream(new ByteArrayInputStream("1234".getBytes()),
                new ByteArrayInputStream("56789".getBytes()));
        assertEquals(0xCBF43926L, CRCHelper.getCRCCode(parts));
    }

    @Test
    public void encodeRepairsTextDecodedWithTheWrongCharset() throws Exception {
        String text = "中文abc";
        // Decoding UTF-8 bytes as ISO-8859-1 maps each byte to one char, so taking the chars back
        // as ISO-8859-1 bytes and decoding them as UTF-8 restores 中文abc.
        String garbled = new String(text.getBytes("UTF-8"), "ISO-8859-1");
        assertEquals(text, EncodeHelper.encode(garbled, "ISO-8859-1", "UTF-8"));
        // With an unknown charset, both forms of encode return their input unchanged.
        assertEquals(garbled, EncodeHelper.encode(garbled, "ISO-8859-1", "no-such-charset"));
        assertEquals(garbled, EncodeHelper.encode(garbled, "no-such-charset"));
    }
}
